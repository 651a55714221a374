/*
 * Sets up a method channel in C and routes each incoming call by name in handleMethodCall.
 * initializeParams builds the Intent for GPUScoreActivity, runBenchmark starts it, and other names
 * answer hardware queries through HardwareInfo and DeviceInformation. runBenchmark uses the Intent
 * stored by initializeParams, so that call must come first. When the launched activity returns,
 * onActivityResult reports the result code back over the same channel as benchmarkEnded.
 */
package com.selsario.gpuscore;

import android.app.Activity;
import android.content.Intent;

import plugincommon.MethodCall;
import plugincommon.MethodChannel;

import io.flutter.embedding.android.d_2;
import io.flutter.embedding.engine.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends d_2 {

    Intent benchmarkIntent;
    DeviceInformation deviceInfo;
    MethodChannel.MethodChannelResult pendingResult = null;

    MethodChannel channel;

    private void handleMethodCall(MethodCall call, MethodChannel.MethodChannelResult result) {
        Object res;

        if(call.method.equals("initializeParams")) {
            // The arguments must be a string map. Each entry becomes an Intent extra, so a
            // ReportPath key from the caller replaces the default set just before.
            HashMap<String,String> params = call.arguments();
            benchmarkIntent = new Intent(this, GPUScoreActivity.class);
            // The ${...} placeholders are stored as literal text in the extra.
            String path = "${EXTERNAL_PATH}/Results/result-${TIMESTAMP}-${LOOP_COUNT}.json";
            benchmarkIntent.putExtra("ReportPath", path);
            for(Map.Entry<String,String> entry : params.entrySet()) {
                benchmarkIntent.putExtra(entry.getKey(), entry.getValue());
            }
            res = "0";
        } else if(call.method.equals("runBenchmark")) {
            pendingResult = result;
            launchBenchmark();
            // The reply goes out right after the launch, not when the benchmark ends; the end
            // arrives later through benchmarkEnded.
            result.success("success");
            return;
        } else if(call.method.equals("isVrsSupported")) {
            res = deviceInfo.supportsVRS();
        } else if(call.method.equals("deviceSupported")) {
            String deviceName = call.arguments();
            res = deviceInfo.deviceSupported(deviceName);
        } else if(call.method.equals("shutdownBenchmark") ||
                  call.method.equals("deleteResults") ||
                  call.method.equals("getNativeResolution") ||
                  call.method.equals("openBenchmarkWindow") ||
                  call.method.equals("closeBenchmarkWindow")) {
            // Nothing to do
            result.success("success");
            return;
        } else if(call.method.equals("getSystemName")) {
            res = HardwareInfo.getOSName(getApplicationContext());
        } else if(call.method.equals("getSystemVersion")) {
            res = "System Version";
        } else if(call.method.equals("getModelName")) {
            res = HardwareInfo.getModel();
        }
        else if(call.method.equals("getSoCName")) {
            ArrayList<String> names = HardwareInfo.getGPUNames();
            // Only the first entry is used, so the list is expected to be non-empty.
            res = names.get(0);
        } else if(call.method.equals("getRAMAmount")) {
            ArrayList<String> amounts = HardwareInfo.getRAMModules(getApplicationContext());
            res = amounts.get(0);
        } else if(call.method.equals("getEnvironmentParams")) {
            res = "";
        } else { // Unhandled methods also report success
            result.success("success");
            return;
        }
        result.success(res);

    }

    @Override
    public void C(a_2 flutterEngine) {
        super.C(flutterEngine);
        channel = new MethodChannel(flutterEngine.h().h(), "launcher.selsario.com/nativeCall");
        deviceInfo = new DeviceInformation();

        // deviceInfo is assigned before the handler is registered, so calls routed to it find it
        // set.
        channel.setMethodCallHandler(this::handleMethodCall);
    }

    void launchBenchmark() {
        // onActivityResult ignores the request code, so any returning activity triggers
        // benchmarkEnded.
        startActivityForResult(benchmarkIntent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK (-1) is reported as 0 and RESULT_CANCELED (0) as -1, so that the two stay
        // apart. Other codes are passed through unchanged.
        if(resultCode == Activity.RESULT_OK) {
            resultCode = 0;
        } else if(resultCode == Activity.RESULT_CANCELED) {
            resultCode = -1;
        }
        // The callbacks only print how the benchmarkEnded call turned out.
        channel.invokeMethod("benchmarkEnded", resultCode, new MethodChannel.MethodChannelResult() {
            @Override
            public void success(Object s) {
                System.out.println("Calling 'benchmarkEnded' succeeded");
            }
            @Override
            public void error(String code, String message, Object details) {
                System.out.println("Calling 'benchmarkEnded' failed with: " + code + " (" + message + ")");
            }

            @Override
            public void notImplemented() {
                System.out.println("notImplemented");
            }
        });
    }
}
