package app.compat.os;

import java.util.Locale;

/** A LocaleProvider over a plain array, for platforms without LocaleList. */
public final class LocaleArrayWrapper implements LocaleProvider {
    public final Locale[] locales;

    public LocaleArrayWrapper(Locale[] locales) {
        this.locales = locales;
    }

    @Override
    public Object getLocaleList() {
        return locales;
    }

    @Override
    public Locale get() {
        return locales.length > 0 ? locales[0] : null;
    }
}
