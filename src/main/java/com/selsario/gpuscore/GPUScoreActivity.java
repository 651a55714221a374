/*
 * A native activity that runs full screen. onCreate hides the system bars, keeps the screen on and
 * shows a non-cancelable loading dialog, which only hideLoadingDialog dismisses. uploadJSON posts
 * a JSON string to a URL and returns the response body as one string. For a non-200 status it
 * returns the error body instead.
 */
package com.selsario.gpuscore;

import android.app.AlertDialog;
import android.app.NativeActivity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.selsario.gpuscore.expedition.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@Keep
public class GPUScoreActivity extends NativeActivity {

    /**
     * Set by showLoadingDialog during onCreate. hideLoadingDialog dismisses it directly, so it
     * must not run before onCreate.
     */
    AlertDialog loadingDialog;

    static {
        // The native library is loaded once, when the class is initialised, before any instance
        // exists.
        System.loadLibrary("GPUScore");
    }

    private void hideSystemUI() {

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide navigation bars
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        // Hide system bars
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    private  void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getWindow().getContext(), R.style.LoadingTheme);
        builder.setView(R.layout.loading_dialog);
        // Not cancelable, so back presses and outside taps leave it open.
        builder.setCancelable(false);
        loadingDialog = builder.show();
    }

    public void hideLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUI();
        // The window flags are set before super.onCreate runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setImmersive(true);

        showLoadingDialog();
    }

    /**
     * Line breaks in the body are dropped, because readLine strips them and lines are appended
     * back to back. On an IOException the stack trace is printed, and whatever was appended so far
     * is returned, possibly an empty string.
     */
    public String uploadJSON(String json, String urlString) {
        HttpURLConnection conn = null;

        StringBuilder sb = new StringBuilder();

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body is streamed without
            // a known length.
            conn.setChunkedStreamingMode(0);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setConnectTimeout(5000); // 5 seconds.

            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.write(json);
            writer.flush();
            // Closing the writer closes the request stream and finishes the chunked body before
            // the response is read.
            writer.close();

            conn.connect();

            InputStream in;
            int status = conn.getResponseCode();
            // Non-200 responses are read from the error stream, so the caller receives the
            // server's error body as text.
            if (status != HttpURLConnection.HTTP_OK) {
                in = new BufferedInputStream(conn.getErrorStream());
            } else {
                in = new BufferedInputStream(conn.getInputStream());
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path once a connection object was created.
            if(conn != null) {
                conn.disconnect();
            }
        }

        return sb.toString();
    }
}
