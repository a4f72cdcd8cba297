package ru.talnelia.ext

import android.view.View

/**
 * Invoking this always throws, so it must never be called directly.
 */
class IsViewUnderCoordinatesLambda : Function1<@ParameterName(name = "\$this\$deepForEach") View, Boolean> {
  override fun invoke(self: View): Boolean {
      // The type check needs a reified type, so it only works inlined at the call site.
      throw UnsupportedOperationException()
      }
}
