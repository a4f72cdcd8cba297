/*
 * Text input field built like the button: after super sets it up, its typeface comes from
 * TypefaceLoader using the TypefaceEditText styleable, unless it is shown in a layout preview.
 */
package ru.talnelia.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import ru.talnelia.R;
import ru.talnelia.util.font.TypefaceLoader;

public class TypefaceEditText extends TextInputEditText {

    public TypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        if (isInEditMode())
            return;

        // Only the first attribute's name is checked; TextUtils.isEmpty treats null and empty
        // alike, so either skips the lookup.
        String attr = attrs.getAttributeName(0);
        if (!TextUtils.isEmpty(attr)) {
            setTypeface(TypefaceLoader.getTypeface(context, attrs, R.styleable.TypefaceEditText, 0));
        }
    }
}
