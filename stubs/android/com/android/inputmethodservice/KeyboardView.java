// Stand-in for the platform keyboard classes (bundled keyboard library): hands on to android.inputmethodservice.KeyboardView.
package com.android.inputmethodservice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Keyboard view that also remembers which kind of field it serves.
 */
public class KeyboardView extends android.inputmethodservice.KeyboardView {

    public enum EditorType {
        NUMBER_PLATE,
        DOCUMENT
    }

    public interface OnKeyboardActionListener extends android.inputmethodservice.KeyboardView.OnKeyboardActionListener {
    }

    private EditorType editorType;

    /**
     * Without a style attribute the framework's keyboard style supplies the key background, text
     * sizes and colours.
     */
    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, defStyleAttr == 0 ? android.R.style.Widget_KeyboardView : 0);
    }

    public EditorType getEditorType() {
        return editorType;
    }

    public void setEditorType(EditorType editorType) {
        this.editorType = editorType;
    }

    @Override
    public Keyboard getKeyboard() {
        return (Keyboard) super.getKeyboard();
    }
}
