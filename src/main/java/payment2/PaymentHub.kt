/*
 * Holds shared payment state: pending payments by id, an Rx stream of stop events and a coroutine
 * flow of payment events.
 */
package payment2

import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class PaymentHub {
    val pending = LinkedHashMap<String, PaymentInfoFull>()
    val events = PublishSubject.create<PaymentStopEvent>()
    /**
     * With no replay, late collectors miss past events; when the one-slot buffer is full, the
     * oldest event is dropped instead of suspending the emitter.
     */
    val eventFlow = MutableSharedFlow<PaymentEvent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
