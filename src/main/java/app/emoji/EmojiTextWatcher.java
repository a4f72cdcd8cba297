/*
 * Adds emoji spans to an EditText's text as the user types, using EmojiCompat. When EmojiCompat
 * has finished loading, onTextChanged processes only the changed range. While it is still loading
 * or has not started, onTextChanged registers one reused ViewRefreshCallback. That callback's
 * onInitialized later reprocesses the whole text through refreshSpans, which puts the selection
 * back afterwards. The callback holds the EditText through a WeakReference, so a pending
 * registration does not keep the view reachable.
 */
package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.WeakReference;

public final class EmojiTextWatcher implements TextWatcher {

    public final EditText editText;
    public final boolean emojiDisabled;
    public boolean enabled;
    public ViewRefreshCallback initCallback;

    public static final class ViewRefreshCallback extends EmojiCompat.InitCallback {

        public final WeakReference editTextRef;

        public ViewRefreshCallback(EditText editText) {
            this.editTextRef = new WeakReference(editText);
        }

        @Override  // androidx.emoji2.text.EmojiCompat$InitCallback
        public final void onInitialized() {
            EmojiTextWatcher.refreshSpans(((EditText) this.editTextRef.get()), 1);
        }
    }

    public EmojiTextWatcher(EditText editText) {
        super();
        this.editText = editText;
        this.enabled = true;
        this.emojiDisabled = false;
    }

    public static void refreshSpans(EditText editText, int loadState) {
        // Does nothing for a detached view, or for a null view, which the weak reference yields
        // once the EditText has been collected.
        if(loadState == 1 && editText != null && editText.isAttachedToWindow()) {
            Editable editable = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            EmojiCompat emoji = EmojiCompat.get();
            int end = editable == null ? 0 : editable.length();
            emoji.process(editable, 0, end);
            // Restores the selection read before processing; if only one end is valid, the cursor
            // collapses to that end.
            if(selectionStart >= 0 && selectionEnd >= 0) {
                Selection.setSelection(editable, selectionStart, selectionEnd);
                return;
            }
            if(selectionStart >= 0) {
                Selection.setSelection(editable, selectionStart);
                return;
            }
            if(selectionEnd >= 0) {
                Selection.setSelection(editable, selectionEnd);
            }
        }
    }

    @Override  // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
    }

    @Override  // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override  // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        EditText view = this.editText;
        if(view.isInEditMode()) {
            return;
        }
        boolean skip = !this.enabled || this.emojiDisabled || !EmojiCompat.isConfigured();
        // Skips edits that remove more characters than they insert, such as before 3 and count 1,
        // and text that cannot hold spans.
        if(skip || before > count || !(text instanceof Spannable)) {
            return;
        }
        int loadState = EmojiCompat.get().getLoadState();
        // EmojiCompat load states: 1 (succeeded) processes just start to start+count; 0 (loading)
        // and 3 (default) fall through to wait for initialization; 2 (failed) returns.
        if(loadState != 0) {
            if(loadState == 1) {
                EmojiCompat.get().process((Spannable) text, start, start + count);
                return;
            }
            if(loadState != 3) {
                return;
            }
        }
        EmojiCompat emoji = EmojiCompat.get();
        // Created once and reused, so repeated edits during loading register the same callback
        // object.
        if(this.initCallback == null) {
            this.initCallback = new ViewRefreshCallback(this.editText);
        }
        emoji.registerInitCallback(this.initCallback);
    }
}
