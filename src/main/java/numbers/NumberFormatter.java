/*
 * formatCurrency and formatDecimal both call format, which builds a new DecimalFormat on every
 * call.
 */
package numbers;

import java.text.DecimalFormat;

/** Numbers as "#,##0" text with the given count of decimals. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    public static String format(double value, int decimals) {
        // The default locale's symbols are used. format(1234.5, 2) gives "1,234.50", and with 0 or
        // fewer decimals there is no fraction, so 1234.56 gives "1,235".
        return new DecimalFormat(decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0").format(value);
    }

    public static String formatCurrency(double value, int decimals) {
        return format(value, decimals);
    }

    public static String formatDecimal(double value, int decimals) {
        return format(value, decimals);
    }
}
