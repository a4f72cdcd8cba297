/*
 * Like FlaggedPayload but passes false as the constructor flag; holds the name and the bytes.
 */
package app.payload;

import bytes.ByteArrays;

public final class UnflaggedPayload extends TaggedValue {
    public final byte[] data;

    public UnflaggedPayload(String name, byte[] value) {
        super(0, name, false);
        this.data = ByteArrays.of(value);
    }
}
