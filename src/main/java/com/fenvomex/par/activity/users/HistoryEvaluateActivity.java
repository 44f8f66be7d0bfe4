/*
 * Lists the current user's past evaluation records fetched from the server, opens a detail screen
 * for a tapped record, and deletes a record after a long press and confirmation. getOrderData
 * posts the stored user id, and on a status of "1" processData fills mMenusOrder and binds the
 * adapter. The click, long-click and delete paths all index that same list by the row position. A
 * confirmed delete sends the record's id to the server and removes the row locally at once,
 * without waiting for the server's answer.
 */
package com.fenvomex.par.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvomex.par.R;
import com.fenvomex.adapter.HistoryEvaluateAdapter;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.bean.HistoryBean;
import com.fenvomex.utils.GsonUtils;
import com.fenvomex.utils.MessageDialog;
import com.fenvomex.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryEvaluateActivity extends MyBaseActivity {

    private HistoryEvaluateAdapter historyAdapter;
    /**
     * Single source of rows for the adapter; removing from it and then calling
     * notifyDataSetChanged is how a row disappears from the screen.
     */
    private List<HistoryBean.DataBean> mMenusOrder = new ArrayList<>();
    private ListView lv_history;
    private HistoryBean historyBean;
    /**
     * Holds the raw body of the most recent list response.
     */
    private String string;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_evaluate);
        initView();
        // The request is sent after initView, so lv_history already exists when processData binds
        // the adapter.
        getOrderData();
    }


    // 简单的Toast方法
    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        lv_history = findViewById(R.id.lv_history);

        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every field of the tapped record is copied into a string extra under the same
                // key name, so the detail screen reads the record from its intent instead of
                // fetching it again.
                Intent intent = new Intent(getApplicationContext(), EvaluateDetailTwoActivity.class);
                String js_result = mMenusOrder.get(position).getJs_result();
                String peril = mMenusOrder.get(position).getPeril();
                String content = mMenusOrder.get(position).getContent();
                String ideal_res = mMenusOrder.get(position).getIdeal_res();
                String wc = mMenusOrder.get(position).getWc();
                String sd = mMenusOrder.get(position).getSd();
                String cho = mMenusOrder.get(position).getCho();
                String db = mMenusOrder.get(position).getDb();
                String sex = mMenusOrder.get(position).getSex();
                String region = mMenusOrder.get(position).getRegion();
                String area = mMenusOrder.get(position).getArea();
                String age = mMenusOrder.get(position).getAge();
                String waist = mMenusOrder.get(position).getWaist();
                String chole = mMenusOrder.get(position).getChole();
                String max_chole = mMenusOrder.get(position).getMax_chole();
                String g_chole = mMenusOrder.get(position).getG_chole();
                String max_g_chole = mMenusOrder.get(position).getMax_g_chole();
                String pressure = mMenusOrder.get(position).getPressure();
                String diastolic = mMenusOrder.get(position).getDiastolic();
                String is_med = mMenusOrder.get(position).getIs_med();
                String is_diabetes = mMenusOrder.get(position).getIs_diabetes();
                String is_smoke = mMenusOrder.get(position).getIs_smoke();
                String is_ascvd = mMenusOrder.get(position).getIs_ascvd();

                String zsfx = mMenusOrder.get(position).getZsfx();
                String zsfx_res = mMenusOrder.get(position).getZsfx_res();
                String zsfx_peril = mMenusOrder.get(position).getZsfx_peril();
                String zsfx_res_content = mMenusOrder.get(position).getZsfx_res_content();
                String zsfx_ideal_result = mMenusOrder.get(position).getZsfx_ideal_result();


                intent.putExtra("js_result", js_result);
                intent.putExtra("peril", peril);
                intent.putExtra("content", content);
                intent.putExtra("ideal_res", ideal_res);
                intent.putExtra("wc", wc);
                intent.putExtra("sd", sd);
                intent.putExtra("cho", cho);
                intent.putExtra("db", db);
                // Passed straight from the record without a local variable, but under the same
                // key-naming scheme as the other extras.
                intent.putExtra("sk", mMenusOrder.get(position).getSk());
                intent.putExtra("sex", sex);
                intent.putExtra("region", region);
                intent.putExtra("area", area);
                intent.putExtra("age", age);
                intent.putExtra("waist", waist);
                intent.putExtra("chole", chole);
                intent.putExtra("max_chole", max_chole);
                intent.putExtra("g_chole", g_chole);
                intent.putExtra("max_g_chole", max_g_chole);
                intent.putExtra("pressure", pressure);
                intent.putExtra("diastolic", diastolic);
                intent.putExtra("is_med", is_med);
                intent.putExtra("is_diabetes", is_diabetes);
                intent.putExtra("is_smoke", is_smoke);
                intent.putExtra("is_ascvd", is_ascvd);


                // The zsfx group travels under its own set of keys alongside the main result
                // fields.
                intent.putExtra("zsfx", zsfx);
                intent.putExtra("zsfx_res", zsfx_res);
                intent.putExtra("zsfx_peril", zsfx_peril);
                intent.putExtra("zsfx_res_content", zsfx_res_content);
                intent.putExtra("zsfx_ideal_result", zsfx_ideal_result);
                startActivity(intent);
            }
        });

        lv_history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                showDeleteDialog(position);
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the detail screen.
                return true;
            }
        });

    }

    private void showDeleteDialog(final int position) {
        final MessageDialog messageDialog = new MessageDialog(this);

        messageDialog.setTitle("提示");
        messageDialog.setMessage("您确定要删除吗？");
        // With cancel disabled, Back and outside taps do not close the dialog, so the user must
        // pick one of the two buttons.
        messageDialog.setCancelable(false);
        messageDialog.setLeftButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setRightButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                // deleteData must run before the local remove, because it reads the record's id
                // from mMenusOrder at this position; after remove, that index would point at the
                // next row or go out of bounds.
                deleteData(position);
                mMenusOrder.remove(position);
                // The row is removed from the list at once, whatever the server replies, so a
                // failed request still hides the row until the list is reloaded.
                historyAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Posts the record id to the delete endpoint; it only gives feedback, a toast of the server's
     * msg when status is "1" or a network-failure toast, and does not touch the list itself.
     */
    public void deleteData(int position) {
        RequestParams params = new RequestParams();
        params.put("id", mMenusOrder.get(position).getId());

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(50000);
        asyncHttpClient.post("http://par.app.example/mobile/web/del_applist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // A status other than "1" is ignored silently, so a refused delete gives
                        // no message.
                        if ("1".equals(status)) {
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");

            }
        });

    }


    /**
     * Loads the list for the user id saved in preferences; if none is stored, an empty uid is
     * posted and the result depends on how the server answers it.
     */
    private void getOrderData() {
        String userId = SharedPreferencesUtils.getString(this, "userid", "");
        RequestParams params = new RequestParams();
        params.put("uid", userId);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(50000);
        asyncHttpClient.post("http://par.app.example/mobile/web/applist", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (statusCode == 200) {
                    // Stored in the field rather than a local variable, then passed to processData
                    // for mapping.
                    string = new String(responseBody);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            processData(string);
                        } else {
                            // On a non-"1" status the server's msg is shown and the list stays
                            // empty.
                            toast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("连接网络失败，请检查网络！");
            }
        });

    }


    /**
     * Gson maps the body onto HistoryBean, its data rows are appended to mMenusOrder, and a new
     * adapter over that list is attached to the view.
     */
    private void processData(String string) {
        historyBean = GsonUtils.json2Bean(string, HistoryBean.class);
        for (HistoryBean.DataBean orderBean : historyBean.getData()) {
            mMenusOrder.add(orderBean);
        }
        historyAdapter = new HistoryEvaluateAdapter(HistoryEvaluateActivity.this, mMenusOrder);
        lv_history.setAdapter(historyAdapter);
    }


}
