/*
 * Keeps a waiter's state in one volatile field that is changed only through the shared atomic
 * updater, with compare-and-set retry loops so concurrent callers never lose an update. While the
 * state is SOURCE or a list, each registered value is appended by swapping in a new list. STUB and
 * cancelled markers end registration, and cancellation moves any state except STUB to FAILED.
 * invoke forwards to handleCancellation.
 */
package app.continuation

import channels.ChannelCore
import contexts.ExecutionContext
import coroutines.CancellationHandler
import coroutines.Disposable
import coroutines.SegmentWaiter
import coroutines.SuspendedState
import internals.ReceiverListener
import internals.Segment
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class CancellableContinuationImpl<R> : CancellationHandler(), Continuation<R>, SegmentWaiter {

    class CancelledMarker<R>

    @JvmField
    var disposeHandle: Disposable? = null

    override fun tryResume(value: Any?, idempotent: Any?): Boolean {
        return registerWaiter(value) == 0
    }

    override fun initDisposeHandle(handle: ChannelCore.DisposeHandle) {
        disposeHandle = handle
    }

    override fun invoke(cause: Throwable) = handleCancellation(cause)

    override fun onSegmentCancelled(segment: Segment<*>, index: Int) {}

    override fun handleCancellation(cause: Throwable) {

        while (true) {
            val _state = stateUpdater.get(this)

            if (_state === ReceiverListener.STUB) {
                break
            }

            // A failed CAS means another thread changed the state after the read, so the loop
            // rereads and retries.
            if (stateUpdater.compareAndSet(this, _state, ReceiverListener.FAILED)) {
                break
            }
        }
    }

    /**
     * Returns 1 when value was recorded, 2 after cancellation and 3 for STUB or a cancelled
     * marker.
     */
    @Suppress("UNCHECKED_CAST")
    fun registerWaiter(value: Any?): Int {
        while (true) {
            val current = stateUpdater.get(this)
            when (current) {
                is SuspendedState<*> -> {
                    // A SuspendedState makes the loop spin until another thread replaces it.
                    continue
                }

                ReceiverListener.STUB,
                is CancelledMarker<*> -> {
                    return 3
                }

                ReceiverListener.FAILED -> {
                    return 2
                }

                ReceiverListener.SOURCE -> {
                    // The first value turns SOURCE into a one-element list.
                    val failedToUpdate = !stateUpdater.compareAndSet(this, current, listOf(value))

                    if (failedToUpdate) {
                        continue
                    }

                    return 1
                }

                is List<*> -> {

                    // Builds a new list, e.g. [a] plus b gives [a, b]; if another thread swapped
                    // the state meanwhile, the CAS fails and the value is retried against the new
                    // state.
                    val failedToUpdate = !stateUpdater.compareAndSet(this, current, (current as Collection<Any?>) + value)

                    if (failedToUpdate) {
                        continue
                    }

                    return 1
                }
            }
            throw IllegalStateException("Unexpected state: $current")
        }
    }

    @Volatile
    private var state: Any? = null

    companion object {
        /**
         * The updater finds the field by the name "state", so renaming that field makes class
         * initialisation throw.
         */
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<CancellableContinuationImpl<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                CancellableContinuationImpl::class.java,
                Any::class.java,
                "state"
            )
    }

    override fun getContext(): ExecutionContext? {
        return null
    }
}
