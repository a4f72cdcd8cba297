/*
 * Carries signature key material as two short matrices, two short vectors, an int index array and
 * an array of ce.a_2 parameters. Each array is stored by reference in a public final field, so a
 * caller that changes an array after construction changes the spec too.
 */
package pqc.keyspec;

import java.security.spec.KeySpec;

public final class SignatureKeySpec implements KeySpec {

  public final short[][] matrixA;
  public final short[] vectorB;
  public final short[][] matrixC;
  public final short[] vectorD;

  public final int[] indexes;
  public final ce.a_2[] parameters;

  public SignatureKeySpec(short[][] matrixA,
                          short[] vectorB,
                          short[][] matrixC,
                          short[] vectorD,
                          int[] indexes,
                          ce.a_2[] parameters) {
    this.matrixA = matrixA;
    this.vectorB = vectorB;
    this.matrixC = matrixC;
    this.vectorD = vectorD;
    this.indexes = indexes;
    this.parameters = parameters;
  }

}
