package app.compat.os;

import java.util.Locale;

/** A list of locales, held as the platform LocaleList or as an array. */
public interface LocaleProvider {
    Object getLocaleList();

    Locale get();
}
