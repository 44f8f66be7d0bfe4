/*
 * Robolectric checks of the history screen, per screen class from twins, against a real account. A
 * registered, logged-in user gets two evaluations saved under its id. The screen must list them
 * newest first and open a tapped record in EvaluateDetailTwoActivity with the same fields the
 * evaluation detail shows. It must delete a long-pressed record after a confirm dialog, from both
 * the list and the server. With no records, the server's message is shown as a toast.
 */
package com.fenvomex;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvomex.activity.users.HistoryEvaluateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.fenvomex.EvaluateDetailTest.*;
import static com.fenvomex.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class HistoryTest extends TwinScreens {
    public HistoryTest(Class<? extends Activity> screen) {
        super(screen);
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() throws ClassNotFoundException {
        return twins(HistoryEvaluateActivity.class);
    }

    /**
     * First record of a reply's data array.
     */
    private static JSONObject record(String reply) throws Exception {
        return new JSONObject(reply).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void listsOpensAndDeletesTheUsersRecords() throws Exception {
        String mobile = newMobile();
        String userid = register(mobile, "secret1");
        logIn(userid, mobile);
        JSONObject older = record(appraise(userid, SMOKER));
        // The second evaluation differs in age and smoking, so the two records can be told apart.
        JSONObject newer = record(appraise(userid, SMOKER.replace("age=50", "age=65").replace("is_smoke=1", "is_smoke=0")));
        Activity history = Robolectric.buildActivity(screen).setup().get();
        ListView list = history.findViewById(R.id.lv_history);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String row = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
        // Row 0 holds the newer record, so the list runs newest first.
        assertTrue(row, row.contains(newer.getString("js_result")));

        // Position 1 is the older record.
        list.performItemClick(null, 1, 1);
        Intent open = nextStarted(history);
        String two = sibling("EvaluateDetailTwoActivity");
        assertEquals(two, open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(Class.forName(two).asSubclass(Activity.class), open).setup().get();
        assertEquals(older.getString("js_result"), text(detail, R.id.tv_result_one));
        assertEquals(perilImage(older.getString("peril")), image(detail, R.id.iv_result));
        // The advice uses the same numbering as the evaluation detail: content first, lifetime
        // advice second and sk last.
        assertTrue(text(detail, R.id.tv_content).startsWith("1、" + older.getString("content") + "\n2、" + older.getString("zsfx_res_content")));
        assertTrue(text(detail, R.id.tv_content).endsWith("、" + older.getString("sk") + "\n"));
        ((CheckBox) detail.findViewById(R.id.cb_result)).setChecked(false);
        // The answers view shows the older record's values.
        assertEquals("50", text(detail, R.id.tv_age));
        assertEquals("mmol/L", text(detail, R.id.tv_cholestenone1_danwei));
        assertEquals(R.drawable.yes, image(detail, R.id.iv_smoke));

        // Long-pressing row 0 asks to delete the newer record.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("您确定要删除吗？", dialogText(R.id.tv_dialog_message));
        clickDialog(R.id.bt_dialog_right);
        // The row leaves the list without waiting for the server; the toast follows once the
        // server answers.
        assertEquals(1, list.getAdapter().getCount());
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray left = post("/mobile/web/applist", "uid=" + userid).getJSONArray("data");
        assertEquals(1, left.length());
        // Only the older record remains on the server.
        assertEquals(older.getString("id"), left.getJSONObject(0).getString("id"));
    }

    @Test
    public void noRecordsToastsTheServersMessage() throws Exception {
        String mobile = newMobile();
        logIn(register(mobile, "secret1"), mobile);
        Robolectric.buildActivity(screen).setup();
        // With no records, the toast text comes from the server's reply.
        await(() -> "暂无评估记录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
