/*
 * Robolectric tests of GPUScoreActivity: the window flags and loading dialog it shows on start,
 * dismissing that dialog, and uploadJSON against a local HTTP server. start builds the activity
 * through setup before each test. It then takes the most recent AlertDialog as the loading dialog.
 * The upload test covers three cases: a 200 reply, an error reply, and a port where nothing
 * listens.
 */
package com.selsario.gpuscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GPUScoreActivityTest {
    private GPUScoreActivity activity;
    private AlertDialog loadingDialog;

    @Before
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPUScoreActivity.class);
        activity = Robolectric.buildActivity(GPUScoreActivity.class, intent).setup().get();
        // Taken right after setup, so it is the dialog the activity showed while starting.
        loadingDialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void startsFullScreenKeepingScreenOnWithLoadingDialog() {
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Only these two bits are compared, since other system UI visibility flags may also be
        // set.
        int fullScreen = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(fullScreen, activity.getWindow().getDecorView().getSystemUiVisibility() & fullScreen);
        assertTrue(loadingDialog.isShowing());
        // Not cancelable, so the user cannot dismiss it with back or an outside tap.
        assertFalse(shadowOf(loadingDialog).isCancelable());
    }

    @Test
    public void hideLoadingDialogDismissesIt() {
        activity.hideLoadingDialog();
        assertFalse(loadingDialog.isShowing());
    }

    @Test
    public void uploadJSONPostsAndReturnsReplyOrErrorBody() throws Exception {
        StringBuilder posted = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records the Content-type header and the body, so the test can check exactly what
            // uploadJSON posted.
            posted.append(exchange.getRequestHeaders().getFirst("Content-type")).append(' ')
                    .append(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            // The reply spans two lines, and the expected result has the newline removed:
            // "{\"stored\":" and " true}" joined give "{\"stored\": true}".
            byte[] reply = (ok ? "{\"stored\":\n true}" : "rejected").getBytes(StandardCharsets.UTF_8);
            // Any path but /ok gets status 400 with body "rejected", and uploadJSON is expected to
            // return that error body.
            exchange.sendResponseHeaders(ok ? 200 : 400, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("{\"stored\": true}", activity.uploadJSON("{\"score\": 42}", url + "/ok"));
            assertEquals("application/json {\"score\": 42}", posted.toString());
            assertEquals("rejected", activity.uploadJSON("{}", url + "/fail"));
        } finally {
            // stop(0) stops without delay; the finally releases the port even when an assertion
            // fails.
            server.stop(0);
        }

        int closedPort;
        // The socket binds a free port and is closed at once, leaving a port with nothing
        // listening; uploadJSON is then expected to return an empty string.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("", activity.uploadJSON("{}", "http://127.0.0.1:" + closedPort + "/ok"));
    }
}
