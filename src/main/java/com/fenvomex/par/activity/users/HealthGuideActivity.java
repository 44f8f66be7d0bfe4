/*
 * Fetches a list of health articles from the server and shows them in a list; tapping an entry
 * opens HealthContentActivity with that article's title and URL. initData is called before
 * initView, but lv_health is only touched inside the response handler, which runs after onCreate
 * has returned. processData fills the shared mMenusOrder list and then creates the adapter over
 * it. The click handler reads from that same list by row position.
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
import com.fenvomex.adapter.HealthGuideAdapter;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.bean.HealthBean;
import com.fenvomex.utils.GsonUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthGuideActivity extends MyBaseActivity {


    private HealthGuideAdapter historyAdapter;
    /**
     * Shared by the adapter and the click listener, so a list row position indexes it directly.
     */
    private List<HealthBean.DataBean> mMenusOrder = new ArrayList<>();
    private ListView lv_health;
    private HealthBean healthBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_guide);
        initData();
        initView();

    }

    private void initView() {
        lv_health = findViewById(R.id.lv_health);

        lv_health.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps one-to-one onto mMenusOrder because the adapter is built over this
                // exact list.
                String title = mMenusOrder.get(position).getTitle();
                String url = mMenusOrder.get(position).getUrl();

                Intent intent = new Intent(HealthGuideActivity.this, HealthContentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }


    // 简单的Toast方法
    @Override
    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private void initData() {

        RequestParams params = new RequestParams();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // AsyncHttpClient takes milliseconds, so 50000 allows 50 seconds before onFailure fires.
        asyncHttpClient.setTimeout(50000);
        asyncHttpClient.get("http://par.app.example/mobile/web/article", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Only a 200 is parsed; any other success code is ignored without feedback.
                if (statusCode == 200) {
                    String string = new String(responseBody);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // The server reports success with status "1" in the body; any other value
                        // shows the server's msg text instead of filling the list.
                        if ("1".equals(status)) {
                            processData(string);
                        } else {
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
     * Gson maps the whole response body onto HealthBean, and its data array becomes the list rows.
     */
    private void processData(String string) {

        healthBean = GsonUtils.json2Bean(string, HealthBean.class);
        // Appends rather than replaces, so rows already in mMenusOrder stay in place.
        for (HealthBean.DataBean orderBean : healthBean.getData()) {
            mMenusOrder.add(orderBean);
        }
        // A new adapter is created on each call instead of notifying an existing one.
        historyAdapter = new HealthGuideAdapter(HealthGuideActivity.this, mMenusOrder);
        lv_health.setAdapter(historyAdapter);

    }
}
