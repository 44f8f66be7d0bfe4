/*
 * Robolectric checks of the evaluation detail screen, run once for each screen class that twins
 * returns for EvaluateDetailActivity. Each test starts the screen with an Intent that carries the
 * raw reply JSON under string and a record index under position, then reads its views directly.
 * The result view and the answers view take turns in one FrameLayout, switched by the cb_result
 * checkbox. The tests check texts, drawable resource ids and the numbered advice list built from
 * reply fields, and that saving needs a logged-in user.
 */
package com.fenvomex;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvomex.activity.users.EvaluateDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class EvaluateDetailTest extends TwinScreens {
    /**
     * A fixed answer set shared with HistoryTest. The answers view must show it as boy, north,
     * city, smoker yes and diabetes no, and as 6.2 in mmol/L, because chole=2 carries its value in
     * max_chole.
     */
    static final String SMOKER = "sex=0&age=50&region=1&area=1&waist=95&chole=2&max_chole=6.2&g_chole=1"
            + "&max_g_chole=45&pressure=150&diastolic=95&is_med=0&is_diabetes=0&is_smoke=1&is_ascvd=0";

    public EvaluateDetailTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(EvaluateDetailActivity.class);
    }

    /**
     * Opens the first record of the reply.
     */
    private Activity open(String reply) {
        return open(reply, 0);
    }

    /**
     * setup() runs create, start and resume, so the views are filled by the time it returns.
     */
    private Activity open(String reply, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("string", reply).putExtra("position", position);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int image(Activity activity, int id) {
        // Compares the resource id a drawable was created from, so it can be matched against
        // R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Maps the two named risk labels to their images; any other text, a blank included, gives
     * gaowei.
     */
    static int perilImage(String peril) {
        return "低危".equals(peril) ? R.drawable.diwei : "中危".equals(peril) ? R.drawable.zhongwei : R.drawable.gaowei;
    }

    @Test
    public void showsTheResultAndSwitchesToTheAnswers() throws Exception {
        // With an empty user id, appraise sends the smoker answers; the reply text serves both as
        // the screen's input and as the expected values.
        String reply = appraise("", SMOKER);
        JSONObject r = new JSONObject(reply).getJSONArray("data").getJSONObject(0);
        Activity detail = open(reply);
        assertEquals(r.getString("js_result"), text(detail, R.id.tv_result_one));
        assertEquals(perilImage(r.getString("peril")), image(detail, R.id.iv_result));
        assertEquals(r.getString("ideal_res"), text(detail, R.id.tv_result_two));
        // For this reply the lifetime section is visible; its two values get a % from the screen,
        // unlike js_result, which already carries one.
        assertTrue(visible(detail, R.id.divContainerAll));
        assertEquals(r.getString("zsfx_res") + "%", text(detail, R.id.tv_result_all));
        assertEquals(perilImage(r.getString("zsfx_peril")), image(detail, R.id.iv_result_all));
        assertEquals(r.getString("zsfx_ideal_result") + "%", text(detail, R.id.tv_result_all_two));
        // cho and db are empty for this record, which is why the expected list leaves them out and
        // sk comes fifth.
        assertEquals("", r.getString("cho") + r.getString("db"));
        assertEquals("1、" + r.getString("content") + "\n2、" + r.getString("zsfx_res_content") + "\n3、" + r.getString("wc")
                + "\n4、" + r.getString("sd") + "\n5、" + r.getString("sk") + "\n", text(detail, R.id.tv_content));

        // Unchecking swaps the result view for the answers view; the FrameLayout holds one child
        // either way, so the views are replaced, not stacked.
        CheckBox result = detail.findViewById(R.id.cb_result);
        result.setChecked(false);
        assertEquals(1, ((FrameLayout) detail.findViewById(R.id.frameLayout)).getChildCount());
        assertEquals(R.drawable.boy, image(detail, R.id.iv_sex));
        assertEquals(R.drawable.north, image(detail, R.id.iv_area));
        assertEquals(R.drawable.city, image(detail, R.id.iv_city));
        assertEquals(R.drawable.yes, image(detail, R.id.iv_smoke));
        assertEquals(R.drawable.no, image(detail, R.id.iv_diabetes));
        assertEquals("50", text(detail, R.id.tv_age));
        assertEquals("6.2", text(detail, R.id.tv_cholestenone1));
        assertEquals("mmol/L", text(detail, R.id.tv_cholestenone1_danwei));
        assertEquals("mg/dl", text(detail, R.id.tv_cholestenone2_danwei));
        // Checking the box again restores the result view with the same values.
        result.setChecked(true);
        assertEquals(1, ((FrameLayout) detail.findViewById(R.id.frameLayout)).getChildCount());
        assertEquals(r.getString("js_result"), text(detail, R.id.tv_result_one));
    }

    @Test
    public void lifetimeAdviceGoesSecondOnlyWhenItsSectionShows() {
        // A template with %s for content and zsfx_peril, where %% gives a literal %, so js_result
        // reads 3.0%. sd, cho and db are absent and add no entries.
        String record = "{\"data\":[{\"js_result\":\"3.0%%\",\"peril\":\"低危\",\"content\":\"%s\",\"wc\":\"W\",\"sk\":\"S\","
                + "\"zsfx_res\":\"12.0\",\"zsfx_peril\":\"%s\",\"zsfx_res_content\":\"Z\"}]}";
        // Z goes second, after content, and the numbering carries on after it.
        assertEquals("1、C\n2、Z\n3、W\n4、S\n", text(open(String.format(record, "C", "低危")), R.id.tv_content));
        // With content empty, Z still goes second, now after wc.
        assertEquals("1、W\n2、Z\n3、S\n", text(open(String.format(record, "", "低危")), R.id.tv_content));
        // A blank zsfx_peril hides the lifetime section and removes Z from the list.
        Activity hidden = open(String.format(record, "C", " "));
        assertFalse(visible(hidden, R.id.divContainerAll));
        assertEquals("1、C\n2、W\n3、S\n", text(hidden, R.id.tv_content));
        // With no other advice entry the list stays empty, even though Z and a visible risk label
        // are present.
        String onlyLifetime = "{\"data\":[{\"zsfx_res\":\"12.0\",\"zsfx_peril\":\"低危\",\"zsfx_res_content\":\"Z\"}]}";
        assertEquals("", text(open(onlyLifetime), R.id.tv_content));
    }

    @Test
    public void saveAsksToLogInThenGivesTheRecordToTheUser() throws Exception {
        JSONObject reply = new JSONObject(appraise("", SMOKER));
        // Appends a second record, then opens index 1, so the save must send the record at that
        // position; this is checked by comparing ids at the end.
        reply.getJSONArray("data").put(new JSONObject(appraise("", SMOKER)).getJSONArray("data").get(0));
        String id = reply.getJSONArray("data").getJSONObject(1).getString("id");
        Activity detail = open(reply.toString(), 1);
        assertTrue(visible(detail, R.id.tv_save));
        // While logged out, save only asks the user to log in, and the dialog's right button leads
        // to the login screen.
        click(detail, R.id.tv_save);
        assertEquals("您目前未登录，登录后可保存记录！", dialogText(R.id.tv_dialog_message));
        clickDialog(R.id.bt_dialog_right);
        assertEquals(sibling("LoginActivity"), nextStarted(detail).getComponent().getClassName());

        String mobile = newMobile();
        String userid = register(mobile, "secret1");
        // The same activity is reused after logIn, so the login state must be read when save is
        // tapped, not when the screen opened.
        logIn(userid, mobile);
        click(detail, R.id.tv_save);
        // The save finishes asynchronously, and the save view hides once it succeeds.
        await(() -> !visible(detail, R.id.tv_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The new account has no other records, so index 0 must be the one just saved.
        JSONObject list = post("/mobile/web/applist", "uid=" + userid);
        assertEquals(id, list.getJSONArray("data").getJSONObject(0).getString("id"));
    }
}
