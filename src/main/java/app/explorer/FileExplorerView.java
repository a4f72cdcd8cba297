package app.explorer;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface FileExplorerView<T> {
    void onPathChanged(String path);

    void onRefresh();

    /**
     * Lets the view decide, per file, whether it may be opened.
     */
    boolean canOpen(File file);

    void onFileAction(File file, String str, Function1<File, Unit> onResult);
}
