/*
 * The three outcomes for a failed SBP payment, named by constant.
 */
package ru.talnelia.payment

enum class SbpPaymentFailType {
    NO_LEFT_TRYING,
    FAILED_PAYMENT,
    CANCELLED
}
