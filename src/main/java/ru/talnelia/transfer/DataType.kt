/*
 * Gives each transferable data kind its own bit, so kinds can be OR-ed into one Int mask.
 */
package ru.talnelia.transfer

enum class DataType(@JvmField val bitFlag: Int) {
    PREFERENCES(1 shl 0),
    GARAGE(1 shl 1),
    PAY_HISTORY(1 shl 2),
    I_AM_RENEGADE_FLAG_APPEND(1 shl 3)
}
