package log

import timber.log.Timber

/**
 * The app's one logging facade over Timber. The planted trees decide where the lines go.
 * `instance` hands back this same object.
 */
object Logger {

    val instance: Logger
        get() = this

    /** Tag for the next line only (Timber's one-shot tag). */
    fun tag(tag: String) {
        Timber.tag(tag)
    }

    fun verbose(message: String) {
        Timber.v(message)
    }

    fun debug(message: String) {
        Timber.d(message)
    }

    fun debug(t: Throwable, message: String) {
        Timber.d(t, message)
    }

    fun info(message: String) {
        Timber.i(message)
    }

    fun warn(message: String) {
        Timber.w(message)
    }

    fun error(message: String) {
        Timber.e(message)
    }

    fun error(t: Throwable) {
        Timber.e(t)
    }

    fun error(t: Throwable, message: String, vararg args: Any?) {
        Timber.e(t, message, *args)
    }
}
