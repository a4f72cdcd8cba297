package androidx.lifecycle

/**
 * Owner of an [l_2].
 */
interface k_2 {
    /**
     * Returns the owned [l_2].
     */
    fun t0(): l_2
}
