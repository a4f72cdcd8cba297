package app.crypto.dh;

import java.math.BigInteger;

import re.o_2;

public final class DhKeyExchange
{
    public o_2 digest;
    public BigInteger generator;
    public BigInteger modulus;
    // The own public value A = g^a, its private exponent a, and x derived from the password.
    public BigInteger ownPublicValue;
    public BigInteger passwordHash;
    public BigInteger privateValue;
    public BigInteger publicValue;
    public BigInteger secret;

    public final BigInteger agree(BigInteger value)
    {
        BigInteger n = modulus;
        BigInteger zero = DhUtils.ZERO;
        // The value is reduced before the zero check, so any multiple of the modulus is rejected
        // as zero and a negative value is mapped into range.
        BigInteger reduced = value.mod(n);
        if (!reduced.equals(DhUtils.ZERO)) {
            // The reduced value is stored, not the caller's original.
            publicValue = reduced;
            secret = DhUtils.hashValues(digest, modulus, ownPublicValue, reduced);
            BigInteger hashed = DhUtils.hashValues(digest, modulus, n, generator);
            BigInteger exponent = secret.multiply(passwordHash).add(privateValue);
            return publicValue.subtract(generator.modPow(passwordHash, n).multiply(hashed).mod(n)).mod(n).modPow(exponent, n);
        }
        throw new IllegalArgumentException("Invalid public value: 0");
    }
}
