/*
 * The constructor registers resourceLookup with the LocaleProvider. storeLocales copies a
 * configuration's locale list into the provider. lookupLocale picks one of the app's locales by
 * the device's preference order. parseLocale turns tags such as "zh_Hant_TW" into Locale objects
 * for resourceLookup.
 */
package locales;

import localeprovider.LocaleProvider;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Support storing device Locale list and looking a locale matching Android resources in the
 * device Locale list.
 */
public class LocaleSupport {

    private final Context context;
    private final LocaleProvider localeProvider;

    /**
     * Finds a string resource by name. With a locale, it reads from a context configured for that
     * locale; otherwise it reads from the base context. It returns null when getIdentifier finds
     * no string of that name and returns 0.
     */
    final LocaleProvider.ResourceLookup resourceLookup = new LocaleProvider.ResourceLookup() {
        @Override
        public String lookup(String key, String locale) {
            Context targetContext = context;
            if (locale != null) {
                Locale l = parseLocale(locale);
                Configuration conf = new Configuration(context.getResources().getConfiguration());
                conf.setLocale(l);
                targetContext = context.createConfigurationContext(conf);
            }

            String packageName = context.getPackageName();
            int resId = targetContext.getResources().getIdentifier(key, "string", packageName);
            String value = null;
            if (resId != 0) {
                value = targetContext.getResources().getString(resId);
            }
            return value;
        }
    };

    public LocaleSupport(Context context, LocaleProvider localeProvider) {
        this.context = context;
        this.localeProvider = localeProvider;
        localeProvider.setResourceLookup(resourceLookup);
    }

    /**
     * Underscores count as hyphens. A four-letter second part is a script, passed to Locale as the
     * variant; a following two- or three-letter part is the country. "zh_Hant_TW" gives zh, TW,
     * Hant. Later parts are ignored.
     */
    public static Locale parseLocale(String localeString) {
        localeString = localeString.replace('_', '-');
        // A limit of -1 keeps trailing empty parts, such as in "en-"; an empty part matches
        // neither length test and is skipped.
        String[] parts = localeString.split("-", -1);
        int i = 0;
        String lang = parts[i++];
        String variant = "";
        if (parts.length > i && parts[i].length() == 4) {  // script (language, country, variant)
            variant = parts[i++];
        }
        String country = "";
        if (parts.length > i && parts[i].length() >= 2 && parts[i].length() <= 3) {
            country = parts[i++];
        }
        return new Locale(lang, country, variant);
    }

    /**
     * Match locale from an app specific list to the device locale fallback list.
     */
    public Locale lookupLocale(List<Locale> appSupportedLocales) {
        // Any non-empty list always yields a locale.
        if (appSupportedLocales == null || appSupportedLocales.isEmpty()) {
            return null;
        }

        List<Locale.LanguageRange> lrl = new ArrayList<>();

        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        // Each device locale, in preference order, adds three ranges from most to least specific.
        // For zh-Hant-TW these are zh-Hant-TW, zh and zh-*.
        for (int i = 0, size = localeList.size(); i < size; i++) {
            Locale locale = localeList.get(i);
            String tag = locale.getLanguage();
            if (!locale.getScript().isEmpty()) {
                tag += "-" + locale.getScript();
            }
            if (!locale.getCountry().isEmpty()) {
                tag += "-" + locale.getCountry();
            }
            // Match locale with variants by script and country
            lrl.add(new Locale.LanguageRange(tag));
            // Match language only
            lrl.add(new Locale.LanguageRange(locale.getLanguage()));
            // Match language with any script
            lrl.add(new Locale.LanguageRange(locale.getLanguage() + "-*"));
        }

        // Locale.lookup tries ranges in list order, so an earlier device locale wins over a later
        // one even on a looser match. The first app locale is the fallback.
        Locale l = Locale.lookup(lrl, appSupportedLocales);
        if (l != null) {
            return l;
        }
        // Return default and make sure that there always a match
        return appSupportedLocales.get(0);
    }

    /**
     * Copies the locales in their original order into a plain list for the provider.
     */
    public void storeLocales(Configuration configuration) {
        List<Locale> ll = new ArrayList<>();

        LocaleList localeList = configuration.getLocales();
        for (int i = 0, size = localeList.size(); i < size; i++ ) {
            ll.add(localeList.get(i));
        }
        localeProvider.setLocales(ll);
    }
}
