package com.selsario.gpuscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import plugincommon.MethodCall;
import plugincommon.Messenger;

/**
 * The start: launches the launcher activity under Robolectric, then plays the UI side for the
 * calls in the file named by -Dcalls, one a line: a method, then an optional argument (a JSON
 * object of strings for initializeParams, a plain string otherwise). Not run as a test by default.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String CHANNEL = "launcher.selsario.com/nativeCall";

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        Messenger messenger = activity.engine().h().h();
        int shown = printReceived(messenger, 0);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")))) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            Object argument = parts.length > 1 ? parts[1] : null;
            if (argument != null && parts[0].equals("initializeParams")) {
                argument = stringMap(new JSONObject(parts[1]));
            }
            System.out.println("-> " + parts[0] + (argument != null ? " " + argument : "") + " = "
                    + messenger.send(CHANNEL, parts[0], argument));
            if (parts[0].equals("runBenchmark")) {
                runNativeSide(activity);
            }
            shown = printReceived(messenger, shown);
        }
    }

    // Android's and the native library's part: the benchmark activity starts, hides its loading
    // dialog, ends with RESULT_OK, and its result goes back to the activity that started it.
    private static void runNativeSide(MainActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<GPUScoreActivity> benchmark =
                Robolectric.buildActivity(GPUScoreActivity.class, started.intent).setup();
        GPUScoreActivity gpuScore = benchmark.get();
        gpuScore.hideLoadingDialog();
        gpuScore.setResult(Activity.RESULT_OK);
        gpuScore.finish();
        benchmark.pause().stop().destroy();
        shadowOf(activity).receiveResult(started.intent, shadowOf(gpuScore).getResultCode(),
                shadowOf(gpuScore).getResultIntent());
    }

    private static Map<String, String> stringMap(JSONObject json) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    private static int printReceived(Messenger messenger, int shown) {
        List<MethodCall> received = messenger.received;
        for (MethodCall call : received.subList(shown, received.size())) {
            System.out.println("<- " + call.method + " " + call.arguments);
        }
        return received.size();
    }
}
