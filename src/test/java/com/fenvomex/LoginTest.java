/*
 * Drives the login screen and its twin in the par package under Robolectric. Each case builds a
 * fresh activity, fills the phone, password and agreement box, clicks login, then checks the
 * toast, the stored preferences or the next started intent. The form checks need no registered
 * user. The credential case first registers one directly on the BackendStub server through
 * TestSupport, then waits on the main looper for the app's reply.
 */
package com.fenvomex;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvomex.activity.users.LoginActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;

/**
 * The parameterized runner runs every test twice, once per class that twins() returns, and passes
 * that class to the constructor.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LoginTest extends TwinScreens {
    public LoginTest(Class<? extends Activity> screen) {
        super(screen);
    }

    /**
     * The name "{0}" labels each run with its activity class, so a failure shows which twin broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(LoginActivity.class);
    }

    /**
     * setup() runs the activity through create, start and resume, so the views exist before the
     * fields are set. Each call builds a new activity, but the latest toast carries over from
     * earlier clicks until a new one replaces it.
     */
    private Activity open(String phone, String password, boolean agreed) {
        Activity login = Robolectric.buildActivity(screen).setup().get();
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox_meat)).setChecked(agreed);
        return login;
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        // The agreement toast is expected even with a valid number and password, so the agreement
        // check must come before the field checks.
        click(open("13800000000", "secret1", false), R.id.tv_login);
        assertEquals("请先同意用户协议", ShadowToast.getTextOfLatestToast());
        click(open("", "secret1", true), R.id.tv_login);
        assertEquals("手机号或者密码不能为空", ShadowToast.getTextOfLatestToast());
        click(open("13800000000", "", true), R.id.tv_login);
        assertEquals("手机号或者密码不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format rule that MobileNOTest pins down: eleven digits with a
        // leading 1.
        click(open("1380000000", "secret1", true), R.id.tv_login);
        assertEquals("手机号有误", ShadowToast.getTextOfLatestToast());
        // None of the four rejected attempts may have shown a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registeredUserLogsInWithTheRightPassword() throws Exception {
        String mobile = newMobile();
        String userid = register(mobile, "secret1");

        // BackendStub.login answers status 0 with the wrong-password message, so the screen must
        // stay open and the login flag must stay unset.
        Activity wrong = open(mobile, "secret2", true);
        click(wrong, R.id.tv_login);
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertFalse(SharedPreferencesUtils.getBoolean(wrong, "login", false));

        Activity login = open(mobile, "secret1", true);
        click(login, R.id.tv_login);
        await(login::isFinishing);
        // The values must match what BackendStub.register stored. The name is the prefix plus
        // substring(7), the last four digits, so 13912345678 gives "5678".
        assertEquals(userid, SharedPreferencesUtils.getString(login, "userid", ""));
        assertEquals(mobile, SharedPreferencesUtils.getString(login, "mobile", ""));
        assertEquals("用户" + mobile.substring(7), SharedPreferencesUtils.getString(login, "name", ""));
        // The default here is null, so passing proves the key was actually saved, as an empty
        // string.
        assertEquals("", SharedPreferencesUtils.getString(login, "userpic", null));
        assertTrue(SharedPreferencesUtils.getBoolean(login, "login", false));
    }

    @Test
    public void linksOpenTheAgreementRegisterAndForgotPasswordScreens() {
        Activity login = open("", "", false);
        click(login, R.id.box_meat);
        Intent agreement = nextStarted(login);
        // sibling() resolves in the screen's own package, so the par login must open the par
        // agreement screen.
        assertEquals(sibling("HealthContentActivity"), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("url").endsWith("/img/private.html"));

        click(login, R.id.tv_login_register);
        assertEquals(sibling("RegisterActivity"), nextStarted(login).getComponent().getClassName());
        Activity other = open("", "", false);
        click(other, R.id.tv_login_forget);
        assertEquals(sibling("ForgetPasswordActivity"), nextStarted(other).getComponent().getClassName());
    }
}
