package app.settings;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

import analytics.AppPreferences;
import app.filetransfer.FileActions;
import ru.talnelia.transfer.DataType;
import ru.talnelia.ui.activity.BaseDialog;
import ru.talnelia.ui.filexlorer.FileExplorerActivity;
import ru.talnelia.ui.filexlorer.FileExplorerType;
import ru.talnelia.ui.preference.PreferenceActivity;

/**
 * Runs when the export dialog closes: it stores the chosen data types as a filter and hands an
 * export-mode file explorer result (the chosen types and the document uri) to FileActions, which
 * writes the backup.
 */
public final class ExportDialogCallback implements BaseDialog.OnDialogCallback, Serializable {
    public final PreferenceActivity activity;
    public final Uri uri;

    public ExportDialogCallback(PreferenceActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void onResult(HashSet result) {
        PreferenceActivity activity = this.activity;
        Uri uri = this.uri;
        // A null result is treated as cancel and nothing happens. An empty set still stores 0 and
        // still starts the export.
        if (result != null) {
            // the chosen data types are stored as a sum of their flags
            int flags = 0;
            DataType type;
            // The update step runs after each next(), so every chosen type adds its flag once. For
            // example, flags 1 and 4 give 5.
            for (Iterator iterator = result.iterator(); iterator.hasNext(); flags += type.bitFlag) {
                type = (DataType) iterator.next();
            }

            AppPreferences.preferences.edit().putInt("filter_ie", flags).apply();
            FileExplorerType explorerType = FileExplorerType.EXPORT;
            // Built like a file explorer result, as the import does for its SAF pick.
            Intent intent = new Intent(activity, FileExplorerActivity.class);
            intent.putExtra("extra_fe", explorerType);
            // The chosen set is passed on as well as the stored flags.
            intent.putExtra("extra_d", result);
            intent.putExtra("extra_mp", (String) null);
            intent.putExtra("extra_fu", uri);
            FileActions.INSTANCE.handleFileExplorerResult(activity, intent);
        }
    }
}
