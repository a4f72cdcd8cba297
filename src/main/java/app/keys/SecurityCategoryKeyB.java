/*
 * Mirrors SecurityCategoryKeyA with its own sizes: the key must have exactly the length set for
 * category 5 or 6, and the category is stored with ByteUtils.copyOf of the key.
 */
package app.keys;

import androidx.appcompat.widget.c_2;
import crypto.CategoryKey;
import util.ByteUtils;

public final class SecurityCategoryKeyB extends CategoryKey {
    public final int category;
    public final byte[] keyBytes;

    public SecurityCategoryKeyB(int category, byte[] key) {
        // key.length is read first, so a null key throws NullPointerException even for an unknown
        // category.
        int length = key.length;
        int expectedSize;
        if (category == 5) {
            expectedSize = 14880;
        } else if (category == 6) {
            expectedSize = 38432;
        } else {
            throw new IllegalArgumentException(c_2.b("unknown security category: ", category));
        }
        if (length != expectedSize) {
            throw new IllegalArgumentException("invalid key size for security category");
        }
        this.category = category;
        this.keyBytes = ByteUtils.copyOf(key);
    }
}
