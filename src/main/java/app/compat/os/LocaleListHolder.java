/*
 * Holds a LocaleProvider and takes its equality, hash code and text from it, so two holders match
 * exactly when their providers do; static setup picks the platform LocaleList on Android N and
 * later and an array wrapper on older releases.
 */
package app.compat.os;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListHolder {
    public static final int EMPTY_SIZE;

    static {
        EMPTY_SIZE = 0;
        Locale[] locales = new Locale[0];
        // Builds an empty locale list once; the result is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleListApi.of(locales);
        } else {
            new LocaleArrayWrapper(locales);
        }
    }

    public final LocaleProvider localeList;

    public LocaleListHolder(LocaleProvider localeList) {
        this.localeList = localeList;
    }

    /**
     * Any other type, null included, is unequal; otherwise the providers' own equals decides.
     */
    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof LocaleListHolder)) {
            return false;
        }
        return this.localeList.equals(((LocaleListHolder) other).localeList);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }

    public static final class LocaleListApi {

        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList of(Locale... locales) {
            return new LocaleList(locales);
        }

    }

}
