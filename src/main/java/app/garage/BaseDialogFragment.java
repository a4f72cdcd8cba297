/*
 * Base for dialog fragments that tie an optional presenter to their lifecycle. onActivityCreated
 * gives the presenter this fragment as its view, onStart attaches it and onStop detaches it, and
 * onCreate stores the FileActions singleton as the navigator. A subclass with no presenter returns
 * null, and each hook checks for that.
 */
package app.garage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.filetransfer.FileActions;
import app.mvp.BasePresenter;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    public FileActions navigator;

    public abstract BasePresenter getStatePresenter();

    /**
     * onStart and onStop are final, so subclasses cannot skip attaching or detaching.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (getStatePresenter() != null) {
            getStatePresenter().onAttach();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (getStatePresenter() != null) {
            getStatePresenter().onDetach();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getStatePresenter() != null) {
            getStatePresenter().view = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = FileActions.INSTANCE;
    }
}
