/*
 * Connects the custom keyboard to one edit field each time that field's focus changes, then
 * forwards the event to an optional chained listener. On every change, gained or lost, it binds
 * the keyboard's key handler and the field's click listener, and attaches the keyboard to the
 * container. A gain then hides the soft keyboard and shows the custom one. A loss detaches the
 * keyboard right after that attach.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.android.inputmethodservice.KeyboardView;

import ru.talnelia.feature_keyboard.MyKeyboardView;
import ru.talnelia.ui.widget.WatchedEditText;

import app.garage.GarageItemForm;

import format.AmountFormatter;

public final class KeyboardFocusListener implements View.OnFocusChangeListener {
    public final ViewGroup container;
    public final MyKeyboardView keyboardView;
    public final WatchedEditText editText;
    public final KeyboardView.EditorType editorType;
    public final View.OnFocusChangeListener nextFocusListener;
    public final GarageItemForm fragment;

    public KeyboardFocusListener(ViewGroup container, MyKeyboardView keyboardView, WatchedEditText editText, KeyboardView.EditorType editorType, View.OnFocusChangeListener nextFocusListener, GarageItemForm fragment) {
        this.container = container;
        this.keyboardView = keyboardView;
        this.editText = editText;
        this.editorType = editorType;
        this.nextFocusListener = nextFocusListener;
        this.fragment = fragment;
    }
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        ViewGroup root = this.container;
        MyKeyboardView myKeyboardView = this.keyboardView;
        WatchedEditText watchedEditText = this.editText;
        KeyboardView.EditorType editorType = this.editorType;

        GarageItemForm fragment = this.fragment;
        // The key handler is replaced on every focus change, so keys go to whichever field's
        // listener ran last; its hide action closes this keyboard.
        myKeyboardView.setOnKeyboardActionListener(new MyKeyboardView.KeyActionHandler(watchedEditText, new HideKeyboardLambda(myKeyboardView)));
        // A click on a field that already has focus fires no focus change, so this kind-0 click
        // listener reopens the custom keyboard in that case.
        watchedEditText.setOnClickListener(new ActionClickListener(myKeyboardView, fragment, 0));
        myKeyboardView.attach(root, watchedEditText, editorType);
        // The chained listener runs after attach but before show or detach, and sees the same view
        // and focus flag.
        if (this.nextFocusListener != null) {
            this.nextFocusListener.onFocusChange(view, hasFocus);
        }
        if (hasFocus) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                AmountFormatter.hideKeyboard(activity);
            }
            myKeyboardView.show();
            return;
        }
        // On focus loss the attach above is still done, and this detach then follows it.
        myKeyboardView.detach();
    }
}
