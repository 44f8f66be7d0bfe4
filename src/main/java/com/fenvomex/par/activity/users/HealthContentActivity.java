/*
 * Displays one article handed over by the launching screen: the intent's "url" extra is loaded
 * into a web view and its "title" extra labels the page.
 */
package com.fenvomex.par.activity.users;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;

public class HealthContentActivity extends MyBaseActivity {

    private TextView title_health_con;
    private WebView web_health_con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_content);

        initView();

    }

    private void initView() {
        title_health_con = findViewById(R.id.title_health_con);
        web_health_con = findViewById(R.id.web_health_con);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        // TextUtils.isEmpty treats both a missing extra (null) and an empty string as absent, so
        // either case shows the failure toast and leaves the web view blank.
        if (!TextUtils.isEmpty(url)) {
            web_health_con.loadUrl(url);
        } else {
            Toast.makeText(HealthContentActivity.this, "请求失败", Toast.LENGTH_LONG).show();
        }

        if (!TextUtils.isEmpty(title)) {
            title_health_con.setText(title);
        } else {
            // A missing or empty title falls back to a fixed placeholder label.
            title_health_con.setText("无");
        }

    }


}
