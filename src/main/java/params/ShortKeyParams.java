/*
 * Stores a clone of the given short array, so the caller's later edits don't show through.
 */
package params;

public final class ShortKeyParams extends uf.a_2 {
    public final short[] shorts;

    public ShortKeyParams(short[] shorts) {
        this.shorts = (short[])shorts.clone();
    }
}
