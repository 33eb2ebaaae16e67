/*
 * Builds a context whose resources use a given locale. wrap copies the context's current
 * configuration, sets the locale on the copy, and also makes that locale the process-wide default
 * LocaleList. It returns a new context built from that configuration.
 */
package com.ko.toeic.categoryword.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

public abstract class LocaleContextWrapper extends ContextWrapper {
    protected LocaleContextWrapper() {
        super(null);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        // Copies the configuration so the source context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(newLocale);

        LocaleList localeList = new LocaleList(newLocale);
        // This also changes the default for the whole process, not only for the returned context.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);

        context = context.createConfigurationContext(configuration);

        return new ContextWrapper(context);
    }
}
