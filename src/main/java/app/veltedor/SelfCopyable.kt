/*
 * Implementers return a copy of themselves typed as this interface.
 */
package app.veltedor

interface SelfCopyable {
    fun copy(): SelfCopyable
}
