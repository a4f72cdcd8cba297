/*
 * Text view that takes its typeface from TypefaceLoader at inflation, the same way as the button
 * and input field.
 */
package ru.talnelia.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ru.talnelia.R;
import ru.talnelia.util.font.TypefaceLoader;

public class TypefaceTextView extends AppCompatTextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    private void applyTypeface(Context context, AttributeSet attrs) {
        // Here the first attribute name is read before the edit-mode check, so it is read even in
        // a layout preview.
        String attr = attrs.getAttributeName(0);
        if (isInEditMode())
            return;

        if (!TextUtils.isEmpty(attr)) {
            setTypeface(TypefaceLoader.getTypeface(context, attrs, R.styleable.TypefaceTextView, 0));
        }
    }
}
