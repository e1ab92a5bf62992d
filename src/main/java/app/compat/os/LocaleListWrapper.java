/*
 * Adapts a platform LocaleList to LocaleProvider, delegating equality, hashing and text to the
 * list and reporting its first entry as the current locale.
 */
package app.compat.os;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListWrapper implements LocaleProvider {
    public final LocaleList localeList;

    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public final Object getLocaleList() {
        return this.localeList;
    }

    /**
     * Compares this list with the other provider's underlying list object, so the argument must be
     * a LocaleProvider.
     */
    @Override
    public final boolean equals(Object other) {
        return this.localeList.equals(((LocaleProvider) other).getLocaleList());
    }

    @Override
    public final Locale get() {
        return this.localeList.get(0);
    }

    @Override
    public final int hashCode() {
        return this.localeList.hashCode();
    }

    @Override
    public final String toString() {
        return this.localeList.toString();
    }
}
