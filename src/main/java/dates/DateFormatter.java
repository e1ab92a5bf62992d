/*
 * Formats and parses dates with SimpleDateFormat, building a new formatter on every call. Many
 * named methods are aliases of the three core ones. Formatting takes either the device locale or a
 * language code. Parsing always uses English, and the date-offset helper always formats in "en".
 */
package dates;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date text in a pattern, and back; a null date gives "" and an unreadable text gives null. */
public final class DateFormatter {
    /** Thai short month names, January first. */
    public static final String[] MONTH_NAMES = Arrays.copyOf(new DateFormatSymbols(new Locale("th")).getShortMonths(), 12);
    /**
     * Both names refer to the same array, so a change through either is seen by both.
     */
    public static final String[] monthNames = MONTH_NAMES;

    private DateFormatter() {
    }

    public static String format(Date date, String pattern) {
        // An invalid pattern throws IllegalArgumentException, which is not caught here.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** The date in the pattern, with month and day names in the given language ("th", "en"). */
    public static String format(String pattern, String language, Date date) {
        // Only the language is set, with no country, so names follow that language whatever the
        // device locale is.
        return date == null ? "" : new SimpleDateFormat(pattern, new Locale(language)).format(date);
    }

    public static String formatWithLocale(String pattern, String language, Date date) {
        return format(pattern, language, date);
    }

    public static String formatDateLocale(String pattern, String language, Date date) {
        return format(pattern, language, date);
    }

    public static String formatDateWithLocale(String pattern, String language, Date date) {
        return format(pattern, language, date);
    }

    public static String formatLocale(String pattern, String language, Date date) {
        return format(pattern, language, date);
    }

    public static String formatDateLocalized(String pattern, String language, Date date) {
        return format(pattern, language, date);
    }

    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Parses with English rules so that English month names are read whatever the device
            // language is.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            // Text the pattern cannot read gives null, the same as null input.
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /** Today moved by the given count of days, as "yyyy-MM-dd". */
    public static String dateWithOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the month and year as needed; for example, -1 on the first of a month
        // gives the previous month's last day.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format("yyyy-MM-dd", "en", calendar.getTime());
    }

    public static String daysFromToday(int days) {
        return dateWithOffset(days);
    }
}
