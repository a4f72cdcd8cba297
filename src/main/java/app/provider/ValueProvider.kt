/*
 * Declares a single-method source that returns a value of type T on demand.
 */
package app.provider

interface ValueProvider<T>
{
    fun provide(): T
}
