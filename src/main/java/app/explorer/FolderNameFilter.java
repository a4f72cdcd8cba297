package app.explorer;

import android.text.InputFilter;
import android.text.Spanned;

public final class FolderNameFilter implements InputFilter {

    // Drops the last typed character when it is not allowed in a file name.
    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int startDest, int endDest) {
        boolean isEmpty = source.length() == 0;
        // Empty input or an allowed final character returns null, which keeps the edit. Otherwise
        // exactly that one character is cut off.
        if (isEmpty || "?:\"*|/\\<>".indexOf(source.charAt(source.length() - 1)) <= -1) {
            return null;
        }
        return source.subSequence(0, source.length() - 1);
    }

}
