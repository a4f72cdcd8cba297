/*
 * Builds a fingerprint string for a DSA public key. The bytes of the key value and of p, q and g
 * are concatenated in that order and fed to a 256-bit XOF digest. The first 160 bits of output (20
 * bytes) are written as colon-separated hex pairs, so the result is always 59 characters, for
 * example "a7:03:...".
 */
package crypto;

import java.math.BigInteger;
import java.security.interfaces.DSAParams;

import arrays.ArrayUtils;

import asn.ObjectIdentifier;

import digest.XofDigest;

import encoding.Hex;

import keyids.KeyIds;

import paramids.ParamIds;

public final class Fingerprint {

    public static String fingerprint(final BigInteger key, final DSAParams params) {

        final byte[] blob = ArrayUtils.concatenate(key.toByteArray(), params.getP().toByteArray(),
            params.getQ().toByteArray(), params.getG().toByteArray());

        final int bitLength = 160;
        if (bitLength % 8 != 0) {
            throw new IllegalArgumentException("bitLength must be a multiple of 8");
        }

        final XofDigest sha = new XofDigest(256);
        sha.update(blob, 0, blob.length);

        // 160 bits gives 20 output bytes, which become 20 hex pairs joined by 19 colons.
        final int length = bitLength / 8;
        final byte[] hash = new byte[length];
        sha.doFinal(hash, 0, length);

        final StringBuffer buf = new StringBuffer();
        final char[] radix = Hex.DIGITS;

        for (int pos = 0; pos != hash.length; pos++) {
            if (pos > 0) {
                buf.append(":");
            }
            // The mask removes sign extension from the byte-to-int promotion. For byte 0xA7 (-89),
            // -89 >>> 4 is 0x0FFFFFFA, and the mask leaves 0xA.
            buf.append(radix[(hash[pos] >>> 4) & 0xf]).append(radix[hash[pos] & 0xf]);
        }

        return buf.toString();
    }

    // Reads the identifiers so that their holder classes are initialized.
    static {
        final ObjectIdentifier BCC = KeyIds.KEY_ID;
        final ObjectIdentifier SSH_DSS = ParamIds.PARAM_ID;
        final ObjectIdentifier SSH_RSA = KeyIds.KEY_ID;
    }
}
