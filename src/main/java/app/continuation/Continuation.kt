/*
 * Contract for a resumable waiter: resume attempt, execution context and dispose handle.
 */
package app.continuation

import channels.ChannelCore
import contexts.ExecutionContext

interface Continuation<R> {

    fun getContext(): ExecutionContext?
    fun tryResume(value: Any?, idempotent: Any?): Boolean
    fun initDisposeHandle(handle: ChannelCore.DisposeHandle)
}
