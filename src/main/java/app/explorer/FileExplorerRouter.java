/*
 * Callbacks for refreshing a listing, handling clicks and long clicks on files, and supplying a
 * backup file filter.
 */
package app.explorer;

import java.io.File;

import app.tasks.PickerConfig;

public interface FileExplorerRouter<T> {

    void refresh();

    void onFileSelected(File file);

    void onFileLongClicked(File file);

    PickerConfig.BackupFileFilter getDialogState();
}
