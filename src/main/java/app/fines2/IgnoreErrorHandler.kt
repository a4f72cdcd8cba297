/*
 * Accepts any single value and discards it, with no side effects.
 */
package app.fines2

object IgnoreErrorHandler : (Any?) -> Unit
{
  override fun invoke(p1: Any?)
  {
    //Do nothing
  }
}
