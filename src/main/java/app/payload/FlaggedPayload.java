/*
 * Tagged value with tag 0 whose value is the name, plus a byte array taken from ByteArrays.of.
 */
package app.payload;

import bytes.ByteArrays;

public final class FlaggedPayload extends TaggedValue {
    public final byte[] data;

    public FlaggedPayload(String name, byte[] value) {
        super(0, name, true);
        this.data = ByteArrays.of(value);
    }
}
