package localeprovider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import plugincommon.MethodChannel;
import plugincommon.Messenger;

/**
 * Replacement for the UI toolkit's localization channel: hands the locales it is given on to the
 * UI side (setLocale, language tags in order) and answers the UI side's getStringResource
 * (arguments key and locale) through the ResourceLookup.
 */
public class LocaleProvider {

    public interface ResourceLookup {
        String lookup(String key, String locale);
    }

    private final MethodChannel channel;
    private ResourceLookup resourceLookup;

    public LocaleProvider(Messenger messenger) {
        channel = new MethodChannel(messenger, "localization");
        channel.setMethodCallHandler((call, result) -> {
            if (call.method.equals("getStringResource")) {
                Map<String, String> arguments = call.arguments();
                result.success(resourceLookup.lookup(arguments.get("key"), arguments.get("locale")));
            } else {
                result.notImplemented();
            }
        });
    }

    public void setResourceLookup(ResourceLookup resourceLookup) {
        this.resourceLookup = resourceLookup;
    }

    public void setLocales(List<Locale> locales) {
        List<String> tags = new ArrayList<>();
        for (Locale locale : locales) {
            tags.add(locale.toLanguageTag());
        }
        channel.invokeMethod("setLocale", tags, null);
    }
}
