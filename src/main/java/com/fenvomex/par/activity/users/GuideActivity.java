/*
 * Shows a consent page in a web view the first time the app opens, and once the user accepts,
 * stores a preference flag so later launches go straight to the welcome screen. Declining closes
 * the screen without storing anything, so the page appears again on the next launch.
 */
package com.fenvomex.par.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.par.R;
import com.fenvomex.utils.SharedPreferencesUtils;

public class GuideActivity extends MyBaseActivity {

    private RelativeLayout rr;
    private WebView guide_web;
    private Button fail, sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initView();
    }

    private void initView() {
        // The flag defaults to false, so a fresh install shows the page; only the accept button
        // below ever sets it to true.
        boolean openAgain = SharedPreferencesUtils.getBoolean(this, "openAgain", false);
        if (openAgain) {
            startActivity(new Intent(this, com.fenvomex.activity.users.WelcomeActivity.class));
            // Finishing removes this screen from the back stack, so Back from the welcome screen
            // does not return here.
            finish();
        } else {

            rr = findViewById(R.id.rr);
            rr.setVisibility(View.VISIBLE);
            guide_web = findViewById(R.id.guide_web);
            fail = findViewById(R.id.fail);
            sure = findViewById(R.id.sure);
            guide_web.loadUrl("http://www.app.example/img/private.html");

            fail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before navigating, so the next launch takes the early branch at the
                    // top of initView.
                    SharedPreferencesUtils.saveBoolean(GuideActivity.this, "openAgain", true);
                    startActivity(new Intent(GuideActivity.this, com.fenvomex.activity.users.WelcomeActivity.class));
                    finish();

                }
            });


        }
    }
}
