/*
 * A single shared cancellation exception, named for manual stops.
 */
package ru.talnelia.payment

import java.util.concurrent.CancellationException

object ManualStoppedCancellationException : CancellationException()
