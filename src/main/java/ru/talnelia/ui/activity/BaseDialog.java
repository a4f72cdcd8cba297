/*
 * Dialog fragment base that removes the window title from its dialog and holds a serializable
 * result callback, which it drops in onDestroy.
 */
package ru.talnelia.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;
import java.util.HashSet;

public class BaseDialog extends DialogFragment {

    public OnDialogCallback callback;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the callback means a destroyed fragment no longer holds a reference to it.
        this.callback = null;
    }

    //remove title defined in theme
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public interface OnDialogCallback<T> extends Serializable {
        void onResult(HashSet<T> t);
    }
}
