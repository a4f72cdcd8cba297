package app.explorer;

import java.io.File;

import app.deferred.Consumer;

public interface FileExplorerView<T> {
    void onPathChanged(String path);

    void onRefresh();

    /**
     * Lets the view decide, per file, whether it may be opened.
     */
    boolean canOpen(File file);

    void onFileAction(File file, String str, Consumer consumer);
}
