/*
 * Holds one element of a prime field as eight 32-bit int limbs, with the modulus kept as a
 * BigInteger parsed from a hex constant. The arithmetic methods pass newly allocated 8-int arrays
 * to static helpers and wrap the result array in a new instance; n can instead return this or
 * null. Binary operations cast the other operand to this class, so an element of any other class
 * throws ClassCastException.
 */
package app.crypto.ec;

import java.math.BigInteger;

import app.crypto.ec.m_2;

public final class Secp256k1FieldElement extends rd.c_2.b_2
{
    public static final BigInteger prime = new BigInteger(1, we.a_2
        .b("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFEFFFFFC2F"));

    public final int[] limbs;

    public Secp256k1FieldElement()
    {
        this.limbs = new int[8];
    }

    public Secp256k1FieldElement(BigInteger value)
    {
        // Only 0 up to prime minus 1 is accepted. Null, negatives and the prime itself throw, so a
        // value such as prime + 1 is rejected, not reduced.
        if (value == null || value.signum() < 0 || value.compareTo(prime) >= 0)
        {
            throw new IllegalArgumentException("x value invalid for SecP256K1FieldElement");
        }
        int[] x = g2.o_2.K(value);
        // A limb array whose top limb is all ones gets one more in-place step against m_2.d when
        // the R check holds; the same condition guards the reduction in a and b.
        if (x[7] == -1 && g2.o_2.R(x, m_2.d))
        {
            int[] p = m_2.d;
            g2.o_2.Z0(p, x);
        }
        this.limbs = x;
    }

    public Secp256k1FieldElement(int[] limbs)
    {
        // The array is kept, not copied, so any later write to it changes this element.
        this.limbs = limbs;
    }

    @Override
    public final rd.c_2 a(rd.c_2 other)
    {
        int[] outZ = new int[8];
        int[] a = limbs;
        int[] b = ((Secp256k1FieldElement) other).limbs;
        // reduce when the sum carried out or is not below the prime
        if (g2.o_2.e(a, b, outZ) != 0 || (outZ[7] == -1 && g2.o_2.R(outZ, m_2.d)))
        {
            g2.o_2.f(8, 977, outZ);
        }
        return new Secp256k1FieldElement(outZ);
    }

    @Override
    public final rd.c_2 b()
    {
        int[] outZ = new int[8];
        if (g2.o_2.T(limbs, outZ, 8) != 0 || (outZ[7] == -1 && g2.o_2.R(outZ, m_2.d)))
        {
            g2.o_2.f(8, 977, outZ);
        }
        return new Secp256k1FieldElement(outZ);
    }

    @Override
    public final rd.c_2 d(rd.c_2 other)
    {
        // Runs the other operand through the same Y step that g applies to this element, then
        // combines the result with this element's limbs through the E step that j uses, writing
        // over z in place.
        int[] z = new int[8];
        int[] y = ((Secp256k1FieldElement) other).limbs;
        int[] p = m_2.d;
        g2.o_2.Y(p, y, z);
        int[] x = limbs;
        m_2.E(z, x, z);
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof Secp256k1FieldElement))
        {
            return false;
        }
        Secp256k1FieldElement other = (Secp256k1FieldElement) o;
        return g2.o_2.E(limbs, other.limbs);
    }

    @Override
    public final int f()
    {
        // Reports the size of the modulus in bits, not of this element's value.
        return prime.bitLength();
    }

    @Override
    public final rd.c_2 g()
    {
        int[] z = new int[8];
        int[] p = m_2.d;
        int[] x = limbs;
        g2.o_2.Y(p, x, z);
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final boolean h()
    {
        return g2.o_2.d0(limbs);
    }

    @Override
    public final int hashCode()
    {
        return prime.hashCode() ^ ve.a_2.i(8, limbs);
    }

    @Override
    public final boolean i()
    {
        return g2.o_2.k0(limbs);
    }

    @Override
    public final rd.c_2 j(rd.c_2 other)
    {
        int[] z = new int[8];
        int[] x = limbs;
        int[] y = ((Secp256k1FieldElement) other).limbs;
        m_2.E(x, y, z);
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final rd.c_2 m()
    {
        int[] z = new int[8];
        int[] x = limbs;
        // Elements passing the k0 test take the h1 path instead of T0; n uses the same test to
        // return this unchanged.
        if (g2.o_2.k0(x))
        {
            g2.o_2.h1(z);
        }
        else
        {
            int[] p = m_2.d;
            g2.o_2.T0(p, x, z);
        }
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final rd.c_2 n()
    {
        int[] x = limbs;
        if (g2.o_2.k0(x) || g2.o_2.d0(x))
        {
            return this;
        }
        // fixed addition chain; the result is squared back and compared, null if there is no root
        int[] x2 = new int[8];
        m_2.Q(x, x2);
        m_2.E(x2, x, x2);
        int[] x3 = new int[8];
        m_2.Q(x2, x3);
        m_2.E(x3, x, x3);
        int[] acc = new int[8];
        m_2.T(x3, acc, 3);
        m_2.E(acc, x3, acc);
        m_2.T(acc, acc, 3);
        m_2.E(acc, x3, acc);
        m_2.T(acc, acc, 2);
        m_2.E(acc, x2, acc);
        int[] x22 = new int[8];
        m_2.T(acc, x22, 11);
        m_2.E(x22, acc, x22);
        m_2.T(x22, acc, 22);
        m_2.E(acc, x22, acc);
        int[] x88 = new int[8];
        m_2.T(acc, x88, 44);
        m_2.E(x88, acc, x88);
        int[] x176 = new int[8];
        m_2.T(x88, x176, 88);
        m_2.E(x176, x88, x176);
        // x88 is reused as scratch here; its previous content has already been folded into x176.
        m_2.T(x176, x88, 44);
        m_2.E(x88, acc, x88);
        m_2.T(x88, acc, 3);
        m_2.E(acc, x3, acc);
        m_2.T(acc, acc, 23);
        m_2.E(acc, x22, acc);
        m_2.T(acc, acc, 6);
        m_2.E(acc, x2, acc);
        m_2.T(acc, acc, 2);
        // x2 is free again and receives the check value that is compared against the original
        // limbs below.
        m_2.Q(acc, x2);
        return g2.o_2.E(x, x2) ? new Secp256k1FieldElement(acc) : null;
    }

    @Override
    public final rd.c_2 o()
    {
        int[] z = new int[8];
        m_2.Q(limbs, z);
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final rd.c_2 r(rd.c_2 other)
    {
        int[] z = new int[8];
        int[] x = limbs;
        int[] y = ((Secp256k1FieldElement) other).limbs;
        m_2.W(x, y, z);
        return new Secp256k1FieldElement(z);
    }

    @Override
    public final boolean s()
    {
        int[] x = limbs;
        // Tests bit 0 of the first limb: limbs[0] = 5 gives true, and 4 gives false.
        return (x[0] & 1) == 1;
    }

    @Override
    public final BigInteger t()
    {
        return g2.o_2.e1(limbs);
    }
}
