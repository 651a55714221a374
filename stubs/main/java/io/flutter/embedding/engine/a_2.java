package io.flutter.embedding.engine;

import android.content.Context;

import localeprovider.LocaleProvider;
import locales.LocaleSupport;
import plugincommon.Messenger;

/**
 * Stand-in for the UI engine (not rebuilt): it holds the messenger that the method channels run
 * on, which h().h() gives, and creates the app's LocaleSupport with a LocaleProvider on it.
 */
public class a_2 {

    /**
     * Stand-in for the engine's code executor, which owns the messenger.
     */
    public static class Executor {
        private final Messenger messenger = new Messenger();

        public Messenger h() {
            return messenger;
        }
    }

    private final Executor executor = new Executor();
    public final LocaleSupport localeSupport;

    public a_2(Context context) {
        localeSupport = new LocaleSupport(context, new LocaleProvider(executor.h()));
    }

    public Executor h() {
        return executor;
    }
}
