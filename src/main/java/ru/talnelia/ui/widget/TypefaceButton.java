/*
 * Button whose typeface is set once, in the constructor after super, from a TypefaceLoader lookup
 * on its layout attributes.
 */
package ru.talnelia.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.talnelia.R;
import ru.talnelia.util.font.TypefaceLoader;

public class TypefaceButton extends AppCompatButton {

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // In a layout preview the loader is skipped and the default typeface stays.
        if (isInEditMode())
            return;

        String attr = attrs.getAttributeName(0);
        if (!TextUtils.isEmpty(attr)) {
            setTypeface(TypefaceLoader.getTypeface(context, attrs, R.styleable.TypefaceButton, 0));
        }
    }
}
