/*
 * Sorts File objects for a listing. Example: a folder "zeta" comes before a file "Alpha", and
 * files "b.txt" and "A.txt" compare by name, giving a positive result.
 */
package app.explorer;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
    // Directories first, then by name ignoring case.
    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj;
        File file2 = (File) obj2;
        boolean isDir = file.isDirectory();
        return isDir != file2.isDirectory() ? isDir ? -1 : 1 : file.getName().compareToIgnoreCase(file2.getName());
    }
}
