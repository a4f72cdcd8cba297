/*
 * Declares a single method, A, that returns an e1.c_2.
 */
package androidx.lifecycle

interface e_2 {
    fun A(): e1.c_2
}
