/*
 * Presents a class descriptor as a context whose type is the descriptor's default type, read on
 * each access. Equality and hashing follow the descriptor alone.
 */
package app.context

import descriptorbase.ClassDescriptorBase
import descriptors.ClassDescriptor
import types.TypeModel

class ClassDescriptorType(
    classDescriptor: ClassDescriptorBase
) : Context, ClassDescriptorHolder {

    override val classDescriptor: ClassDescriptor = classDescriptor

    val classDescriptorAlias: ClassDescriptor = classDescriptor

    override val type: TypeModel
        get() = classDescriptor.defaultType

    /**
     * Anything that is not a ClassDescriptorType becomes null here, so the comparison is false.
     */
    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassDescriptorType)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${classDescriptor.defaultType}}"
    }
}
