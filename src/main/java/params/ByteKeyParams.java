/*
 * Wraps a byte array, keeping whatever ve.a_2.a returns for the constructor's argument.
 */
package params;

public final class ByteKeyParams extends uf.a_2 {
    public final byte[] bytes;

    public ByteKeyParams(byte[] bytes) {
        this.bytes = ve.a_2.a(bytes);
    }
}
