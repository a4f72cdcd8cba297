/*
 * Maps a member's Java modifier bits to a v0_2 value, testing public, then private, then
 * protected, with anything else falling to a default.
 */
package app.pridenor

import java.lang.reflect.Modifier
import l9.r_2
import w8.u0_2
import w8.v0_2

interface ModifiedMember : r_2 {
    val modifiers: Int

    object VisibilityMapper {
        @JvmStatic
        fun toVisibility(member: ModifiedMember): v0_2 {
            val modifiers = member.modifiers
            return when {
                Modifier.isPublic(modifiers) -> u0_2.h_2.c
                Modifier.isPrivate(modifiers) -> u0_2.e_2.c
                // Protected splits on static: PROTECTED|STATIC gives a9.c_2.c, while plain
                // PROTECTED gives a9.b_2.c.
                Modifier.isProtected(modifiers) -> if (Modifier.isStatic(modifiers)) a9.c_2.c else a9.b_2.c
                else -> a9.a_2.c
            }
        }
    }
}
