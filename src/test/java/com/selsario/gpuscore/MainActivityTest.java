/*
 * Drives MainActivity the way its UI side would, through the Messenger reached from the activity's
 * engine. call sends a method and argument on Start.CHANNEL and returns the reply.
 * Messenger.received records the calls that go the other way, back to the UI side. The tests cover
 * several steps: initializeParams building benchmarkIntent, runBenchmark starting that intent for
 * a result, and result codes coming back as benchmarkEnded. Others cover the native library's
 * answers, system information, and the "success" reply to no-op and unknown methods.
 */
package com.selsario.gpuscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugincommon.MethodCall;
import plugincommon.Messenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private Messenger messenger;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        messenger = activity.engine().h().h();
    }

    /**
     * Returns the reply exactly as the activity gives it: a string, a boolean or null.
     */
    private Object call(String method, Object argument) {
        return messenger.send(Start.CHANNEL, method, argument);
    }

    private Intent initializeParams(Map<String, String> params) {
        // initializeParams replies "0"; the intent it builds is read back from the activity's
        // field.
        assertEquals("0", call("initializeParams", new HashMap<>(params)));
        return activity.benchmarkIntent;
    }

    @Test
    public void initializeParamsBuildsBenchmarkIntentWithDefaultReportPath() {
        Intent intent = initializeParams(Map.of("Scene", "Expedition"));
        assertEquals(GPUScoreActivity.class.getName(), intent.getComponent().getClassName());
        // Without a ReportPath parameter the extra is this template, kept with its placeholders
        // unexpanded; other parameters become extras under their own names.
        assertEquals("${EXTERNAL_PATH}/Results/result-${TIMESTAMP}-${LOOP_COUNT}.json",
                intent.getStringExtra("ReportPath"));
        assertEquals("Expedition", intent.getStringExtra("Scene"));
    }

    @Test
    public void givenReportPathWinsOverDefault() {
        // A given ReportPath replaces the default template.
        assertEquals("/sdcard/r.json", initializeParams(Map.of("ReportPath", "/sdcard/r.json")).getStringExtra("ReportPath"));
    }

    @Test
    public void runBenchmarkStartsBenchmarkForResult() {
        Intent intent = initializeParams(Map.of());
        assertEquals("success", call("runBenchmark", null));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The benchmark is started with request code 200 and the intent that initializeParams
        // built.
        assertEquals(200, started.requestCode);
        assertEquals(intent.getComponent(), started.intent.getComponent());
    }

    @Test
    public void benchmarkEndedReachesUiSideWithOkAsZeroCancelAsMinusOneAndOtherCodesUnchanged() {
        Intent intent = initializeParams(Map.of());
        call("runBenchmark", null);
        // The list is live, so its last entry after each receiveResult is the call that result
        // produced.
        List<MethodCall> received = messenger.received;
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("benchmarkEnded", received.get(received.size() - 1).method);
        // Android's RESULT_OK is -1 and RESULT_CANCELED is 0; the activity swaps them, so OK
        // reaches the UI side as 0 and cancel as -1.
        assertEquals(0, received.get(received.size() - 1).arguments);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, received.get(received.size() - 1).arguments);
        shadowOf(activity).receiveResult(intent, 5, null);
        // Any other code, here 5, passes through unchanged.
        assertEquals(5, received.get(received.size() - 1).arguments);
    }

    @Test
    public void nativeLibraryAnswersVrsAndDeviceSupport() {
        assertEquals(false, call("isVrsSupported", null));
        // deviceSupported accepts the exact name getSoCName returns; another name and an empty
        // string are rejected.
        assertEquals(true, call("deviceSupported", call("getSoCName", null)));
        assertEquals(false, call("deviceSupported", "Other GPU"));
        assertEquals(false, call("deviceSupported", ""));
    }

    @Test
    public void reportsSystemInformation() {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 8000000000L;
        // 8000000000 bytes is 7.45 GB, as in the RAM test of HardwareInfoTest.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        assertEquals("Android " + Build.VERSION.RELEASE, call("getSystemName", null));
        // The system version is a fixed text and the environment parameters an empty string,
        // whatever the device.
        assertEquals("System Version", call("getSystemVersion", null));
        assertEquals("Acme X1", call("getModelName", null));
        assertEquals("Stand-in Placeholder GPU", call("getSoCName", null));
        assertEquals("7.45 GB", call("getRAMAmount", null));
        assertEquals("", call("getEnvironmentParams", null));
    }

    @Test
    public void noOpAndUnknownMethodsReplySuccess() {
        for (String method : new String[] {"shutdownBenchmark", "deleteResults", "getNativeResolution",
                "openBenchmarkWindow", "closeBenchmarkWindow", "unknownMethod"}) {
            assertEquals(method, "success", call(method, null));
        }
        // None of these calls builds a benchmark intent; only initializeParams does.
        assertNull(activity.benchmarkIntent);
    }
}
