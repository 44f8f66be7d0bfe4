/*
 * Drives the registration screen and its par twin. Code requests with no agreement, an empty
 * number or a badly formed one are refused by the screen. A valid request gets a code from the
 * backend and starts a countdown on the button. That code then completes registration, which saves
 * the user and opens the login screen of the same package.
 */
package com.fenvomex;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvomex.activity.users.RegisterActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class RegisterTest extends TwinScreens {
    public RegisterTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(RegisterActivity.class);
    }

    /**
     * Only the phone and agreement box are filled; the password and code are typed later with
     * type().
     */
    private Activity open(String phone, boolean agreed) {
        Activity register = Robolectric.buildActivity(screen).setup().get();
        ((EditText) register.findViewById(R.id.ed_phone_register)).setText(phone);
        ((CheckBox) register.findViewById(R.id.checkbox_meat)).setChecked(agreed);
        return register;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void codeRequestChecksAgreementAndNumber() throws Exception {
        String mobile = newMobile();
        click(open(mobile, false), R.id.tv_code_register);
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        click(open("", true), R.id.tv_code_register);
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        // Replacing the leading 1 with 2 keeps eleven digits but breaks the format rule.
        click(open("2" + mobile.substring(1), true), R.id.tv_code_register);
        assertEquals("手机号码有误!", ShadowToast.getTextOfLatestToast());
        // One second of looper time passes with no await. For the first number, a null code means
        // no request reached the backend; BackendStub.getCode would refuse the 2-prefixed number
        // in any case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(backend().codeFor(mobile));
        assertNull(backend().codeFor("2" + mobile.substring(1)));
    }

    @Test
    public void registersWithTheSentCode() throws Exception {
        String mobile = newMobile();
        Activity register = open(mobile, true);
        TextView codeButton = register.findViewById(R.id.tv_code_register);
        click(register, R.id.tv_code_register);
        // The toast text matches what BackendStub.getCode answers on success.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = backend().codeFor(mobile);
        assertFalse(codeButton.isClickable());
        String before = codeButton.getText().toString();
        // After one simulated second the button text must have changed and end with the countdown
        // suffix, which proves the timer ticks while the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
        assertNotEquals(before, codeButton.getText().toString());

        type(register, R.id.ed_password_register, "secret1");
        // Codes are six digits from "%06d", so "000000" can be the real one. In that case "111111"
        // is typed instead, so the code is always wrong.
        type(register, R.id.ed_code_register, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.tv_register);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharedPreferencesUtils.getBoolean(register, "login", false));

        type(register, R.id.ed_code_register, code);
        click(register, R.id.tv_register);
        // On success the screen finishes after saving the mobile, a non-empty id and the login
        // flag, then starts LoginActivity.
        await(register::isFinishing);
        assertEquals(mobile, SharedPreferencesUtils.getString(register, "mobile", ""));
        assertFalse(SharedPreferencesUtils.getString(register, "userid", "").isEmpty());
        assertTrue(SharedPreferencesUtils.getBoolean(register, "login", false));
        assertEquals(sibling("LoginActivity"), nextStarted(register).getComponent().getClassName());
    }
}
