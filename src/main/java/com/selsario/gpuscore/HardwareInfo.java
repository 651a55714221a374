/*
 * Gathers CPU, GPU, RAM, model and OS details from Build fields, /proc and /sys files, OpenGL ES
 * strings and system services. Results come back as JSON strings or plain text. The three
 * get...Information methods for CPU, GPU and RAM put one entry per unit in a "modules" array. The
 * matching names/modules methods parse that string back and take one field from each entry. JSON
 * and I/O failures are printed, not thrown, so callers can get missing fields or an empty list.
 */
package com.selsario.gpuscore;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.opengl.GLES31;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hardware information through device specific APIs.
 */

@Keep
public class HardwareInfo {

    /**
     * Upper-cases only the first character; null or empty gives an empty string. For example, "abc
     * x" becomes "Abc x".
     */
    private static String capitalize(String str) {
        if(str == null || str.length() == 0) {
            return "";
        }

        char first = str.charAt(0);
        if(Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Returns {logicalCores, modules[]} with one module per distinct CPU_variant value in
     * /proc/cpuinfo. With no such lines, the modules array is empty.
     */
    public static String getCPUInformation() {
        JSONObject cpuJSON = new JSONObject();
        JSONArray cpuArray = new JSONArray();
        Set<String> cpuVariants = new HashSet<>();
        int cores = 0;
        int step = 0;

        // Get the CPU variants (different CPU cores) of the device.
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fileReader);
            String line = null;
            while((line = br.readLine()) != null) {
                String[] splitText = line.split(":");
                if(splitText.length > 1) {
                    // Spaces in the key become underscores, so "CPU variant" matches. The HashSet
                    // keeps one entry per distinct variant.
                    String key = splitText[0].trim().replace(" ","_");
                    if(key.equals("CPU_variant")) cpuVariants.add(splitText[1].trim());
                }
            }
            br.close();
        }  catch(IOException e) {
            e.printStackTrace();
        }

        try {
            cores = Runtime.getRuntime().availableProcessors();
            cpuJSON.put("logicalCores", cores);
            // Assume that we have the same amount of cores and threads
            if(cpuVariants.size() > 1) {
                // Cores are split evenly across variants. 8 logical cores and 2 variants give step
                // 4 and 4 cores per module, so cpu0 and cpu4 are read. Integer division drops
                // remainders: 6 cores and 4 variants give 1. With one variant, step stays 0 and
                // cores keeps the full count.
                step = cores / cpuVariants.size();
                cores = cores / cpuVariants.size();
            }
            // For each cpu variant found add a corresponding JSON object.
            for(int i = 0; i < cpuVariants.size(); i++) {
                JSONObject cpuJSONObject = new JSONObject();
                cpuJSONObject.put("vendor", Build.MANUFACTURER);
                cpuJSONObject.put("name", Build.HARDWARE);
                try {
                    // Each module reads the frequency of core i * step, the first core of its
                    // group.
                    String maxSpeedPath = "/sys/devices/system/cpu/cpu"+ (step * i) + "/cpufreq/cpuinfo_max_freq";
                    FileReader fileReader = new FileReader(maxSpeedPath);
                    BufferedReader br = new BufferedReader(fileReader);
                    String maxSpeedStr = br.readLine();
                    br.close();

                    // The file holds kHz, so 2841600 becomes "2.8416 GHz". Values of 1 GHz or less
                    // fall to MHz, and 1 MHz or less set no speedMax.
                    double maxSpeed = Double.parseDouble(maxSpeedStr);
                    double maxSpeedGHz = maxSpeed / 1000000;
                    double maxSpeedMHz = maxSpeed / 1000;
                    if(maxSpeedGHz > 1) {
                        cpuJSONObject.put("speedMax", maxSpeedGHz + " GHz");
                    } else if(maxSpeedMHz > 1) {
                        cpuJSONObject.put("speedMax", maxSpeedMHz + " MHz");
                    }
                } catch(Exception ex) {
                    // Any failure reading or parsing the frequency only drops speedMax for that
                    // module.
                    ex.printStackTrace();
                }
                // architecture and cores hold the same values in every module.
                cpuJSONObject.put("architecture", System.getProperty("os.arch"));
                cpuJSONObject.put("cores", cores);
                cpuArray.put(cpuJSONObject);
            }
            cpuJSON.put("modules", cpuArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cpuJSON.toString();
    }

    /**
     * Rebuilds all CPU data through getCPUInformation. optString gives "" for a missing speedMax,
     * which leaves a trailing space after the name.
     */
    public static ArrayList<String> getCPUNames() {
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(getCPUInformation());
            JSONArray modules = object.getJSONArray("modules");
            for(int i = 0; i < modules.length(); i++) {
                JSONObject cpuJSON = (JSONObject) modules.get(i);
                names.add(cpuJSON.optString("name") + " " + cpuJSON.optString("speedMax"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    public static String getGPUInformation() {
        // glGetString is called between initialize and release. An initialize failure is only
        // printed, and the reads still run.
        GpuSupport gpu = new GpuSupport();
        try {
            gpu.initialize();
        } catch (GpuSupport.GpuSupportException ex) {
            ex.printStackTrace();
        }

        final String vendorString = GLES31.glGetString(GLES31.GL_VENDOR);
        final String rendererString = GLES31.glGetString(GLES31.GL_RENDERER);

        gpu.release();

        JSONObject gpuJSON = new JSONObject();
        JSONObject module = new JSONObject();

        try {
            module.put("vendor", vendorString);
            module.put("model", rendererString);
            module.put("name", vendorString + " " + rendererString);
            JSONArray array = new JSONArray();
            array.put(module);
            gpuJSON.put("modules", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gpuJSON.toString();
    }

    /**
     * Yields the combined vendor and renderer name of the single GPU module.
     */
    public static ArrayList<String> getGPUNames() {
        ArrayList<String> names = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(getGPUInformation());
            JSONArray modules = object.getJSONArray("modules");
            for(int i = 0; i < modules.length(); i++) {
                JSONObject gpuJSON = (JSONObject) modules.get(i);
                names.add(gpuJSON.optString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Also records the full display size in pixels; getRealMetrics counts areas covered by system
     * bars.
     */
    public static String getGeneralDeviceInformation(Activity act) {
        JSONObject deviceJSON = new JSONObject();

        try {
            deviceJSON.put("brand", Build.BRAND);

            // Manufacturer, check if model field contains it
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The manufacturer is not repeated when the model already starts with it, ignoring
            // case. Maker "abc" with model "abc 5" gives "Abc 5"; with model "X1" it gives "Abc
            // X1".
            if(model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                deviceJSON.put("model", capitalize(model));
            } else {
                deviceJSON.put("model", capitalize(manufacturer) + " " + model);
            }
            deviceJSON.put("manufacturer", manufacturer);
            deviceJSON.put("os", "Android " + Build.VERSION.RELEASE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = act.getWindowManager();
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            JSONObject resolution = new JSONObject();
            resolution.put("width", screenWidth);
            resolution.put("height", screenHeight);
            deviceJSON.put("resolution", resolution);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return deviceJSON.toString();
    }

    public static String getModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if(model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getOSName(Context context) {
        String os = "Android " + Build.VERSION.RELEASE;
        // A device reporting this feature gets a "ChromeOS - " prefix.
        boolean chromeOS = context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
        if(chromeOS) {
            os = "ChromeOS - " + os;
        }
        return os;
    }

    /**
     * Returns a single module whose amount is totalMem scaled by powers of 1024 and formatted with
     * at most two decimals.
     */
    public static String getRAMInformation(Context context) {
        String memoryStr;
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long mem = memInfo.totalMem;
        double oneKiB = 1024;//Kibibyte
        double oneMiB = oneKiB * oneKiB;//Mebibyte
        double oneGiB = oneMiB * oneKiB;//Gibibyte
        final double oneTiB = oneGiB * oneKiB;//Tebibyte

        // Picks the largest unit whose value exceeds 1. For example, 6,000,000,000 bytes gives
        // 5.59 GiB, shown as "5.59 GB".
        double memSizeMiB = mem / oneMiB;
        double memSizeGiB = mem / oneGiB;
        double memSizeTiB = mem / oneTiB;
        DecimalFormat twoDFormat = new DecimalFormat("#.##");
        if(memSizeTiB > 1.0) {
            memoryStr = twoDFormat.format(memSizeTiB) + " TB";
        } else if(memSizeGiB > 1.0) {
            memoryStr = twoDFormat.format(memSizeGiB) + " GB";
        } else if(memSizeMiB > 1.0) {
            memoryStr = twoDFormat.format(memSizeMiB) + " MB";
        } else {
            memoryStr = twoDFormat.format(mem) + " KB";
        }

        // Ensure that we don't have a comma instead of a point due to locale.
        memoryStr = memoryStr.replace(",", ".");
        JSONObject ramJSON = new JSONObject();
        JSONObject module = new JSONObject();
        try {
            module.put("amount", memoryStr);
            JSONArray array = new JSONArray();
            array.put(module);
            ramJSON.put("modules", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ramJSON.toString();
    }

    /**
     * Returns at most one entry, the formatted amount from getRAMInformation.
     */
    public static ArrayList<String> getRAMModules(Context context) {
        ArrayList<String> amount = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(getRAMInformation(context));
            JSONArray modules = object.getJSONArray("modules");
            for(int i = 0; i < modules.length(); i++) {
                JSONObject ramJSON = (JSONObject) modules.get(i);
                amount.add(ramJSON.optString("amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return amount;
    }
}
