/*
 * Shows the profile menu and switches between a logged-in and a logged-out look based on the
 * stored login flag and mobile. initView runs in onResume, so after returning from LoginActivity
 * the screen reflects what that activity saved. Evaluation history and account cancellation
 * require the flag; without it, showLoginDialog offers a way to LoginActivity. Confirming the exit
 * dialog, or LogoutActivity returning result 4 for request 1, calls SharedPreferencesUtils.clear
 * and resets the views to the logged-out look.
 */
package com.fenvomex.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.utils.MessageDialog;
import com.fenvomex.utils.SharedPreferencesUtils;

public class PersonalActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout rl_statement;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_logout_us;
    private ImageView iv_head;
    private Button bt_login;
    private Button bt_exit;
    private TextView tv_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running initView on every resume re-reads the login state each time the screen comes
        // back, and it also re-binds the views and listeners each time.
        initView();
    }

    private void initView() {
        rl_statement = findViewById(R.id.rl_statement);
        rl_about_us = findViewById(R.id.rl_about_us);
        rl_logout_us = findViewById(R.id.rl_logout_us);
        iv_head = findViewById(R.id.iv_head);
        bt_login = findViewById(R.id.bt_login);
        bt_exit = findViewById(R.id.bt_exit);
        tv_phone = findViewById(R.id.tv_phone);

        rl_statement.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_logout_us.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_exit.setOnClickListener(this);

        Boolean isLogin = SharedPreferencesUtils.getBoolean(getApplicationContext(), "login", false);
        String mobile = SharedPreferencesUtils.getString(getApplicationContext(), "mobile", "");

        // Only the logged-in case changes visibility here. The logged-out look comes from the exit
        // dialog or onActivityResult, which reverse these same four changes.
        if (isLogin) {
            iv_head.setImageResource(R.drawable.head_icon);
            bt_login.setVisibility(View.GONE);
            tv_phone.setText(mobile);
            tv_phone.setVisibility(View.VISIBLE);
            bt_exit.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_statement:
                if (Boolean.valueOf(SharedPreferencesUtils.getBoolean(getApplicationContext(), "login", false))) {
                    startActivity(new Intent(this, HistoryEvaluateActivity.class));
                } else {
                    showLoginDialog();
                }
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.bt_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.bt_exit:
                showExitDialog();
                break;
            case R.id.rl_logout_us:

                if (Boolean.valueOf(SharedPreferencesUtils.getBoolean(getApplicationContext(), "login", false))) {
                    // Request code 1 matches the check in onActivityResult.
                    startActivityForResult(new Intent(this, LogoutActivity.class),1);
                } else {
                    showLoginDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: request 1 comes from the cancel-account entry and result 4 from
        // LogoutActivity.toPersonalView. Any other outcome, such as backing out of that screen,
        // leaves the stored login untouched.
        if(requestCode==1&&resultCode==4){
            SharedPreferencesUtils.clear(getApplicationContext());
            bt_exit.setVisibility(View.GONE);
            iv_head.setImageResource(R.drawable.head);
            tv_phone.setVisibility(View.GONE);
            bt_login.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left button only dismisses. The right one clears preferences and resets the views the
     * same way a successful account cancellation does.
     */
    private void showExitDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("提示");
        messageDialog.setMessage("您确定要退出吗？");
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
                SharedPreferencesUtils.clear(getApplicationContext());
                bt_exit.setVisibility(View.GONE);
                iv_head.setImageResource(R.drawable.head);
                tv_phone.setVisibility(View.GONE);
                bt_login.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both login-gated entries use this dialog. The confirm button opens LoginActivity without
     * finishing this screen, so onResume rebuilds the view when the user comes back.
     */
    protected void showLoginDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitle("提示");
        messageDialog.setMessage("您目前未登录，登录后可查看历史评估记录！");
        messageDialog.setCancelable(false);
        messageDialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.setRightButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                startActivity(new Intent(PersonalActivity.this, LoginActivity.class));
            }
        });
    }


}
