package format

/**
 * Stateless: App and the injectors pass an instance as a module. The static helpers split plate
 * numbers for display and check injected values.
 */
class PlateFormatter {

    companion object {

        /**
         * A motorcycle number is stored as four digits then two letters ("1234АВ"); the plate shows
         * them on two lines. Always returns two parts; a shorter number leaves the second empty.
         */
        @JvmStatic
        fun splitMotoNumber(number: String?): Array<String> {
            val text = number.orEmpty()
            return if (text.length > 4) {
                arrayOf(text.substring(0, 4), text.substring(4))
            } else {
                arrayOf(text, "")
            }
        }

        /** Throws NullPointerException for a missing dependency, as the injectors expect. */
        @JvmStatic
        fun <T : Any> checkNotNull(value: T?): T = value ?: throw NullPointerException()
    }
}
