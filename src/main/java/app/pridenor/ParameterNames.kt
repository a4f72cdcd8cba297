/*
 * Looks up getParameters on a member's runtime class and getName on java.lang.reflect.Parameter by
 * reflection; the cache field is only declared here.
 */
package app.pridenor

import java.lang.reflect.Member
import java.lang.reflect.Method

object ParameterNames {
    class ParameterMethods(
        @JvmField val parametersMethod: Method?,
        @JvmField val nameMethod: Method?,
    )

    @JvmField
    var cache: ParameterMethods? = null

    @JvmStatic
    @Throws(ClassNotFoundException::class, NoSuchMethodException::class)
    fun getParameterNames(member: Member): ParameterMethods {
        val type = member::class.java
        val parametersMethod = try {
            type.getMethod("getParameters")
        } catch (e: NoSuchMethodException) {
            // No getParameters() on this runtime: both methods stay null
            return ParameterMethods(null, null)
        }
        // Parameter is loaded through the member class's loader, and a missing class reaches the
        // caller as ClassNotFoundException.
        val parameterClass = ClassLoaderUtil.classLoaderOf(type).loadClass("java.lang.reflect.Parameter")
        return ParameterMethods(parametersMethod, parameterClass.getMethod("getName"))
    }
}
