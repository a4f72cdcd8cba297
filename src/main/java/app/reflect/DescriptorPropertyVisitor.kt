/*
 * Maps each kind of visited descriptor to a reflection object built over container, and returns
 * null for the kinds it does not turn into one. Methods b, j and l all route through i, which
 * wraps the descriptor in a DeclarationPropertyImpl. Method g picks one of six property reference
 * classes by counting receivers and checking p0(). The data argument is always Unit and is never
 * read.
 */
package app.reflect

import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError

import w8.c0_2
import w8.c_2
import w8.e0_2
import w8.f0_2
import w8.g0_2
import w8.h0_2
import w8.i_2
import w8.n0_2
import w8.o0_2
import w8.s0_2
import w8.v_2
import w8.y_2

/**
 * Creates the reflection object for a visited descriptor; descriptor kinds it does not handle give null.
 */
open class DescriptorPropertyVisitor(val container: KDeclarationContainerImpl) :
    i_2<Any?, Unit> {
    override fun a(descriptor: o0_2, data: Unit): Any? = null

    override fun b(descriptor: f0_2, data: Unit): Any {
        return i(descriptor, data)
    }

    override fun c(descriptor: c0_2, data: Unit): Any? {
        return null
    }

    override fun d(descriptor: n0_2, data: Unit): Any? = null

    override fun e(descriptor: y_2, data: Unit): Any? = null

    override fun f(descriptor: c_2, data: Unit): Any? = null

    override fun g(descriptor: e0_2, data: Unit): Any {
        // Counts how many of l0() and r0() are non-null, so arity is 0, 1 or 2. For example, a
        // non-null l0() with a null r0() gives 1.
        val arity = (if(descriptor.l0() != null) 1 else 0) + (if(descriptor.r0() != null) 1 else 0)
        // When p0() is true the mutable references are used, and when it is false the read-only
        // ones. With arity 2, the result is MutablePropertyReference2Impl or
        // PropertyReference2Impl.
        if(descriptor.p0()) {
            when(arity) {
                0 -> return MutablePropertyReference0Impl<Any?>(container, descriptor)
                1 -> return MutablePropertyReference1Impl<Any?, Any?>(container, descriptor)
                2 -> return MutablePropertyReference2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        } else {
            when(arity) {
                0 -> return PropertyReference0Impl<Any?>(container, descriptor)
                1 -> return PropertyReference1Impl<Any?, Any?>(container, descriptor)
                2 -> return PropertyReference2Impl<Any?, Any?, Any?>(container, descriptor)
            }
        }
        throw KotlinReflectionInternalError("Unsupported property: $descriptor")
    }

    override fun h(descriptor: v_2, data: Unit): Any? = null
    /**
     * Every non-null result of b, j and l is created here.
     */
    override fun i(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.c_2, data: Unit): Any {
        return DeclarationPropertyImpl<Any?>(container, descriptor)
    }

    override fun j(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2, data: Unit): Any {
        return i(descriptor, data)
    }

    override fun k(descriptor: h0_2, data: Unit): Any? {
        return null
    }

    override fun l(descriptor: g0_2, data: Unit): Any {
        return i(descriptor, data)
    }

    override fun m(descriptor: s0_2, data: Unit): Any? {
        return null
    }
}
