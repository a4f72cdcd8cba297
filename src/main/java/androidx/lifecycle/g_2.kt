/*
 * Declares g_2 as an abstract subclass of ua.c0_2 that adds no members.
 */
package androidx.lifecycle

internal abstract class g_2 : ua.c0_2
