package files;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the garage store and its image tasks.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes the file when it exists; returns true only when it was there and is gone.
     */
    public static boolean deleteFile(File file) {
        return file.exists() && file.delete();
    }

    /**
     * Closes the stream, ignoring a null one and any IOException from close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
