/*
 * Holds the coefficient arrays and variable counts of a multivariate signature key, with
 * value-based equality and hashing over all of them. The constructor stores the given arrays
 * without copying, so later changes to those arrays change the key, and its hash too.
 */
package multivariate;

import app.crypto.ec.ArrayCompare;

import arrays.ArrayUtils;

public final class SignatureKey {

    public final int vinegarVars;

    public final int oilVars;

    public final int totalVars;

    public final short[][][] upperCoeffs;

    public final short[][][] lowerCoeffs;

    public final short[][] linearCoeffs;

    public final short[] constantTerms;

    public SignatureKey(final byte vinegarVars, final byte totalVars, final short[][][] upperCoeffs,
        final short[][][] lowerCoeffs, final short[][] linearCoeffs,
        final short[] constantTerms) {

        // Masking treats the byte as unsigned, so (byte)-56 gives 200 rather than -56.
        this.vinegarVars = vinegarVars & 0xff;
        this.totalVars = totalVars & 0xff;
        // Derived rather than passed in. For example, 5 total and 2 vinegar variables give 3 oil
        // variables.
        this.oilVars = this.totalVars - this.vinegarVars;
        this.upperCoeffs = upperCoeffs;
        this.lowerCoeffs = lowerCoeffs;
        this.linearCoeffs = linearCoeffs;
        this.constantTerms = constantTerms;
    }

    @Override
    public final boolean equals(final Object other) {

        boolean equals = false;

        if (other != null && other instanceof SignatureKey) {

            final SignatureKey that = (SignatureKey) other;

            if (this.vinegarVars == that.vinegarVars && this.totalVars == that.totalVars
                && this.oilVars == that.oilVars) {

                boolean upperEquals;
                // Outer lengths are compared first, so the per-slice loop never indexes past the
                // other key's array.
                if (this.upperCoeffs.length != that.upperCoeffs.length) {
                    upperEquals = false;
                } else {
                    upperEquals = true;
                    for (int index = upperCoeffs.length - 1; index >= 0; index--) {
                        upperEquals &= ArrayCompare.deepArraysEqual(upperCoeffs[index], that.upperCoeffs[index]);
                    }
                }

                // The lower coefficients, then the linear coefficients and constants, are compared
                // only once every earlier group has matched.
                if (upperEquals) {
                    boolean lowerEquals;
                    if (this.lowerCoeffs.length != that.lowerCoeffs.length) {
                        lowerEquals = false;
                    } else {
                        lowerEquals = true;
                        for (int index = lowerCoeffs.length - 1; index >= 0; index--) {
                            lowerEquals &= ArrayCompare.deepArraysEqual(lowerCoeffs[index], that.lowerCoeffs[index]);
                        }
                    }

                    if (lowerEquals && ArrayCompare.deepArraysEqual(this.linearCoeffs, that.linearCoeffs)
                        && ArrayCompare.arraysEqual(this.constantTerms, that.constantTerms)) {
                        equals = true;
                    }
                }
            }
        }

        return equals;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the same order equals compares them. Each group is weighted by
        // 37, and the slices inside a 3-D array by 257. For 2 vinegar, 5 total and 3 oil
        // variables, the hash is 108262 before the upper coefficients are added.
        int hash = this.vinegarVars;

        hash = 37 * hash + this.totalVars;
        hash = 37 * hash + this.oilVars;
        hash = 37 * hash;

        int upperVal = 0;
        // Equal keys give equal hashes only if arrays that ArrayCompare reports as equal also get
        // equal deepArrayHashCode values.
        for (int index = 0; index != upperCoeffs.length; index++) {
            upperVal = 257 * upperVal + ArrayUtils.deepArrayHashCode(upperCoeffs[index]);
        }

        hash += upperVal;
        hash = 37 * hash;

        int lowerVal = 0;
        for (int index = 0; index != lowerCoeffs.length; index++) {
            lowerVal = 257 * lowerVal + ArrayUtils.deepArrayHashCode(lowerCoeffs[index]);
        }

        hash += lowerVal;
        hash = 37 * hash;

        hash += ArrayUtils.deepArrayHashCode(linearCoeffs);

        hash = 37 * hash;

        hash += ArrayUtils.arrayHashCode(constantTerms);

        return hash;
    }
}
