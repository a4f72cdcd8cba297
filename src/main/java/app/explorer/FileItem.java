package app.explorer;

import java.io.File;

public final class FileItem {
    public final File file;
    /**
     * Starts at 0 and is the only mutable field.
     */
    public int checkedState;

    public FileItem(File file) {
        this.file = file;
    }
}
