/*
 * Exercises account cancellation end to end. A user registered on the backend is stored as logged
 * in, and the personal screen starts LogoutActivity for a result. The test hands that result back
 * by hand, then asks the backend whether the old password still logs in. Only the non-par classes
 * are used.
 */
package com.fenvomex;

import android.app.Activity;
import android.widget.EditText;

import com.fenvomex.activity.users.LogoutActivity;
import com.fenvomex.activity.users.PersonalActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void cancelsTheAccountFromThePersonalCentre() throws Exception {
        String mobile = newMobile();
        // logIn writes the preferences directly with the id that register returned; no login
        // screen is involved.
        logIn(register(mobile, "secret1"), mobile);
        Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        click(personal, R.id.rl_logout_us);
        ShadowActivity.IntentForResult request = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(LogoutActivity.class.getName(), request.intent.getComponent().getClassName());

        // Building LogoutActivity from the captured intent gives it the extras that the personal
        // screen put there.
        Activity logout = Robolectric.buildActivity(LogoutActivity.class, request.intent).setup().get();
        EditText phone = logout.findViewById(R.id.ed_logout_phone);
        assertEquals(mobile, phone.getText().toString());
        click(logout, R.id.tv_logout_code);
        // codeFor reads the code the backend stored for the number, which replaces reading an SMS.
        await(() -> backend().codeFor(mobile) != null);
        EditText code = logout.findViewById(R.id.ed_logout_code);
        // Appending "9" makes a seven-character string that can never equal the six-digit code, so
        // the backend answers with its wrong-code message.
        code.setText(backend().codeFor(mobile) + "9");
        click(logout, R.id.tv_logout_logout);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(logout.isFinishing());
        code.setText(backend().codeFor(mobile));
        click(logout, R.id.tv_logout_logout);
        await(logout::isFinishing);
        assertEquals(4, shadowOf(logout).getResultCode());

        // Robolectric does not route the result back by itself. receiveResult delivers result code
        // 4 to the personal screen, which must then show the logged-out state.
        shadowOf(personal).receiveResult(request.intent, 4, shadowOf(logout).getResultIntent());
        assertFalse(SharedPreferencesUtils.getBoolean(personal, "login", false));
        assertTrue(visible(personal, R.id.bt_login));
        assertFalse(visible(personal, R.id.bt_exit));
        assertFalse(visible(personal, R.id.tv_phone));
        // ruinAccount removed the stored password, so the old credentials now get status "0".
        assertEquals("0", post("/mobile/web/login", "u=" + mobile + "&p=secret1").getString("status"));
    }
}
