/*
 * Context holding an optional descriptor, a receiver type and a Context given to the base;
 * toString shows only the descriptor.
 */
package app.context

import types.TypeModel

class DescriptorContext(
    val descriptor: kotlin.reflect.jvm.internal.impl.descriptors.a_2?,
    receiverType: TypeModel,
    context: Context?
) : BaseContext(receiverType, context) {

    override fun toString(): String {
        return "Cxt { $descriptor }"
    }
}
