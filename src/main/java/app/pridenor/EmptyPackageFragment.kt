/*
 * Stands for a package with no members: every lookup returns an empty list or null, and two
 * instances are equal exactly when their fqName values are equal, with hashCode matching.
 */
package app.pridenor

import l9.t_2
import r9.c_2

class EmptyPackageFragment(@JvmField val fqName: c_2) : ReflectElement(), t_2 {
    override fun F() = emptyList<Nothing>()
    override fun m() {}

    override fun equals(other: Any?) = other is EmptyPackageFragment && fqName == other.fqName
    override fun hashCode() = fqName.hashCode()
    override fun toString() = "${EmptyPackageFragment::class.java.name}: $fqName"
    override fun d() = fqName

    override fun j(nameFilter: (r9.d_2) -> Boolean) = emptyList<Nothing>()
    override fun k(): Collection<Nothing> = emptyList()
    override fun l(fqName: c_2): l9.a_2? = null
}
