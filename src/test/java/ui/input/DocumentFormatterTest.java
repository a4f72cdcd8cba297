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
        assertNull(DocumentFormatter.dayFilter.filter("1", 0, 1, three, 1, 1));
        assertEquals("", DocumentFormatter.dayFilter.filter("5", 0, 1, three, 1, 1).toString());
    }
}
