/*
 * Tests the welcome screen's version check against the backend's getver reply. With the same
 * version, MainActivity starts exactly 3 s after the reply. With a newer version, a dialog's
 * positive button opens the download address. Its negative button, cancelling it, or having no
 * activity that can view the address all lead on to MainActivity. With no server, a toast appears
 * and the move still happens. The backend's version field is shared across the JVM, so tests
 * restore it.
 */
package com.fenvomex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvomex.activity.users.MainActivity;
import com.fenvomex.activity.users.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStub;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * After setup, 500 ms of looper time runs the tasks posted during startup.
     */
    private Activity start() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        looper.idleFor(Duration.ofMillis(500));
        return welcome;
    }

    @Test
    public void sameVersionOpensTheMainPageAfterThreeSeconds() throws Exception {
        // The version is set explicitly, since an earlier test in this JVM may have changed it.
        backend().version = BackendStub.APP_VERSION;
        Activity welcome = start();
        // The wait ends once the latest scheduled main-looper task lies at least 3000 ms ahead,
        // which means the delayed move to MainActivity has been posted.
        await(() -> looper.getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 3000);
        // At 2999 ms nothing has started. peekNextStartedActivity leaves the queue intact, so the
        // next 1 ms reaches exactly 3000 and the start appears.
        looper.idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void newerVersionOffersTheDownload() throws Exception {
        // This differs from APP_VERSION, so the screen must offer the update and name this version
        // in its message.
        backend().version = "V1.0.4.190101";
        try {
            Activity welcome = start();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(dialog).getMessage().toString().contains("V1.0.4.190101"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            looper.idle();
            Intent download = nextStarted(welcome);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // BackendStub's getver puts downloadUrl in its msg field, which is the address the
            // view intent must carry.
            assertEquals(BackendStub.DOWNLOAD_URL, download.getDataString());

            // Without a reset, the latest dialog would still be the previous screen's, and the
            // await would pass at once.
            ShadowAlertDialog.reset();
            Activity declined = start();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            looper.idleFor(Duration.ofMillis(3000));
            assertEquals(MainActivity.class.getName(), nextStarted(declined).getComponent().getClassName());

            ShadowAlertDialog.reset();
            Activity backed = start();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // cancel() acts like dismissing with Back, taking neither button.
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            looper.idleFor(Duration.ofMillis(3000));
            assertEquals(MainActivity.class.getName(), nextStarted(backed).getComponent().getClassName());

            ShadowAlertDialog.reset();
            // With activity checking on, an intent that no activity resolves throws
            // ActivityNotFoundException. The download cannot open, and the screen must still reach
            // MainActivity.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            Activity noBrowser = start();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            looper.idleFor(Duration.ofMillis(3000));
            assertEquals(MainActivity.class.getName(), nextStarted(noBrowser).getComponent().getClassName());
        } finally {
            // The version is restored even on failure because the same backend serves every later
            // test.
            backend().version = BackendStub.APP_VERSION;
        }
    }

    @Test
    public void noServerToastsTheNetworkError() throws Exception {
        // With the server stopped, nothing listens on port 80, so the version request fails.
        stopBackend();
        try {
            Activity welcome = start();
            await(() -> ShadowToast.getLatestToast() != null);
            assertEquals("连接网络失败，请检查网络!", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(welcome));
            looper.idleFor(Duration.ofMillis(3000));
            assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        } finally {
            // backend() starts a fresh server with empty state for the tests that follow.
            backend();
        }
    }
}
