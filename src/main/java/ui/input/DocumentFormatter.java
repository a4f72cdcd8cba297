/*
 * Validates and normalizes document fields typed on Android. Compiled patterns describe each
 * accepted shape, and isValid picks one by an integer type code and requires a full match. Several
 * InputFilter instances shape text as it is entered. The day, month and year filters rebuild the
 * would-be field text with editedText, then reject the edit by returning an empty string or accept
 * it by returning null. The conversion helpers map characters between two parallel lookalike
 * arrays by index, and every member is static, including the one calendar that the year filter
 * reuses.
 */
package ui.input;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DocumentFormatter {

    /**
     * Checked through matches, so the string must be 20 to 25 digits with nothing else; isValid
     * further narrows type 8 to lengths 20 or 25.
     */
    public static final Pattern accountNumberPattern = Pattern.compile("\\d{20,25}");
    // Keeps digits and Latin letters only, upper-cased.
    public static final InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // A single-character source is converted as a whole, without consulting start and end.
            if (charSequence.length() == 1) {
                return DocumentFormatter.toLatinAlphanumeric(charSequence);
            }
            // subSequence would throw IndexOutOfBoundsException on such a range, so the source is
            // handed back as it is.
            if (start < 0 || start > end || end > charSequence.length()) {
                return charSequence;
            }
            return DocumentFormatter.toLatinAlphanumeric(charSequence.subSequence(start, end));
        }
    };
    /**
     * Five to seventeen characters from this set of capitals and digits; I, O and Q are absent
     * from the set.
     */
    public static final Pattern alphanumericCodePattern = Pattern.compile("[ABCDEFGHJKLMNPRSTUVWXYZ0-9]{5,17}");
    /**
     * Shared by yearFilter, which resets it to the current time on every call before reading the
     * year.
     */
    public static final Calendar calendar = Calendar.getInstance();
    /**
     * Paired by position with latinLookalikes: index i here converts to index i there and back, so
     * both arrays hold twelve entries in matching order.
     */
    public static final char[] cyrillicLookalikes = {'\u0410', '\u0412', '\u0421', '\u0415', '\u041d', '\u041a', '\u041c', '\u041e',
            '\u0420', '\u0422', '\u0425', '\u0423'};
    /**
     * Same slice handling as alphanumericFilter, but converts with cyrillicToLatin, which keeps
     * every non-digit character instead of dropping it.
     */
    public static final InputFilter cyrillicToLatinFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend)
        {
            if (charSequence.length() == 1) {
                return DocumentFormatter.cyrillicToLatin(charSequence);
            }
            if (start < 0 || start > end || end > charSequence.length()) {
                return charSequence;
            }
            return DocumentFormatter.cyrillicToLatin(charSequence.subSequence(start, end));
        }
    };

    static {
        Pattern.compile("[9]{1}\\d{9}");
        Pattern.compile("");
        Pattern.compile("");
        Pattern.compile("\\d{2}");
        Pattern.compile("(\\d{2}|[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2})");
        Pattern.compile("\\d{6}");
    }

    // Accepts at most three digits and drops everything else.
    public static final InputFilter digitsFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend)
        {
            // Scans the whole source, not just start..end, and returns the built text as the
            // replacement; a paste of "a1b2c3d4" becomes "123". The three-digit cap counts only
            // digits in this edit, not those already in the field.
            int length = charSequence.length();
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < length; index++) {
                char charAt = charSequence.charAt(index);
                if (Character.isDigit(charAt) && sb.length() < 3) {
                    sb.append(charAt);
                }
            }
            return sb;
        }
    };
    public static final InputFilter dayFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // The text the edit leaves is checked: the typed or pasted characters in place of the
            // selection, at the cursor.
            String str = editedText(charSequence, start, end, spanned, dstart, dend);
            // A leading double zero can never become a valid day, so it is refused.
            if ("00".equals(str)) {
                return "";
            }
            // A deletion that empties the field fails to parse and returns "". That is the
            // same empty replacement, so deleting still works.
            try {
                // Example: field "3" with "5" typed after it gives "35", above 31, so the
                // keystroke is dropped; "31" returns null and the edit stands. A lone "0" parses
                // as 0 and is allowed, so "05" can follow.
                if (Integer.parseInt(str) > 31) {
                    return "";
                }
                return null;
            } catch (NumberFormatException unused) {
                return "";
            }
        }
    };
    /**
     * Indexes of this array line up with cyrillicLookalikes; see that field.
     */
    public static final char[] latinLookalikes = {'A', 'B', 'C', 'E', 'H', 'K', 'M', 'O', 'P', 'T', 'X', 'Y'};
    // Replaces the whole input with its Cyrillic form once it contains a Latin lookalike letter.
    public static final InputFilter latinToCyrillicFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend)
        {
            // Walks start..end looking for the first character whose upper case is in
            // latinLookalikes; if none is found, returning null keeps the edit unchanged.
            int pos = start;
            while (true) {
                if (pos >= end) {
                    return null;
                }
                char upperCase = Character.toUpperCase(charSequence.charAt(pos));
                char[] lookalikes = DocumentFormatter.latinLookalikes;
                int index = lookalikes.length;
                // Searches the array from its last entry down; index ends at the matching position
                // or at -1.
                while (true) {
                    index--;
                    if (index < 0) {
                        index = -1;
                        break;
                    } else if (upperCase == lookalikes[index]) {
                        break;
                    }
                }
                if (index != -1) {
                    break;
                }
                pos++;
            }
            // latinToCyrillic appends every character of the slice exactly once, so the converted
            // text has the same length and spans copied at offset 0 land on the same characters.
            char[] chars = new char[(end - start)];
            TextUtils.getChars(charSequence, start, end, chars, 0);
            CharSequence latinToCyrillic = DocumentFormatter.latinToCyrillic(new String(chars));
            // Plain sources get the converted text directly; spanned ones are wrapped so their
            // spans carry over.
            if (!(charSequence instanceof Spanned)) {
                return latinToCyrillic;
            }
            SpannableString spannableString = new SpannableString(latinToCyrillic);
            TextUtils.copySpansFrom((Spanned) charSequence, start, end, null, spannableString, 0);
            return spannableString;
        }
    };
    public static final Pattern lettersThenDigitsPattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}\\d{3}");
    public static final Pattern fourDigitsPattern = Pattern.compile("\\d{4}");
    public static final Pattern fourDigitsTwoLettersPattern = Pattern.compile("\\d{4}[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}");
    public static final InputFilter monthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            // Same scheme as dayFilter with 12 as the ceiling: "1" then "3" gives "13" and is
            // refused, while "1" then "2" is kept.
            String str = editedText(charSequence, start, end, spanned, dstart, dend);
            if ("00".equals(str)) {
                return "";
            }
            try {
                if (Integer.parseInt(str) > 12) {
                    return "";
                }
                return null;
            } catch (NumberFormatException unused) {
                return "";
            }
        }
    };
    /**
     * One letter, three digits, then two letters from the shared letter class, for example
     * "A123BC".
     */
    public static final Pattern platePattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{1}\\d{3}[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}");
    /**
     * Two digits, then two digits or two letters, then six digits: "1234567890" and "12AB567890"
     * both match, ten characters in all.
     */
    public static final Pattern seriesNumberPattern = Pattern.compile("\\d{2}(\\d{2}|[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2})\\d{6}");
    /**
     * The same shape with single spaces between the groups, as in "12 34 567890".
     */
    public static final Pattern seriesNumberSpacedPattern = Pattern.compile("\\d{2}[ ]{1}(\\d{2}|[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2})[ ]{1}\\d{6}");
    public static final Pattern singleLetterPattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{1}");
    public static final Pattern threeDigitsPattern = Pattern.compile("\\d{3}");
    public static final Pattern trailingThreeDigitsPattern = Pattern.compile("\\d{3}");
    public static final Pattern twoDigitCodePattern = Pattern.compile("\\d{2}");
    public static final Pattern twoDigitsPattern = Pattern.compile("\\d{2}");
    public static final Pattern twoLetterCodePattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}");
    public static final Pattern twoLetterPattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}");
    public static final Pattern twoLetterTailPattern = Pattern.compile("[abekmhopctyxABEKMHOPCTYX\u0430\u0432\u0435\u043a\u043c\u043d\u043e\u0440\u0441\u0442\u0443\u0445\u0410\u0412\u0415\u041a\u041c\u041d\u041e\u0420\u0421\u0422\u0423\u0425]{2}");
    public static final Pattern twoOrThreeDigitsPattern = Pattern.compile("\\d{2,3}");
    /**
     * Accepts 10 to 12 digits; isValid drops the 11-digit case with a separate length check.
     */
    public static final Pattern innNumberPattern = Pattern.compile("(\\d{10,12})");
    public static final Pattern longTextPattern = Pattern.compile("[\u0451\u0401a-zA-Z\u0430-\u044f\u0410-\u042f -]{255}");
    public static final Pattern trailingFourDigitsPattern = Pattern.compile("\\d{4}");
    // Rejects years starting with "00", four-digit years before 1900 and years after the current one.
    public static final InputFilter yearFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            String str = editedText(charSequence, start, end, spanned, dstart, dend);
            // Catches "00" and anything typed after it before parsing, since parseInt would read
            // "00" as a valid 0.
            if (str.startsWith("00")) {
                return "";
            }
            int year;
            try {
                year = Integer.parseInt(str);
            } catch (NumberFormatException unused) {
                return "";
            }
            // The 1900 floor applies only once four digits are present, so partial years such as
            // "1" or "19" pass while typing; "1850" is refused.
            if (str.length() == 4 && year < 1900) {
                return "";
            }
            Calendar now = DocumentFormatter.calendar;
            // The shared calendar is refreshed to now on each call, so the upper bound follows the
            // current year.
            now.setTimeInMillis(System.currentTimeMillis());
            if (year > now.get(Calendar.YEAR)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Letters outside A..Z after upper-casing, including Cyrillic ones, are dropped along with
     * punctuation and spaces; null or empty input gives "".
     */
    public static CharSequence toLatinAlphanumeric(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return "";
        }
        int length = charSequence.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char charAt = charSequence.charAt(i);
            if (Character.isDigit(charAt)) {
                sb.append(charAt);
            } else {
                char upperCase = Character.toUpperCase(charAt);
                if (upperCase >= 'A' && upperCase <= 'Z') {
                    sb.append(upperCase);
                }
            }
        }
        return sb;
    }

    /**
     * Digits are kept; other characters are upper-cased and, when found in cyrillicLookalikes,
     * swapped for the latinLookalikes entry at the same index. Characters with no counterpart stay
     * upper-cased, so the output length equals the input length.
     */
    public static CharSequence cyrillicToLatin(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return "";
        }
        int length = charSequence.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char charAt = charSequence.charAt(i);
            if (Character.isDigit(charAt)) {
                sb.append(charAt);
            } else {
                char upperCase = Character.toUpperCase(charAt);
                char[] lookalikes = cyrillicLookalikes;
                int index = lookalikes.length;
                while (true) {
                    index--;
                    if (index < 0) {
                        index = -1;
                        break;
                    } else if (upperCase == lookalikes[index]) {
                        break;
                    }
                }
                if (index != -1) {
                    upperCase = latinLookalikes[index];
                }
                sb.append(upperCase);
            }
        }
        return sb;
    }

    /**
     * Mirror of cyrillicToLatin: lookups go through latinLookalikes and replacements come from
     * cyrillicLookalikes at the same index.
     */
    public static CharSequence latinToCyrillic(CharSequence charSequence) {
        if (TextUtils.isEmpty(charSequence)) {
            return "";
        }
        int length = charSequence.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char charAt = charSequence.charAt(i);
            if (Character.isDigit(charAt)) {
                sb.append(charAt);
            } else {
                char upperCase = Character.toUpperCase(charAt);
                char[] lookalikes = latinLookalikes;
                int index = lookalikes.length;
                while (true) {
                    index--;
                    if (index < 0) {
                        index = -1;
                        break;
                    } else if (upperCase == lookalikes[index]) {
                        break;
                    }
                }
                if (index != -1) {
                    upperCase = cyrillicLookalikes[index];
                }
                sb.append(upperCase);
            }
        }
        return sb;
    }

    /**
     * Uses Matcher.matches, so the whole string must fit the pattern; a match inside a longer
     * string returns false.
     */
    public static boolean matches(String str, Pattern pattern) {
        return pattern.matcher(str).matches();
    }

    /**
     * The text an edit leaves: dest with its range dstart..dend replaced by source's start..end.
     */
    static String editedText(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Example: dest "12" with the cursor at 2 (dstart = dend = 2) and source "3" yields "123";
        // deleting both characters gives source "" with dstart 0 and dend 2, yielding "".
        return String.format("%s%s%s", dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length()));
    }

    /**
     * Dispatches on the type code to one rule; any code outside 0 to 8 returns false.
     */
    public static boolean isValid(int type, String str) {
        if (type == 0) {
            return !TextUtils.isEmpty(str) && matches(str, platePattern);
        }
        if (type == 1) {
            return !TextUtils.isEmpty(str) && matches(str, fourDigitsTwoLettersPattern);
        }
        if (type == 2) {
            return !TextUtils.isEmpty(str) && matches(str, lettersThenDigitsPattern);
        }
        if (type == 3) {
            return !TextUtils.isEmpty(str) && matches(str, twoOrThreeDigitsPattern);
        }
        // Types 4 and 5 share the ten-character series-and-number shape.
        if (type == 4 || type == 5) {
            return !TextUtils.isEmpty(str) && matches(str, seriesNumberPattern);
        }
        if (type == 6) {
            // Only the length is checked here, with no pattern.
            return str.length() >= 10;
        }
        if (type == 7) {
            // An 11-digit value fits innNumberPattern but fails the length test, so only 10 or 12
            // digits pass.
            return !TextUtils.isEmpty(str) && matches(str, innNumberPattern) && (str.length() == 10 || str.length() == 12);
        }
        if (type != 8) {
            return false;
        }
        // Likewise only 20 or 25 digits pass, and lengths 21 to 24 are refused.
        return !TextUtils.isEmpty(str) && matches(str, accountNumberPattern) && (str.length() == 20 || str.length() == 25);
    }

    public static String normalizeToLatin(String str) {
        // Upper-casing with Locale.ROOT keeps the result the same whatever the device language.
        return cyrillicToLatin(str).toString().toUpperCase(Locale.ROOT);
    }

    public static String normalizeToCyrillic(String str) {
        // Converts Latin lookalikes to their paired entries first, then upper-cases the whole
        // string with Locale.ROOT.
        return latinToCyrillic(str).toString().toUpperCase(Locale.ROOT);
    }

}
