package app.crypto.dh;

import java.math.BigInteger;

import re.o_2;

/**
 * The client side of SRP-6: calculateSecret takes the other side's public value B and returns the
 * shared secret S = (B - k * g^x)^(a + u * x) mod N, with the scrambler u = H(A, B) and the
 * multiplier k = H(N, g).
 */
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
    public BigInteger scrambler;

    public final BigInteger calculateSecret(BigInteger value)
    {
        BigInteger n = modulus;
        BigInteger zero = DhUtils.ZERO;
        // The value is reduced before the zero check, so any multiple of the modulus is rejected
        // as zero and a negative value is mapped into range.
        BigInteger reduced = value.mod(n);
        if (!reduced.equals(DhUtils.ZERO)) {
            // The reduced value is stored, not the caller's original.
            publicValue = reduced;
            scrambler = DhUtils.hashPaddedPair(digest, modulus, ownPublicValue, reduced);
            BigInteger multiplier = DhUtils.hashPaddedPair(digest, modulus, n, generator);
            BigInteger exponent = scrambler.multiply(passwordHash).add(privateValue);
            return publicValue.subtract(generator.modPow(passwordHash, n).multiply(multiplier).mod(n)).mod(n).modPow(exponent, n);
        }
        throw new IllegalArgumentException("Invalid public value: 0");
    }
}
