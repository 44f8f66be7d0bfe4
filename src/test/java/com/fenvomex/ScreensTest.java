/*
 * Smoke tests over the manifest and a few screens. Every declared activity is built with one
 * shared set of extras and must inflate some content. The launcher must be GuideActivity, and each
 * of the main page's four buttons must open its screen. The text screens must show their headings,
 * read through AppStart.screenText.
 */
package com.fenvomex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.fenvomex.activity.users.EvaluateActivity;
import com.fenvomex.activity.users.GuideActivity;
import com.fenvomex.activity.users.HealthGuideActivity;
import com.fenvomex.activity.users.MainActivity;
import com.fenvomex.activity.users.PersonalActivity;
import com.fenvomex.activity.users.SpecialAnnouncementActivity;
import com.fenvomex.par.activity.users.DialogMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppStart;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyRegisteredActivityOpensItsLayout() throws Exception {
        // One appraisal is fetched from the backend with an empty uid, so BackendStub records no
        // owner for it. Its JSON text becomes the "string" extra for every screen.
        String result = appraise("", "sex=1&age=45&region=1&area=0&waist=80&chole=1&max_chole=200&g_chole=1"
                + "&max_g_chole=50&pressure=120&diastolic=80&is_med=0&is_diabetes=0&is_smoke=0&is_ascvd=0");
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count is fixed at 30, so adding or removing a manifest activity requires changing
        // it.
        assertEquals(30, activities.length);
        for (ActivityInfo info : activities) {
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("Type", "yhxy").putExtra("string", result);
            // asSubclass throws ClassCastException if a manifest entry is not an Activity.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                    .setup().get();
            // The activity name is the failure message. The content frame having a child shows
            // that a layout was set.
            assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
        }
    }

    @Test
    public void theLauncherIsGuideActivity() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void mainPageOpensItsFourScreens() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ids and classes are parallel arrays matched by index.
        int[] entries = {R.id.bt_evaluate, R.id.bt_health_guide, R.id.bt_personal, R.id.bt_announcement};
        Class<?>[] screens = {EvaluateActivity.class, HealthGuideActivity.class, PersonalActivity.class,
                SpecialAnnouncementActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void textScreensShowTheirText() throws Exception {
        assertTrue(text(com.fenvomex.activity.users.AboutUsActivity.class, null).contains("关于我们"));
        // The par SpecialAnnouncementActivity is used here, while the main-page check uses the
        // non-par one.
        assertTrue(text(com.fenvomex.par.activity.users.SpecialAnnouncementActivity.class, null).contains("特别声明"));
        // Type "yhxy" must show the yhxy block and hide the yszc one; "yszc" is expected to do the
        // reverse.
        Activity yhxy = Robolectric.buildActivity(DialogMsgActivity.class,
                new Intent(context, DialogMsgActivity.class).putExtra("Type", "yhxy")).setup().get();
        assertTrue(visible(yhxy, R.id.ll_dialog_yhxy));
        assertFalse(visible(yhxy, R.id.ll_dialog_yszc));
        assertTrue(text(DialogMsgActivity.class, "yszc").contains("隐私政策"));
        assertFalse(text(DialogMsgActivity.class, "yszc").contains("用户协议"));
    }

    /**
     * screenText skips views that are not VISIBLE and fetches the last URL each WebView loaded. So
     * a hidden block adds no text, which is why the "yszc" screen must lack the agreement heading.
     */
    private String text(Class<? extends Activity> screen, String type) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, new Intent(context, screen).putExtra("Type", type))
                .setup().get();
        return AppStart.screenText(activity.findViewById(android.R.id.content));
    }
}
