/*
 * Holds public key material as a degree, two short matrices and a short vector; the constructor
 * stores the array references as given, without copying.
 */
package pqc.keyspec;

import java.security.spec.KeySpec;

public final class PublicKeySpec implements KeySpec {

  public final int degree;
  public final short[][] matrixA;
  public final short[][] matrixB;
  public final short[] vectorC;

  public PublicKeySpec(int degree, short[][] matrixA, short[][] matrixB, short[] vectorC) {
    this.degree = degree;
    this.matrixA = matrixA;
    this.matrixB = matrixB;
    this.vectorC = vectorC;
  }

}
