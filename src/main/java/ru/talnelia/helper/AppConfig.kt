package ru.talnelia.helper

/**
 * Build-time switches of the notifications.
 */
object AppConfig {

    /** Name mode (driver notifications show the driver's name instead of the paid count) is off. */
    @JvmStatic
    fun isNameModeEnabled(): Boolean = false
}
