/*
 * Shows a privacy notice in a WebView on first launch and only lets the user through to
 * WelcomeActivity after they accept it. Acceptance is recorded as the boolean preference
 * "openAgain". When that flag is already true, the activity forwards straight to WelcomeActivity
 * and finishes before any notice view is touched. Declining closes the screen without saving
 * anything.
 */
package com.fenvomex.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.utils.SharedPreferencesUtils;

public class GuideActivity extends MyBaseActivity {
    private WebView guide_web;
    private Button fail, sure;
    private RelativeLayout rr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    private void initView() {
        // Skip the privacy notice once it has been accepted
        boolean isOpenAgain = SharedPreferencesUtils.getBoolean(GuideActivity.this, "openAgain", false);
        // The return matters: without it the code would go on to load the page and wire the
        // buttons on an activity that has already been finished and replaced by WelcomeActivity.
        if (isOpenAgain) {
            Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        rr = findViewById(R.id.rr);
        // The notice container is made visible only on this first-launch path, so a returning user
        // never sees it flash before being forwarded.
        rr.setVisibility(View.VISIBLE);
        guide_web = findViewById(R.id.guide_web);
        fail = findViewById(R.id.fail);
        sure = findViewById(R.id.sure);
        String url = "http://www.vendor.example/img/private.html";
        guide_web.loadUrl(url);
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining leaves "openAgain" unset, so the notice is shown again on the next
                // launch.
                finish();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before moving on, so the check at the top of initView forwards
                // straight to WelcomeActivity on every later launch.
                SharedPreferencesUtils.saveBoolean(GuideActivity.this, "openAgain", true);
                Intent intent = new Intent(GuideActivity.this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
