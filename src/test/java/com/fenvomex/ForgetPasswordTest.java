/*
 * Robolectric check, per screen class from twins, that resetting a password on the screen changes
 * the account on the server. It registers with one password, requests a code for the phone, reads
 * the code the test backend holds and submits a new password. It then checks that the screen saved
 * the user as logged in, moved on to the login screen and finished. Direct login posts confirm
 * that the old password now gets status 0 and the new one 1001.
 */
package com.fenvomex;

import android.app.Activity;
import android.widget.EditText;

import com.fenvomex.activity.users.ForgetPasswordActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ForgetPasswordTest extends TwinScreens {
    public ForgetPasswordTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(ForgetPasswordActivity.class);
    }

    @Test
    public void newPasswordReplacesTheOldOne() throws Exception {
        String mobile = newMobile();
        String userid = register(mobile, "oldpass1");
        Activity forget = Robolectric.buildActivity(screen).setup().get();
        ((EditText) forget.findViewById(R.id.ed_phone_forget)).setText(mobile);
        click(forget, R.id.tv_code);
        // The code is sent asynchronously, so the test waits until the backend holds one for this
        // phone.
        await(() -> backend().codeFor(mobile) != null);
        ((EditText) forget.findViewById(R.id.ed_password_forget)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.ed_code_forget)).setText(backend().codeFor(mobile));
        click(forget, R.id.tv_submit);
        // Submit completes asynchronously, and the screen finishing marks it done.
        await(forget::isFinishing);
        assertEquals(userid, SharedPreferencesUtils.getString(forget, "userid", ""));
        assertTrue(SharedPreferencesUtils.getBoolean(forget, "login", false));
        assertEquals(sibling("LoginActivity"), nextStarted(forget).getComponent().getClassName());

        assertEquals("0", post("/mobile/web/login", "u=" + mobile + "&p=oldpass1").getString("status"));
        assertEquals("1001", post("/mobile/web/login", "u=" + mobile + "&p=newpass1").getString("status"));
    }
}
