// Stand-in for the platform keyboard classes (bundled keyboard library): hands on to android.inputmethodservice.Keyboard.
package com.android.inputmethodservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyboard laid out from an XML layout for the given width and height.
 */
public class Keyboard extends android.inputmethodservice.Keyboard {

    public Keyboard(Context context, int xmlLayoutResId, int width, int height) {
        super(context, xmlLayoutResId, 0, width, height);
    }

    /**
     * Shrinks each row whose keys and gaps are wider than newWidth so it fits that width.
     */
    public void resize(int newWidth) {
        Map<Integer, List<Key>> rows = new LinkedHashMap<>();
        for (Key key : getKeys()) {
            List<Key> row = rows.get(key.y);
            if (row == null) {
                row = new ArrayList<>();
                rows.put(key.y, row);
            }
            row.add(key);
        }
        for (List<Key> row : rows.values()) {
            int totalGap = 0;
            int totalWidth = 0;
            for (int i = 0; i < row.size(); i++) {
                Key key = row.get(i);
                if (i > 0) {
                    totalGap += key.gap;
                }
                totalWidth += key.width;
            }
            if (totalWidth > 0 && totalGap + totalWidth > newWidth) {
                int x = 0;
                float scaleFactor = (float) (newWidth - totalGap) / totalWidth;
                for (Key key : row) {
                    key.width *= scaleFactor;
                    key.x = x;
                    x += key.width + key.gap;
                }
            }
        }
    }
}
