/*
 * Routes the home screen's four buttons to their screens: the activity registers itself as the
 * click listener for each, and onClick starts a fresh Intent for the class that matches the tapped
 * view's id. It keeps no state and never calls finish, so each opened screen stacks on top of it.
 */
package com.fenvomex.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;

//主页面：风险评估、健康指导、个人中心、特别声明
public class MainActivity extends MyBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Each id registered here also needs a case in onClick, or a tap on that button does
        // nothing.
        findViewById(R.id.bt_evaluate).setOnClickListener(this);
        findViewById(R.id.bt_health_guide).setOnClickListener(this);
        findViewById(R.id.bt_personal).setOnClickListener(this);
        findViewById(R.id.bt_announcement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_evaluate:
                startActivity(new Intent(this, EvaluateActivity.class));
                break;
            case R.id.bt_health_guide:
                startActivity(new Intent(this, HealthGuideActivity.class));
                break;
            case R.id.bt_personal:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.bt_announcement:
                startActivity(new Intent(this, SpecialAnnouncementActivity.class));
                break;
        }
    }
}
