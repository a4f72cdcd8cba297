/*
 * Feeds two big integers, left-padded to the modulus's byte length, in order into md and returns
 * md.a() read as a non-negative BigInteger. DhKeyExchange derives both its scrambler u and its
 * multiplier k this way. ZERO is the value that class rejects as a reduced public value.
 */
package app.crypto.dh;

import java.math.BigInteger;

import re.o_2;

public final class DhUtils
{
    public static final BigInteger ZERO = BigInteger.valueOf(0L);

    static
    {
        BigInteger.valueOf(1L);
    }

    // both values are left-padded to the byte length of the modulus before hashing
    public static BigInteger hashPaddedPair(o_2 md, BigInteger modulus, BigInteger input1, BigInteger input2)
    {
        // Rounds bits up to whole bytes: a 1024-bit modulus gives 128, a 1025-bit one 129. Arrays
        // already this long or longer are used unchanged.
        int byteLength = (modulus.bitLength() + 7) / 8;
        byte[] bytes1 = ve.b_2.b(input1);
        if (bytes1.length < byteLength)
        {
            byte[] padded1 = new byte[byteLength];
            System.arraycopy(bytes1, 0, padded1, byteLength - bytes1.length, bytes1.length);
            bytes1 = padded1;
        }
        byte[] bytes2 = ve.b_2.b(input2);
        if (bytes2.length < byteLength)
        {
            byte[] padded2 = new byte[byteLength];
            System.arraycopy(bytes2, 0, padded2, byteLength - bytes2.length, bytes2.length);
            bytes2 = padded2;
        }
        md.b(bytes1, 0, bytes1.length);
        md.b(bytes2, 0, bytes2.length);
        return new BigInteger(1, md.a());
    }
}
