/*
 * Error callback that takes any Throwable and ignores it.
 */
package app.fines2

object NoOpErrorHandler : ((Throwable) -> Unit) {
    override fun invoke(error: Throwable) {}
}
