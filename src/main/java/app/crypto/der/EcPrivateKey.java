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

public final class EcPrivateKey extends EncodableObject {
    public EcPrivateKey(BigInteger privateKey, KeyParameters parameters) {
        // Takes no length, so the octet string width follows the value itself, unlike the key-size
        // width in FixedWidthEcPrivateKey.
        byte[] encoded = BigIntegerBytes.toUnsignedBytes(privateKey);
        EncodableVector seq = new EncodableVector(4);
        seq.add(new IntegerValue(1L));
        seq.add(new OctetStringValue(encoded));
        // Same layout as FixedWidthEcPrivateKey: version 1, octet string, then explicit tag [0]
        // parameters.
        seq.add(new TaggedValue(true, 0, parameters));
        this.encoded = new SequenceValue(seq);
    }

    @Override
    public PrimitiveValue toPrimitive() {
        return encoded;
    }

    public final SequenceValue encoded;
}
