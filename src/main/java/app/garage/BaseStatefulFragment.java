package app.garage;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.filetransfer.FileActions;
import app.mvp.BasePresenter;

/**
 * Dialog fragment that ties its presenter's attach and detach to onStart and onStop.
 */
public abstract class BaseStatefulFragment extends AppCompatDialogFragment {

    public FileActions stateHolder;

    /**
     * May return null; every lifecycle hook then skips the presenter.
     */
    public abstract BasePresenter getStateProvider();

    @Override
    public final void onStart() {
        super.onStart();
        if (getStateProvider() != null) {
            getStateProvider().onAttach();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (getStateProvider() != null) {
            getStateProvider().onDetach();
        }
    }

    /**
     * Runs before onStart, so the presenter has this fragment as its view before onAttach.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getStateProvider() != null) {
            getStateProvider().view = this;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateHolder = FileActions.INSTANCE;
    }
}
