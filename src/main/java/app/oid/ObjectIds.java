/*
 * Exposes ROOT_OID, built once in the static initializer by nesting three ObjectIdentifier
 * constructions over a base identifier.
 */
package app.oid;

import asn1.ObjectIdentifier;

public final class ObjectIds {
    public static final ObjectIdentifier ROOT_OID;

    static {
        ObjectIdentifier base = new ObjectIdentifier("1.3.6.1.4.1.3029");
        ROOT_OID = new ObjectIdentifier("1", new ObjectIdentifier("5", new ObjectIdentifier("1", base)));
    }
}
