package log

import timber.log.Timber

/**
 * The app's one logging facade over Timber. The planted trees decide where the lines go.
 * `instance`, `shared`, `log` and `tree` all hand back this same object.
 */
object Logger {

    @JvmField
    val tree: Logger = this

    val instance: Logger
        get() = this

    val shared: Logger
        get() = this

    val log: Logger
        get() = this

    /** Tag for the next line only (Timber's one-shot tag). */
    fun tag(tag: String) {
        Timber.tag(tag)
    }

    fun setTag(tag: String) {
        Timber.tag(tag)
    }

    fun log(message: String) {
        Timber.i(message)
    }

    fun d(message: String) {
        Timber.d(message)
    }

    fun d(t: Throwable, message: String) {
        Timber.d(t, message)
    }

    fun i(message: String) {
        Timber.i(message)
    }

    fun e(message: String) {
        Timber.e(message)
    }

    fun e(t: Throwable) {
        Timber.e(t)
    }

    fun trace(message: String) {
        Timber.v(message)
    }

    fun verbose(message: String) {
        Timber.v(message)
    }

    fun debug(message: String) {
        Timber.d(message)
    }

    fun info(message: String) {
        Timber.i(message)
    }

    fun warn(message: String) {
        Timber.w(message)
    }

    fun error(t: Throwable) {
        Timber.e(t)
    }

    fun error(message: String, t: Throwable) {
        Timber.e(t, message)
    }

    fun error(t: Throwable, message: String, vararg args: Any?) {
        Timber.e(t, message, *args)
    }

    fun errorWithMessage(t: Throwable, message: String, vararg args: Any?) {
        Timber.e(t, message, *args)
    }

    fun logException(t: Throwable) {
        Timber.e(t)
    }

    fun logError(t: Throwable, message: String) {
        Timber.e(t, message)
    }
}
