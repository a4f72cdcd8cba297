package app.dispatch;

import analytics.Analytics;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.d0_2;

import executor.Ignorer;

import export.ExportDialog;

import app.filetransfer.FileActions;

import futures.BaseFuture;

import app.garage.edit.GarageObjectEditFragment;

import i8.e_2;

import java.util.HashSet;
import java.util.concurrent.Callable;

import app.model.FileData;

import ru.talnelia.transfer.DataType;
import ru.talnelia.ui.preference.PreferenceActivity;

import app.settings.ExportDialogCallback;

/**
 * Runs one of three actions chosen by kind; any kind other than 1 or 2, including 0, takes the
 * default branch.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String uriString = null;
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            default:
                PreferenceActivity preferenceActivity = (PreferenceActivity) target;
                Uri uri = (Uri) argument;
                int defaultFlag = PreferenceActivity.DEFAULT_FLAG;
                e_2.f(preferenceActivity, "this$0");
                e_2.f(uri, "$uri");
                // Each bit of the saved filter selects one data type.
                int filter = Analytics.preferences.getInt("filter_ie", 0);
                HashSet dataTypes = new HashSet<>();
                if ((filter & 1) != 0) {
                    dataTypes.add(DataType.PREFERENCES);
                }
                if ((filter & 2) != 0) {
                    dataTypes.add(DataType.GARAGE);
                }
                if ((filter & 4) != 0) {
                    dataTypes.add(DataType.PAY_HISTORY);
                }
                if ((filter & 8) != 0) {
                    dataTypes.add(DataType.I_AM_RENEGADE_FLAG_APPEND);
                }
                int dialogMode = ExportDialog.DEFAULT_MODE;
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_d", dataTypes);
                bundle.putBoolean("extra_f", false);
                bundle.putBoolean("extra_sa", false);
                FileActions fileActions = preferenceActivity.navigator;
                d0_2 fragmentManager = preferenceActivity.x0();
                ExportDialogCallback exportDialogCallback = new ExportDialogCallback(preferenceActivity, uri);
                fileActions.getClass();
                FileActions.showDialog(fragmentManager, preferenceActivity, bundle, exportDialogCallback);
                return;
            case 1:
                Callable callable = (Callable) target;
                Ignorer.Task task = (Ignorer.Task) argument;
                try {
                    Object call = callable.call();
                    Ignorer.Callback callback = (Ignorer.Callback) task;
                    Ignorer ignorer = callback.owner;
                    ignorer.getClass();
                    // The value is only stored if the slot is still null, so a null result is
                    // swapped for NULL_VALUE to be told apart from "not set yet".
                    if (call == null) {
                        call = BaseFuture.NULL_VALUE;
                    }
                    // The swap fails if the future already holds a value; the computed result is
                    // then dropped and completion is not signalled again.
                    if (BaseFuture.HELPER.compareAndSetValue(ignorer, null, call)) {
                        BaseFuture.complete(ignorer);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    ((Ignorer.Callback) task).setException(e);
                    return;
                }
            case 2:
                GarageObjectEditFragment garageObjectEditFragment = (GarageObjectEditFragment) target;
                FileData fileData = (FileData) argument;
                e_2.f(garageObjectEditFragment, "this$0");
                // The link is opened only when both the file data and its uri exist; otherwise
                // nothing happens.
                if (fileData != null) {
                    Uri fileUri = fileData.uri;
                    if (fileUri != null) {
                        uriString = fileUri.toString();
                    }
                }
                if (uriString != null) {
                    int initialState = GarageObjectEditFragment.INITIAL_STATE;
                    FileActions garageFileActions = garageObjectEditFragment.fileActions;
                    FragmentActivity activity = garageObjectEditFragment.N0();
                    garageFileActions.getClass();
                    FileActions.openLink(activity, uriString);
                    return;
                }
                return;
        }
    }
}
