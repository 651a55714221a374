/*
 * Robolectric tests of LocaleSupport, run with the fr-rCA resource qualifier so that French
 * (Canada) is the device locale. When the activity starts, it sends setLocale to the UI side with
 * the configuration's locales as language tags, and storeLocales sends them again. Other tests
 * cover string lookup on the "localization" channel, parseLocale and lookupLocale. The
 * LocaleSupport and Messenger are both taken from the activity's engine.
 */
package locales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.Configuration;
import android.os.LocaleList;

import com.selsario.gpuscore.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import plugincommon.MethodCall;
import plugincommon.Messenger;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fr-rCA")
public class LocaleSupportTest {
    private LocaleSupport localeSupport;
    private Messenger messenger;

    @Before
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        localeSupport = activity.engine().localeSupport;
        messenger = activity.engine().h().h();
    }

    @Test
    public void uiSideReceivesTheConfigurationsLocalesInOrder() {
        // setLocale is the first call the UI side receives, sent while the activity is set up.
        MethodCall atStart = messenger.received.get(0);
        assertEquals("setLocale", atStart.method);
        // The fr-rCA qualifier arrives as the hyphenated tag "fr-CA".
        assertEquals(List.of("fr-CA"), atStart.arguments);

        Configuration configuration = new Configuration();
        configuration.setLocales(new LocaleList(Locale.GERMANY, Locale.US));
        localeSupport.storeLocales(configuration);
        // The tags keep the configuration's order, each with a hyphen separator.
        assertEquals(List.of("de-DE", "en-US"), messenger.received.get(messenger.received.size() - 1).arguments);
    }

    @Test
    public void uiSideLooksUpAppStringsByName() {
        assertEquals("GPUScore Expedition", messenger.send("localization", "getStringResource", Map.of("key", "app_name")));
        // The locale argument uses an underscore form, and the lookup still returns the app name.
        assertEquals("GPUScore Expedition",
                messenger.send("localization", "getStringResource", Map.of("key", "app_name", "locale", "de_DE")));
        // An unknown key yields null instead of an error.
        assertNull(messenger.send("localization", "getStringResource", Map.of("key", "no_such_string")));
    }

    @Test
    public void parseLocaleTakesEitherSeparatorScriptAndCountryOfTwoOrThreeCharacters() {
        assertEquals(new Locale("en", "US"), LocaleSupport.parseLocale("en_US"));
        assertEquals(new Locale("es", "419"), LocaleSupport.parseLocale("es-419"));
        // Three parts are read as language, script and country, and the expected Locale puts the
        // script in the variant slot.
        assertEquals(new Locale("zh", "TW", "Hant"), LocaleSupport.parseLocale("zh_Hant_TW"));
        // A country part longer than three characters is dropped, leaving only the language.
        assertEquals(new Locale("de"), LocaleSupport.parseLocale("de-Deutschland"));
    }

    @Test
    public void lookupLocaleMatchesDevicePreferenceOrFallsBackToFirst() {
        // The device locale is fr-CA, so FRENCH matches on language even though it comes second in
        // the list.
        assertEquals(Locale.FRENCH, localeSupport.lookupLocale(List.of(Locale.ENGLISH, Locale.FRENCH)));
        // With no match, the first candidate is returned; a null or empty list gives null.
        assertEquals(Locale.GERMAN, localeSupport.lookupLocale(List.of(Locale.GERMAN, Locale.ITALIAN)));
        assertNull(localeSupport.lookupLocale(null));
        assertNull(localeSupport.lookupLocale(List.of()));
    }
}
