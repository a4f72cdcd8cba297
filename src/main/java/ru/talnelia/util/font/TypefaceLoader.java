package ru.talnelia.util.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a widget's typeface attribute: a font resource, or the path of a font in the assets.
 * Fonts loaded from the assets are kept, so each file is read once.
 */
public final class TypefaceLoader {

    private static final Map<String, Typeface> cache = new HashMap<>();

    private TypefaceLoader() {
    }

    /**
     * Returns null when the attribute is not set, so the widget keeps its default typeface.
     */
    public static Typeface getTypeface(Context context, AttributeSet attrs, int[] styleable, int index) {
        TypedArray array = context.obtainStyledAttributes(attrs, styleable);
        try {
            int fontRes = array.getResourceId(index, 0);
            if (fontRes != 0) {
                return ResourcesCompat.getFont(context, fontRes);
            }
            String path = array.getString(index);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            synchronized (cache) {
                Typeface typeface = cache.get(path);
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                    cache.put(path, typeface);
                }
                return typeface;
            }
        } finally {
            array.recycle();
        }
    }
}
