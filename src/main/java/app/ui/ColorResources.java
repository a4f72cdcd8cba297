package app.ui;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

/**
 * Colour lookup that works on every API level (the theme is used from API 23).
 */
public final class ColorResources {

    private ColorResources() {
    }

    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        return ResourcesCompat.getColor(resources, id, theme);
    }
}
