/*
 * Validates the text of one field in a chain of fields against a regex and moves focus along the
 * chain. beforeTextChanged saves the text before each edit; afterTextChanged pads the edited text
 * with a completion's remaining characters, tests it against the pattern, and restores the saved
 * text through setTextSilently when it fails or grows too long. setTextSilently raises
 * ignoreChanges and suppressWatchers around its own setText so the restore is not validated again.
 * On focus gain the watcher redirects focus to an unfilled previous field, and the
 * BackspaceKeyListener it installs sends focus back on delete.
 */
package app.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.regex.Pattern;

import ru.talnelia.ui.widget.WatchedEditText;

public final class MaskedInputWatcher implements TextWatcher, View.OnFocusChangeListener {
    public final Pattern pattern;
    /**
     * Text captured by beforeTextChanged and restored on rejected edits; it is not updated while
     * ignoreChanges is set.
     */
    public String previousText;
    public final String[] completions;
    /**
     * Length of the first completion, or 0 when there are none; longer edits are reverted, so with
     * no completions any non-empty text is rejected.
     */
    public final int maxLength;

    public final EditTextHolder previousField;
    public final WatchedEditText editText;
    public final WatchedEditText nextEditText;
    public final InputCompleteListener listener;
    public final View.OnFocusChangeListener focusListener;

        /**
         * True only while setTextSilently runs, so its own edits skip both capture and validation.
         */
        public boolean ignoreChanges = false;

    public MaskedInputWatcher(WatchedEditText editText,
                       WatchedEditText previousEditText,
                       WatchedEditText nextEditText,
                       Pattern pattern,
                       String completions[],
                       InputCompleteListener listener)
    {
        this(editText, previousEditText, nextEditText, pattern, completions, listener, null);
    }

    public MaskedInputWatcher(WatchedEditText editText,
                       WatchedEditText previousEditText,
                       WatchedEditText nextEditText,
                       Pattern pattern,
                       String completions[],
                       InputCompleteListener listener,
                       View.OnFocusChangeListener focusListener)
    {
        this.editText = editText;
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extract editor,
        // so the masked field itself stays visible.
        this.editText.setImeOptions(this.editText.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.nextEditText = nextEditText;
        this.ignoreChanges = false;
        this.editText.suppressWatchers = false;
        this.pattern = pattern;
        this.completions = completions;
        this.listener = listener;
        this.focusListener = focusListener;
        previousField = new EditTextHolder(previousEditText);
        this.editText.setOnFocusChangeListener(this);
        if (previousEditText != null)
            this.editText.setOnKeyListener(new BackspaceKeyListener(this, previousEditText));
        this.maxLength = completions.length > 0 ? completions[0].length() : 0;
    }

    public final void setTextSilently(String text) {
        if (!editText.isEnabled()) {
            return;
        }
        ignoreChanges = true;
        editText.suppressWatchers = true;
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            editText.setSelection(text.length());
        }
        ignoreChanges = false;
        editText.suppressWatchers = false;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean matches = true;
        if (!editText.isEnabled() || ignoreChanges || editable.length() <= 0 || pattern == null)
            return;

        if (editable.length() > maxLength) {
            setTextSilently(previousText);
            return;
        }
        if (completions != null) {
            for (String str: completions) {
                // Tail of the completion beyond the typed length: with completion "0000", typing
                // "12" tests "1200", which \d{4} matches, while "1a" tests "1a00" and fails.
                String postfix = str.substring(Math.min(str.length(), editable.length()));
                // Assigns and tests in one step; the loop stops at the first completion whose
                // padded text matches, and matches ends false only if none does.
                if (matches = pattern.matcher(String.format("%s%s", editable.toString(), postfix)).matches()) {
                    break;
                }
            }
        }

        if (!matches) {
            setTextSilently(previousText);
            return;
        }

        Editable text = editText.getText();
        // Uses the view's own max length, not maxLength, to decide that the field is full before
        // moving focus.
        if (text.length() >= editText.getMaxLength()) {
            if (nextEditText != null)
                // Jump to next input
                nextEditText.requestFocus();
            else
                editText.clearFocus(); // Last input is filled, remove focus
        }

        if (listener != null)
            listener.onInputComplete();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (!editText.isEnabled() || ignoreChanges)
            return;
        previousText = charSequence.toString();
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        editText.isEnabled();
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null)
            focusListener.onFocusChange(v, hasFocus);
       
        if (!hasFocus)
            return; // No focus, nothing to do
        
        // Focus is pushed back while the previous field is shorter than its max length, so the
        // fields are filled in order.
        if (previousField != null && previousField.editText != null 
                && previousField.editText.getText().length() < previousField.editText.getMaxLength())
            previousField.editText.requestFocus();
    }

}
