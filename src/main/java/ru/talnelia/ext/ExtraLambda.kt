/*
 * Returns a value read from the activity intent's extras under the local key, cast to Any.
 */
package ru.talnelia.ext

import android.app.Activity

class ExtraLambda : Function1<@ParameterName(name = "thisRef") Activity, Any> {
  override fun invoke(self: Activity): Any {
      val key = null
      val argument = self.intent?.extras?.get(key)
      return argument as Any
      }
}
