package app.explorer;

import java.io.File;

public final class FileItem {
    public final File file;
    /**
     * Starts at 0 and is the only mutable field.
     * On a list item it holds the kind code (0 folder, 1 file, 2 internal storage, 3 other volume,
     * 4 USB, 5 .sob backup); on an entry of the path stack, the first visible position.
     */
    public int state;

    public FileItem(File file) {
        this.file = file;
    }
}
