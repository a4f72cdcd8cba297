package app.explorer;

import android.text.InputFilter;
import android.text.Spanned;

public final class FileNameFilter implements InputFilter {

    // Drops the last typed character when it is not allowed in a file name.
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int startDest, int endDest) {
        boolean isEmpty = source.length() == 0;
        // Only the final character is tested, and a negative index means it is not forbidden. Null
        // tells InputFilter to keep the input unchanged, including empty input.
        if (isEmpty || "?:\"*|/\\<>".indexOf(source.charAt(source.length() - 1)) <= -1) {
            return null;
        }
        return source.subSequence(0, source.length() - 1);
    }
}
