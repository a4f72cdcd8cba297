/*
 * Context for a class descriptor, passing the receiver type and no Context to the base; toString
 * shows both.
 */
package app.context

import descriptors.ClassDescriptor
import types.TypeModel

class ClassContext(
    val classDescriptor: ClassDescriptor,
    receiverType: TypeModel
) : BaseContext(receiverType, null) {

    override fun toString(): String {
        return "$type: Ctx { $classDescriptor }"
    }
}
