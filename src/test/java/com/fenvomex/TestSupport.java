/*
 * Holds one BackendStub for the whole JVM, started when the class loads and restarted lazily after
 * stopBackend. It also holds the helpers the tests share: posting forms to the backend,
 * registering and storing a logged-in user, and handing out fresh phone numbers. Others click,
 * read and check views and dialogs under Robolectric. await is how tests wait for network replies;
 * it pumps the main looper between polls.
 */
package com.fenvomex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvomex.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in shared by the tests of this JVM, and the waits that its replies need. */
public final class TestSupport {
    /**
     * Access goes through the class lock in backend() and stopBackend(). register() reads the
     * field directly, so it relies on a server already running.
     */
    private static BackendStub stub;
    /**
     * The start ranges from 13900000000 to 14899999000, always eleven digits with a leading 1. A
     * nanoTime ending in 123456 gives 13900000000 + 123456000 = 14023456000.
     */
    private static long lastMobile = 13900000000L + System.nanoTime() % 1000000 * 1000;

    static {
        // Loading the class starts the server, so the first static use of TestSupport brings the
        // backend up.
        backend();
    }

    public static synchronized BackendStub backend() {
        if (stub == null) {
            try {
                stub = BackendStub.start(BackendStub.APP_VERSION, BackendStub.DOWNLOAD_URL);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return stub;
    }

    /** Stops the stand-in; backend() starts a new one. */
    public static synchronized void stopBackend() {
        if (stub != null) {
            stub.stop();
            // Clearing the field makes the next backend() call create a new server with empty
            // codes, users and records.
            stub = null;
        }
    }

    /** Runs the main looper until the condition holds: the app's replies arrive from other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets the HTTP threads run; idle() then runs whatever they posted to the
            // main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String newMobile() {
        return String.valueOf(++lastMobile);
    }

    /** Posts a form to the stand-in the way the app does, through the app's host names. */
    public static JSONObject post(String path, String form) throws Exception {
        // This relies on the host api.example resolving to the local server. For a 4xx or 5xx
        // reply, getInputStream throws IOException.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Registers a user with the stand-in and returns the user's id. */
    public static String register(String mobile, String pwd) throws Exception {
        post("/mobile/par/get_code", "s=" + mobile);
        // The code that get_code just stored is read straight from the stub.
        JSONObject reply = post("/mobile/par/register", "mobile=" + mobile + "&pwd=" + pwd + "&code=" + stub.codeFor(mobile));
        // The user id comes from the first element of the reply's data array.
        return reply.getJSONArray("data").getJSONObject(0).getString("userid");
    }

    /** Stores a logged-in user as LoginActivity does. */
    public static void logIn(String userid, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveString(context, "userid", userid);
        SharedPreferencesUtils.saveString(context, "mobile", mobile);
        SharedPreferencesUtils.saveBoolean(context, "login", true);
    }

    public static String appraise(String uid, String answers) throws Exception {
        return post("/mobile/web/appraise", "uid=" + uid + "&" + answers).toString();
    }

    public static String dialogText(int id) {
        // This throws NullPointerException if no dialog has been shown yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static void clickDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static Intent nextStarted(Activity activity) {
        // Returns null when nothing was started and removes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
