/*
 * Builds an EC private key sequence ready for encoding, whose octet string length is set by the
 * key size instead of by the value, and returns that sequence as its primitive form.
 */
package app.crypto.der;

import java.math.BigInteger;

import asn1.EncodableObject;
import asn1.EncodableVector;
import asn1.IntegerValue;
import asn1.OctetStringValue;
import asn1.PrimitiveValue;
import asn1.SequenceValue;
import asn1.TaggedValue;
import numbers.BigIntegerBytes;
import params.KeyParameters;

public final class FixedWidthEcPrivateKey extends EncodableObject {
    public FixedWidthEcPrivateKey(int keySizeBits, BigInteger privateKey, KeyParameters parameters) {
        // Bits are rounded up to whole bytes, so 256 bits gives 263 / 8 = 32 bytes and 521 bits
        // gives 528 / 8 = 66 bytes.
        byte[] encoded = BigIntegerBytes.toFixedLengthBytes((keySizeBits + 7) / 8, privateKey);
        EncodableVector seq = new EncodableVector(4);
        seq.add(new IntegerValue(1L));
        seq.add(new OctetStringValue(encoded));
        seq.add(new TaggedValue(true, 0, parameters));
        this.encoded = new SequenceValue(seq);
    }

    @Override
    public PrimitiveValue toPrimitive() {
        return encoded;
    }

    public final SequenceValue encoded;
}
