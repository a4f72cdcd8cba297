/*
 * Stores a name type that n1_2.E must accept at construction, and leaves subclasses to decide
 * through matches whether a GeneralName fits.
 */
package tls.x509;

import qe.n1_2;

/**
 * Base class for name matching.
 */
public abstract class NameMatcher {

  public final int nameType;

  public NameMatcher(int nameType) {
    if (!n1_2.E(nameType)) {
      throw new IllegalArgumentException("'nameType' should be between 0 and 255");
    }
    this.nameType = nameType;
  }

  public abstract boolean matches(GeneralName name);

}
