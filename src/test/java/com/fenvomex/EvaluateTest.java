/*
 * Robolectric checks of the evaluation form, run for each screen class that twins returns for
 * EvaluateActivity. Each field checks its range when it loses focus, clearing a bad value and
 * showing a MessageDialog hint. The commit button checks fields in order and shows the first
 * failing hint. Only a valid form is sent, and the detail screen then opens with the reply.
 * Clicking iv_l or iv_ll switches the total or the HDL cholesterol entry to a second field with
 * its own range.
 */
package com.fenvomex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvomex.activity.users.EvaluateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class EvaluateTest extends TwinScreens {
    public EvaluateTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(EvaluateActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Uses setText only, so no focus check fires and out-of-range values stay in place until
     * commit.
     */
    private static void fill(Activity evaluate, String age, String waist, String chole, String hdl, String pressure, String diastolic) {
        type(evaluate, R.id.et_age, age);
        type(evaluate, R.id.et_waistline, waist);
        type(evaluate, R.id.et_cholestenone1, chole);
        type(evaluate, R.id.et_cholestenone3, hdl);
        type(evaluate, R.id.et_pressure, pressure);
        type(evaluate, R.id.et_diastolic, diastolic);
    }

    @Test
    public void valuesOutsideTheirRangeAreClearedWithAHint() {
        Activity evaluate = Robolectric.buildActivity(screen).setup().get();
        // Each row holds a field, a value just below its minimum, the minimum, the maximum, a
        // value just above it, and that field's hint. Values 2 and 3 must be kept; values 1 and 4
        // must be cleared.
        Object[][] fields = {
                {R.id.et_age, "19", "20", "85", "86", "请您输入20-85的年龄！"},
                {R.id.et_waistline, "49", "50", "130", "131", "请您输入50-130的腰围！"},
                {R.id.et_cholestenone1, "79.9", "80", "400", "400.1", "请您输入80-400的总胆固醇！"},
                {R.id.et_cholestenone2, "1.9", "2", "11", "11.1", "请您输入2-11的总胆固醇！"},
                {R.id.et_cholestenone3, "19", "20", "130", "131", "请您输入20-130的高密度脂蛋白胆固醇！"},
                {R.id.et_cholestenone4, "0.4", "0.5", "4", "4.1", "请您输入0.5-4的高密度脂蛋白胆固醇！"},
                {R.id.et_pressure, "69", "70", "200", "201", "请您输入70-200的收缩压！"},
                {R.id.et_diastolic, "39", "40", "140", "141", "请您输入40-140的舒张压！"}};
        for (Object[] field : fields) {
            EditText edit = evaluate.findViewById((Integer) field[0]);
            for (int i = 1; i <= 4; i++) {
                // The latest dialog before the edit, used to prove that an in-range value raises
                // none.
                Dialog before = ShadowDialog.getLatestDialog();
                edit.setText((String) field[i]);
                // Fires the focus-loss check directly, because setText alone does not run it.
                edit.getOnFocusChangeListener().onFocusChange(edit, false);
                boolean inRange = i == 2 || i == 3;
                // The value is the message, so a failing row can be identified.
                assertEquals(field[i] + "", inRange ? field[i] : "", edit.getText().toString());
                if (inRange) {
                    assertSame(before, ShadowDialog.getLatestDialog());
                } else {
                    assertEquals(field[5], dialogText(R.id.tv_dialog_message));
                    // The left button must close the hint.
                    clickDialog(R.id.bt_dialog_left);
                    assertFalse(ShadowDialog.getLatestDialog().isShowing());
                }
            }
        }
        EditText age = evaluate.findViewById(R.id.et_age);
        // A lone dot is no number and is treated like an out-of-range age.
        age.setText(".");
        age.getOnFocusChangeListener().onFocusChange(age, false);
        assertEquals("", age.getText().toString());
        assertEquals("请您输入20-85的年龄！", dialogText(R.id.tv_dialog_message));
    }

    @Test
    public void emptyFieldShowsItsHintAndNothingIsSent() {
        Activity evaluate = Robolectric.buildActivity(screen).setup().get();
        // With every field empty the age hint comes first, which shows that checks run in field
        // order.
        click(evaluate, R.id.bt_commit);
        assertEquals("请您输入20-85的年龄！", dialogText(R.id.tv_dialog_message));
        // Only systolic pressure is missing, so its hint shows.
        fill(evaluate, "50", "90", "200", "45", "", "80");
        click(evaluate, R.id.bt_commit);
        assertEquals("请您输入70-200的收缩压！", dialogText(R.id.tv_dialog_message));
        fill(evaluate, "50", "90", "200", "45", "120", "80");
        // iv_ll switches HDL to the 0.5-4 field, which is still empty.
        click(evaluate, R.id.iv_ll);
        click(evaluate, R.id.bt_commit);
        assertEquals("请您输入0.5-4的高密度脂蛋白胆固醇！", dialogText(R.id.tv_dialog_message));
        // Age 90 is set with no focus change, so only commit's own range check can catch it.
        fill(evaluate, "90", "90", "200", "45", "120", "80");
        click(evaluate, R.id.iv_dll);
        click(evaluate, R.id.bt_commit);
        assertEquals("请您输入20-85的年龄！", dialogText(R.id.tv_dialog_message));
        // No failed commit may start an activity.
        assertNull(nextStarted(evaluate));
    }

    @Test
    public void fullFormSendsAllAnswersAndOpensTheResult() throws Exception {
        Activity evaluate = Robolectric.buildActivity(screen).setup().get();
        // Total cholesterol is left empty in the first field and entered in the second one after
        // iv_l.
        fill(evaluate, "50", "95", "", "45", "150", "95");
        click(evaluate, R.id.iv_l);
        assertTrue(visible(evaluate, R.id.et_cholestenone2));
        // The first field becomes INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, evaluate.findViewById(R.id.et_cholestenone1).getVisibility());
        type(evaluate, R.id.et_cholestenone2, "6.2");
        ((CheckBox) evaluate.findViewById(R.id.cb_sex)).setChecked(false);
        ((CheckBox) evaluate.findViewById(R.id.cb_city)).setChecked(false);
        ((CheckBox) evaluate.findViewById(R.id.cb_smoke)).setChecked(false);
        // The request is asynchronous, so the test waits until an activity start is queued.
        click(evaluate, R.id.bt_commit);
        await(() -> shadowOf(evaluate).peekNextStartedActivity() != null);

        Intent result = nextStarted(evaluate);
        assertEquals(sibling("EvaluateDetailActivity"), result.getComponent().getClassName());
        // The detail screen gets the raw reply under string, and its first record echoes the sent
        // answers.
        JSONObject record = new JSONObject(result.getStringExtra("string")).getJSONArray("data").getJSONObject(0);
        // The 6.2 typed into the 2-11 field is sent as chole=2 with max_chole=6.2, and 45 in the
        // 20-130 HDL field as g_chole=1 with max_g_chole=45. With the three boxes cleared, sex is
        // 0 and is_smoke is 1.
        String[][] sent = {{"sex", "0"}, {"age", "50"}, {"region", "1"}, {"area", "1"}, {"waist", "95"},
                {"chole", "2"}, {"max_chole", "6.2"}, {"g_chole", "1"}, {"max_g_chole", "45"}, {"pressure", "150"},
                {"diastolic", "95"}, {"is_med", "0"}, {"is_diabetes", "0"}, {"is_smoke", "1"}, {"is_ascvd", "0"}};
        for (String[] answer : sent) {
            assertEquals(answer[0], answer[1], record.getString(answer[0]));
        }
        // js_result comes back formatted with its % sign.
        assertTrue(record.getString("js_result").endsWith("%"));
    }
}
