package androidx.lifecycle

/**
 * Owner of a [b0_2].
 */
interface c0_2 {
    /**
     * Returns the owned [b0_2].
     */
    fun K(): b0_2
}
