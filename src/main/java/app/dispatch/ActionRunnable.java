/*
 * Defers one of two UI actions behind a Runnable: the constructor stores a target, a selector and
 * an argument, and run() casts the target and argument to the types its branch expects. A mismatch
 * between kind and object types surfaces as a ClassCastException when run() executes. The default
 * branch builds a set of data types from a bitmask preference and opens a file dialog for a URI.
 * Case 2 starts an image crop for the URI of a picked file.
 */
package app.dispatch;

import analytics.AppPreferences;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.filetransfer.FileActions;

import app.garage.edit.GarageObjectEditFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashSet;

import app.model.FileData;

import ru.talnelia.transfer.DataType;
import ru.talnelia.ui.preference.PreferenceActivity;

import app.settings.ExportDialogCallback;

/**
 * Runs one of two actions chosen by kind; any kind other than 2, including 0, takes the default
 * branch.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * The parameter order (target, kind, argument) differs from the field order, so callers must
     * pass the selector second.
     */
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
                // Both objects must be non-null; Intrinsics throws a NullPointerException before
                // the preference is read or the dialog is built.
                Intrinsics.checkNotNullParameter(preferenceActivity, "this$0");
                Intrinsics.checkNotNullParameter(uri, "$uri");
                // Each bit of the saved filter selects one data type.
                int filter = AppPreferences.preferences.getInt("filter_ie", 0);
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
                Bundle bundle = new Bundle();
                // The HashSet goes into the bundle as a Serializable, so the dialog side must read
                // it back under the same key.
                bundle.putSerializable("extra_d", dataTypes);
                bundle.putBoolean("extra_f", false);
                bundle.putBoolean("extra_sa", false);
                FileActions fileActions = preferenceActivity.navigator;
                FragmentManager fragmentManager = preferenceActivity.getSupportFragmentManager();
                // The callback gets the activity and the same URI, so the dialog's result can act
                // on the file this runnable was created for.
                ExportDialogCallback exportDialogCallback = new ExportDialogCallback(preferenceActivity, uri);
                fileActions.getClass();
                FileActions.showDialog(fragmentManager, preferenceActivity, bundle, exportDialogCallback);
                return;
            case 2:
                GarageObjectEditFragment garageObjectEditFragment = (GarageObjectEditFragment) target;
                FileData fileData = (FileData) argument;
                Intrinsics.checkNotNullParameter(garageObjectEditFragment, "this$0");
                // A null FileData or a null URI leaves uriString null, and run() then returns
                // without doing anything.
                if (fileData != null) {
                    Uri fileUri = fileData.getUri();
                    if (fileUri != null) {
                        uriString = fileUri.toString();
                    }
                }
                if (uriString != null) {
                    int initialState = GarageObjectEditFragment.INITIAL_STATE;
                    FileActions garageFileActions = FileActions.INSTANCE;
                    // requireActivity() throws IllegalStateException if the fragment is not
                    // attached when this runs.
                    FragmentActivity activity = garageObjectEditFragment.requireActivity();
                    garageFileActions.getClass();
                    garageFileActions.startImageCrop(activity, uriString);
                    return;
                }
                return;
        }
    }
}
