package app.explorer;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface FileExplorerView<T> {
    void createFolder(String name);

    void onRefresh();

    /**
     * Opens a folder, or goes up one level for null; false when no folder is left.
     */
    boolean openFile(File file);

    void createFile(File directory, String name, Function1<File, Unit> onResult);
}
