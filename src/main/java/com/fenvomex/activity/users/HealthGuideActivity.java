/*
 * Fetches a list of health articles from a web endpoint, parses it into HealthBean entries and
 * shows them in a ListView. Tapping a row opens HealthContentActivity with that entry's title and
 * url. initData starts the request before initView runs. processData later uses lv_health, which
 * initView has already set by the time the asynchronous response callback arrives.
 */
package com.fenvomex.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvomex.R;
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
    private ListView lv_health;
    private HealthGuideAdapter historyAdapter;
    private HealthBean healthBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_guide);
        initData();
        initView();
    }

    /**
     * Holds the rows that back the adapter. The click listener indexes this same list by position,
     * so row positions and list indices line up only while the adapter is built over this list.
     */
    private List<HealthBean.DataBean> mMenusOrder = new ArrayList<>();

    private void initView() {
        lv_health = findViewById(R.id.lv_health);
        lv_health.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = mMenusOrder.get(position).getTitle();
                String url = mMenusOrder.get(position).getUrl();
                Intent intent = new Intent(HealthGuideActivity.this, HealthContentActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows a short toast. The network callbacks below use it for both server messages and the
     * connection error.
     */
    @Override
    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
    private void initData() {
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so 50000 means 50 seconds.
        client.setTimeout(50000);
        client.get("http://api.vendor.example/mobile/web/article", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only HTTP 200 is parsed. Any other status that still reaches onSuccess is
                // ignored, and the list stays empty.
                if (statusCode == 200) {
                    String str_result = new String(responseBody);
                    Log.e("string",str_result);
                    JSONObject jsonObject = null;
                    try {
                        // getString throws JSONException when "msg" or "status" is absent. That
                        // exception is only printed, so a malformed reply leaves the list empty
                        // with no message to the user.
                        jsonObject = new JSONObject(str_result);
                        String msg = jsonObject.getString("msg");
                        String status = jsonObject.getString("status");
                        // Status is compared as the string "1". Any other value shows the server's
                        // "msg" instead of filling the list.
                        if ("1".equals(status)) {
                            processData(str_result);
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

    private void processData(String json) {
        healthBean = GsonUtils.json2Bean(json, HealthBean.class);
        // Entries are appended, not replaced, so calling processData a second time would list
        // every article twice.
        for (HealthBean.DataBean data : healthBean.getData()) {
            mMenusOrder.add(data);
        }
        // A new adapter is created over mMenusOrder on each call and attached to the list.
        historyAdapter = new HealthGuideAdapter(HealthGuideActivity.this, mMenusOrder);
        lv_health.setAdapter(historyAdapter);
    }
}
