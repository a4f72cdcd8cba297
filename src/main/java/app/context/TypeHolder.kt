/*
 * Context that may carry a receiver type, which can be null.
 */
package app.context

import types.TypeModel

interface TypeHolder : Context {
    val receiverType: TypeModel?
}
