/*
 * Context that exposes the class descriptor it is built around.
 */
package app.context

import descriptors.ClassDescriptor

interface ClassDescriptorHolder : Context {
    val classDescriptor: ClassDescriptor
}
