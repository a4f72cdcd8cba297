/*
 * parseKeyParams throws IOException for every argument, null included, and never returns a value.
 * The static block runs once, when the class is first used.
 */
package keys;

import java.io.IOException;
import java.util.HashSet;

import kc.c_2;

import wb.v_2;

public final class KeyFactory {

    static {
        HashSet set = new HashSet(5);
        set.add(cc.a_2.b);
        set.add(cc.a_2.c);
        set.add(cc.a_2.d);
        set.add(cc.a_2.e);
        set.add(cc.a_2.f);
    }

    public static c_2 parseKeyParams(v_2 agreementParams) throws IOException {
        throw new IOException("key parameters not recognized");
    }
}
