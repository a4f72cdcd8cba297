package ru.talnelia.helper

/**
 * Text helpers of the notifications: amounts, counts, grouped numbers, Russian plural forms and
 * full names.
 */
object TextHelper {

    /** Amount text ("1500", "1500.50", "1 500,50") as a number; 0 when empty or not a number. */
    @JvmStatic
    fun parseNumber(text: String?): Double {
        if (text.isNullOrBlank()) return 0.0
        return text.replace(" ", "").replace('\u00A0'.toString(), "").replace(',', '.').toDoubleOrNull() ?: 0.0
    }

    /** Count text as an int; 0 when missing or not a number ("3.0" gives 3). */
    @JvmStatic
    fun parseCount(text: String?): Int {
        if (text.isNullOrBlank()) return 0
        return text.trim().toIntOrNull() ?: text.trim().toDoubleOrNull()?.toInt() ?: 0
    }

    /** The text split into groups of [groupSize] characters by spaces: "1881 0177 ...". */
    @JvmStatic
    fun format(text: String?, groupSize: Int): String {
        if (text == null) return ""
        return text.chunked(groupSize).joinToString(" ")
    }

    /** The resource of the form that goes with [count]: 1 / 21 day, 2-4 / 22 days, 5-20 days. */
    @JvmStatic
    fun pluralForm(count: Int, one: Int, few: Int, many: Int): Int {
        val n = Math.abs(count) % 100
        val n1 = n % 10
        return when {
            n in 11..19 -> many
            n1 == 1 -> one
            n1 in 2..4 -> few
            else -> many
        }
    }

    /** "Last First Middle" from the parts given; null parts are left out. */
    @JvmStatic
    fun buildFullName(lastName: String?, firstName: String?, middleName: String?): String {
        return listOf(lastName, firstName, middleName)
            .filter { !it.isNullOrBlank() }
            .joinToString(" ") { it!!.trim() }
    }
}
