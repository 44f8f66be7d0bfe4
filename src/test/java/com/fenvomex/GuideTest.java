/*
 * Robolectric check of the first-run privacy notice, per screen class from twins. Three activity
 * instances run in order over the same preferences. Refusing finishes the screen and stores
 * nothing, so the next instance still shows the notice. Accepting stores openAgain and moves to
 * WelcomeActivity. From then on the screen skips straight to WelcomeActivity and finishes.
 */
package com.fenvomex;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvomex.activity.users.GuideActivity;
import com.fenvomex.activity.users.WelcomeActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GuideTest extends TwinScreens {
    public GuideTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(GuideActivity.class);
    }

    @Test
    public void privacyNoticeIsShownUntilAccepted() {
        Activity refused = Robolectric.buildActivity(screen).setup().get();
        assertTrue(visible(refused, R.id.rr));
        WebView web = refused.findViewById(R.id.guide_web);
        // Only the path is checked, so the notice page may come from any host.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/img/private.html"));
        click(refused, R.id.fail);
        assertTrue(refused.isFinishing());
        // Refusing must not start any screen.
        assertNull(nextStarted(refused));

        Activity accepted = Robolectric.buildActivity(screen).setup().get();
        assertTrue(visible(accepted, R.id.rr));
        click(accepted, R.id.sure);
        assertTrue(SharedPreferencesUtils.getBoolean(accepted, "openAgain", false));
        assertEquals(WelcomeActivity.class.getName(), nextStarted(accepted).getComponent().getClassName());
        assertTrue(accepted.isFinishing());

        // openAgain is now true, so no notice is shown.
        Activity later = Robolectric.buildActivity(screen).setup().get();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
