/*
 * A single shared cancellation exception, named for automatic stops.
 */
package ru.talnelia.payment

import java.util.concurrent.CancellationException

object AutoStoppedCancellationException : CancellationException()
