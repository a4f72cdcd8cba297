/*
 * Returns a value read from the fragment's arguments bundle under the local key, cast to Any.
 */
package ru.talnelia.ext

import androidx.fragment.app.Fragment

class ArgumentLambda : Function1<@ParameterName(name = "thisRef") Fragment, Any> {
  override fun invoke(self: Fragment): Any {
      val key = null
      val argument = self.arguments?.get(key)
      return argument as Any
      }
}
