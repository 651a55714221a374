/*
 * Robolectric tests of HardwareInfo's static getters for CPU, GPU, device, RAM, model and OS name.
 * Most of these getters return JSON text that the tests parse with org.json. Robolectric shadows
 * supply the inputs: build values through ShadowBuild, display size, memory size and system
 * features. The CPU test gets its expected counts from the host's /proc/cpuinfo and its processor
 * count from the JVM. Tests that change the default locale restore it afterwards.
 */
package com.selsario.gpuscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HardwareInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cpuInformationHasOneModulePerCpuVariant() throws Exception {
        // Arm kernels list a CPU variant per core; x86 ones list none.
        Set<String> variants = new HashSet<>();
        // A line such as "CPU variant\t: 0x1" splits into a key and a value; both are trimmed
        // before comparing.
        for (String line : Files.readAllLines(Paths.get("/proc/cpuinfo"))) {
            String[] parts = line.split(":");
            if (parts.length > 1 && parts[0].trim().equals("CPU variant")) {
                // The set keeps one entry per distinct variant: eight cores reporting two distinct
                // variants give two modules.
                variants.add(parts[1].trim());
            }
        }
        JSONObject cpu = new JSONObject(HardwareInfo.getCPUInformation());
        // Logical cores must equal the processors the JVM sees, whatever the variant count.
        assertEquals(Runtime.getRuntime().availableProcessors(), cpu.getInt("logicalCores"));
        assertEquals(variants.size(), cpu.getJSONArray("modules").length());
        List<String> names = HardwareInfo.getCPUNames();
        assertEquals(variants.size(), names.size());
        for (String name : names) {
            // The name is the assertion message, so a failure shows which name lacks the
            // Build.HARDWARE prefix and its space.
            assertTrue(name, name.startsWith(Build.HARDWARE + " "));
        }
    }

    @Test
    public void gpuInformationNamesTheGpu() throws Exception {
        // Only the first GPU module is checked.
        JSONObject module = new JSONObject(HardwareInfo.getGPUInformation()).getJSONArray("modules").getJSONObject(0);
        assertEquals("Stand-in", module.getString("vendor"));
        assertEquals("Placeholder GPU", module.getString("model"));
        assertEquals(List.of("Stand-in Placeholder GPU"), HardwareInfo.getGPUNames());
    }

    @Test
    public void generalDeviceInformationHasDeviceAndRealDisplaySize() throws Exception {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The real size is set on the shadow display, and the resolution is expected to come from
        // it.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealWidth(1080);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(2400);

        JSONObject device = new JSONObject(HardwareInfo.getGeneralDeviceInformation(activity));
        assertEquals(Build.BRAND, device.getString("brand"));
        // The lowercase manufacturer is capitalized and put before the model.
        assertEquals("Acme X1", device.getString("model"));
        assertEquals("acme", device.getString("manufacturer"));
        assertEquals("Android " + Build.VERSION.RELEASE, device.getString("os"));
        assertEquals(1080, device.getJSONObject("resolution").getInt("width"));
        assertEquals(2400, device.getJSONObject("resolution").getInt("height"));
    }

    @Test
    public void modelNamesTheMakerOnce() {
        ShadowBuild.setManufacturer("acme");
        // A model that already begins with the manufacturer gets no second copy; both inputs give
        // the same name.
        ShadowBuild.setModel("acme X1");
        assertEquals("Acme X1", HardwareInfo.getModel());
        ShadowBuild.setModel("X1");
        assertEquals("Acme X1", HardwareInfo.getModel());
    }

    @Test
    public void ramInLargestUnitWithTwoDecimalsAndAPoint() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, while the expected text uses a point, so
        // the amount must not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            // 8000000000 / 1024^3 = 7.4506, so GB is the largest whole unit and two decimals give
            // "7.45 GB".
            setTotalMemory(8000000000L);
            assertEquals("7.45 GB", new JSONObject(HardwareInfo.getRAMInformation(context))
                    .getJSONArray("modules").getJSONObject(0).getString("amount"));
            // 536870913 bytes is just under 1 GB; 536870913 / 1024^2 = 512.000001, which rounds to
            // "512 MB" with no trailing ".00".
            setTotalMemory(512L * 1024 * 1024 + 1);
            assertEquals(List.of("512 MB"), HardwareInfo.getRAMModules(context));
        } finally {
            // Restores the default locale so later tests in the same JVM keep their formatting.
            Locale.setDefault(locale);
        }
    }

    /**
     * Puts totalMem on the ActivityManager shadow, and the RAM getters are expected to report that
     * value.
     */
    private void setTotalMemory(long bytes) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = bytes;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
    }

    @Test
    public void osNameMarksChromeOs() {
        String android = "Android " + Build.VERSION.RELEASE;
        assertEquals(android, HardwareInfo.getOSName(context));
        // Once this system feature is present, the OS name is expected to carry a "ChromeOS - "
        // prefix.
        shadowOf(context.getPackageManager()).setSystemFeature("org.chromium.arc.device_management", true);
        assertEquals("ChromeOS - " + android, HardwareInfo.getOSName(context));
    }
}
