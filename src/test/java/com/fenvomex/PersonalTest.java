/*
 * Runs the personal-centre screen and its par twin in two states. Logged out, it checks which
 * buttons show and what the history, login and about entries open. Logged in, via preferences
 * written by TestSupport.logIn, it checks the shown phone and head image, and that confirming exit
 * clears the stored user.
 */
package com.fenvomex;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvomex.activity.users.PersonalActivity;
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
public class PersonalTest extends TwinScreens {
    public PersonalTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(PersonalActivity.class);
    }

    /**
     * nextStarted removes the intent it returns, so each call checks exactly one start, in order.
     */
    private void assertOpens(Activity from, String name) {
        assertEquals(sibling(name), nextStarted(from).getComponent().getClassName());
    }

    @Test
    public void loggedOutHistoryAsksToLogIn() {
        Activity personal = Robolectric.buildActivity(screen).setup().get();
        assertTrue(visible(personal, R.id.bt_login));
        assertFalse(visible(personal, R.id.bt_exit));
        assertFalse(visible(personal, R.id.tv_phone));
        click(personal, R.id.rl_statement);
        // Logged out, the history entry shows a dialog instead of starting a screen, as the next
        // line confirms.
        assertEquals("您目前未登录，登录后可查看历史评估记录！", dialogText(R.id.tv_dialog_message));
        assertNull(nextStarted(personal));
        clickDialog(R.id.bt_dialog_right);
        assertOpens(personal, "LoginActivity");
        click(personal, R.id.bt_login);
        assertOpens(personal, "LoginActivity");
        click(personal, R.id.rl_about_us);
        assertOpens(personal, "AboutUsActivity");
    }

    @Test
    public void loggedInShowsThePhoneAndExitClearsTheUser() {
        // logIn only writes preferences, so any user id works here; "7" is never sent to a server.
        logIn("7", "13812345678");
        Activity personal = Robolectric.buildActivity(screen).setup().get();
        ImageView head = personal.findViewById(R.id.iv_head);
        // getCreatedFromResId tells which drawable resource the image came from: head_icon while
        // logged in, head after exit. The same ImageView is checked again at the end.
        assertEquals(R.drawable.head_icon, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("13812345678", ((TextView) personal.findViewById(R.id.tv_phone)).getText().toString());
        assertTrue(visible(personal, R.id.bt_exit));
        assertFalse(visible(personal, R.id.bt_login));
        click(personal, R.id.rl_statement);
        assertOpens(personal, "HistoryEvaluateActivity");

        click(personal, R.id.bt_exit);
        assertEquals("您确定要退出吗？", dialogText(R.id.tv_dialog_message));
        clickDialog(R.id.bt_dialog_right);
        assertFalse(SharedPreferencesUtils.getBoolean(personal, "login", false));
        // With "" as the default, this passes whether the id was removed or overwritten with an
        // empty string.
        assertEquals("", SharedPreferencesUtils.getString(personal, "userid", ""));
        assertTrue(visible(personal, R.id.bt_login));
        assertFalse(visible(personal, R.id.bt_exit));
        assertEquals(R.drawable.head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }
}
