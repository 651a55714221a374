package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.a_2;

/**
 * Stand-in for the UI engine's host activity (the engine itself is not rebuilt). When created, it
 * starts the engine stand-in, hands it to C for configuration, and stores the configuration's
 * locales, as the real host does.
 */
public class d_2 extends Activity {
    private a_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new a_2(this);
        C(engine);
        engine.localeSupport.storeLocales(getResources().getConfiguration());
    }

    /**
     * Configures the engine once it exists; subclasses set up their channels here.
     */
    public void C(a_2 flutterEngine) {
    }

    /**
     * The running engine, through which the UI side reaches this activity.
     */
    public a_2 engine() {
        return engine;
    }
}
