/*
 * Implements a property reference with two receivers. Reading the value, invoking the reference
 * and invoking its getter all end in getter.call with both receivers. The getter object is created
 * lazily through ReflectProperties.lazy and points back at this reference as both its property and
 * its owner.
 */
package app.reflect

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.internal.CallableReference
import kotlin.reflect.KProperty2
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl

import w8.e0_2

open class PropertyReference2Impl<D, E, R> : PropertyReferenceImpl<R>, KProperty2<D, E, R> {
    class PropertyGetter2Impl<D, E, R>(override val property: PropertyReference2Impl<D, E, R>) :
        PropertyReferenceImpl.Getter<R>(), KProperty2.Getter<D, E, R> {
        override val owner: PropertyReferenceImpl<R>
            get() = property

        override fun invoke(p1: D, p2: E): R {
            return property.getter.call(p1, p2)
        }
    }

    private val lazyGetter = ReflectProperties.lazy { PropertyGetter2Impl(this) }

    init {
        // The created Lazy is not stored.
        lazy(LazyThreadSafetyMode.PUBLICATION) { computeLazyValue() }
    }

    /**
     * Builds an unbound reference from a name and signature, passing NO_RECEIVER because both
     * receivers are supplied at each call.
     */
    public constructor(container: KDeclarationContainerImpl, name: String, signature: String) : super(container, name, signature, CallableReference.NO_RECEIVER)
    public constructor(container: KDeclarationContainerImpl, descriptor: e0_2) : super(container, descriptor)

    override val getter: PropertyGetter2Impl<D, E, R>
        get() = lazyGetter()

    override fun get(receiver1: D, receiver2: E): R = getter.call(receiver1, receiver2)

    /**
     * Looks up the delegate for both receivers, using the value from computeLazyValue() in the
     * superclass.
     */
    override fun getDelegate(receiver1: D, receiver2: E): Any? = getDelegateImpl(computeLazyValue(), receiver1, receiver2)

    override fun invoke(p1: D, p2: E): R = getter.call(p1, p2)
}
