/*
 * Kotlin function callback that receives a File and has the explorer fragment navigate to it,
 * passing false as the second argument.
 */
package app.explorer;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FileOpenCallback implements Function1<Object, Unit> {
    public final FileExplorerFragment explorer;
    public final boolean refreshOnSelect;

    public FileOpenCallback(FileExplorerFragment explorerFragment) {
        this.explorer = explorerFragment;
        // This is the only constructor, so the flag is always true and every non-null file
        // triggers navigation.
        this.refreshOnSelect = true;
    }

    @Override
    public final Unit invoke(Object o) {
        File file = (File) o;
        FileExplorerFragment explorer = this.explorer;
        // A null file, or a false flag, returns Unit and does nothing else.
        if (this.refreshOnSelect && file != null) {
            explorer.navigateTo(file, false);
        }
        return Unit.INSTANCE;
    }
}
