/*
 * Holds a name type and its encoded bytes, with equality and hashing based on their values.
 */
package tls.x509;

import java.util.Arrays;

import qe.n1_2;

public abstract class GeneralName {

  public final int nameType;

  public final byte[] encoded;

  public GeneralName(int nameType, byte[] encoded) {
    // The type check runs before the null check, so a rejected type with null bytes reports
    // IllegalArgumentException.
    if (!n1_2.E(nameType)) {
      throw new IllegalArgumentException("'nameType' should be between 0 and 255");
    }
    if (encoded == null) {
      throw new NullPointerException("'encoded' cannot be null");
    }
    this.nameType = nameType;
    this.encoded = ve.a_2.a(encoded);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof GeneralName)) {
      return false;
    }
    GeneralName that = (GeneralName) obj;
    // Compares byte contents, not array identity, so any two GeneralName instances with equal type
    // and bytes are equal, whatever their subclass.
    return this.nameType == that.nameType && Arrays.equals(this.encoded, that.encoded);
  }

  @Override
  public int hashCode() {
    return nameType ^ ve.a_2.j(encoded);
  }

  @Override
  public String toString() {
    return "{type=" + ab.a_2.h1((short) nameType) + ", value=" + we.a_2.e(encoded) + '}';
  }

}
