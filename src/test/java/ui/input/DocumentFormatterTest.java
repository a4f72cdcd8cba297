/*
 * Calls DocumentFormatter's InputFilters directly on plain SpannableStrings. A null result means
 * the edit is kept as typed, an empty string means it is refused, and any other text is inserted
 * in its place.
 */
package ui.input;

import static org.junit.Assert.*;

import android.text.SpannableString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DocumentFormatterTest {
    @Test
    public void dayFilterKeepsDaysOfAMonthOnly() {
        SpannableString three = new SpannableString("3");
        // Appending "1" after "3" gives 31, which passes, while appending "5" gives 35, which is
        // refused.
        assertNull(DocumentFormatter.dayFilter.filter("1", 0, 1, three, 1, 1));
        assertEquals("", DocumentFormatter.dayFilter.filter("5", 0, 1, three, 1, 1).toString());
    }

    @Test
    public void anEditAtTheCursorIsCheckedAndConvertedAsTheTextItLeaves() {
        SpannableString vin = new SpannableString("XTA");
        // The Cyrillic А and В come back as Latin A and B, and lowercase letters come back
        // uppercase.
        assertEquals("AB1", DocumentFormatter.cyrillicToLatinFilter.filter("АВ1", 0, 3, vin, 3, 3).toString());
        assertEquals("AB1", DocumentFormatter.alphanumericFilter.filter("ab1", 0, 3, vin, 3, 3).toString());
        // "4" before the day's "1" makes 41; "1" over the whole "31" makes 1
        assertEquals("", DocumentFormatter.dayFilter.filter("4", 0, 1, new SpannableString("1"), 0, 0).toString());
        assertNull(DocumentFormatter.dayFilter.filter("1", 0, 1, new SpannableString("31"), 0, 2));
        assertEquals("", DocumentFormatter.monthFilter.filter("2", 0, 1, new SpannableString("1"), 0, 0).toString());
        assertNull(DocumentFormatter.monthFilter.filter("1", 0, 1, new SpannableString("12"), 0, 2));
        // Month and year follow the same rule. "2" before "1" makes 21 and "9" before "199" makes
        // 9199, and both are refused, while a single digit replacing the whole text is kept.
        assertEquals("", DocumentFormatter.yearFilter.filter("9", 0, 1, new SpannableString("199"), 0, 0).toString());
        assertNull(DocumentFormatter.yearFilter.filter("2", 0, 1, new SpannableString("2015"), 0, 4));
    }
}
