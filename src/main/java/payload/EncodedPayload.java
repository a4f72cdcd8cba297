/*
 * Keeps a byte array and an integer type. d() adds the bytes to an f_2, then adds the type only
 * when it is not 12, and returns the result wrapped in a b1_2.
 */
package payload;

import wb.b1_2;
import wb.f_2;
import wb.k_2;
import wb.m_2;
import wb.r_2;
import wb.x0_2;

public final class EncodedPayload extends m_2 {
    public final byte[] bytes;
    public final int type;

    public EncodedPayload(int type, byte[] bytes) {
        this.bytes = ve.a_2.a(bytes);
        this.type = type;
    }

    @Override
    public final r_2 d() {
        f_2 vector = new f_2(2);
        vector.a(new x0_2(bytes));
        if (this.type != 12) {vector.a(new k_2(this.type));}
        return new b1_2(vector);
    }
}
