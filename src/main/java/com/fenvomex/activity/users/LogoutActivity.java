/*
 * Lets a signed-in user cancel the account by confirming a code sent to their phone. initView
 * prefills the phone from the stored mobile preference and creates a 60-second VerCodeTimer.
 * Tapping the code button validates the phone, locks the button for the countdown and posts a code
 * request through getCode. Tapping the logout button runs toLogOut, which posts the phone, the
 * code and the stored userid. When the reply has status 1, toPersonalView returns result code 4
 * and closes, and the caller then resets its stored login. MyTextWatcher keeps the logout button
 * disabled until the fields are long enough.
 */
package com.fenvomex.activity.users;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.utils.SharedPreferencesUtils;
import com.fenvomex.utils.MobileNO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutActivity extends MyBaseActivity implements View.OnClickListener{
    private EditText ed_logout_phone;
    private EditText ed_logout_code;
    private TextView tv_logout_code;
    private TextView tv_logout_logout;
    /**
     * Created once in initView with a 60000 ms span and 1000 ms ticks, and restarted each time a
     * code is requested.
     */
    private VerCodeTimer mVerCodeTimer;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any pending ticks, so onTick and onFinish no longer update the button
        // once the activity is gone.
        mVerCodeTimer.cancel();
    }

    private void initView() {
        ed_logout_phone = findViewById(R.id.ed_logout_phone);
        ed_logout_code = findViewById(R.id.ed_logout_code);
        tv_logout_code = findViewById(R.id.tv_logout_code);
        tv_logout_logout = findViewById(R.id.tv_logout_logout);
        tv_logout_code.setOnClickListener(this);
        tv_logout_logout.setOnClickListener(this);
        // Only the code field is watched, and the phone field is prefilled, so the logout button
        // is re-evaluated only when the code is edited.
        ed_logout_code.addTextChangedListener(new MyTextWatcher());
        tv_logout_code.setBackgroundColor(getResources().getColor(R.color.red));
        mVerCodeTimer = new VerCodeTimer(60000, 1000);
        // getCode's failure callback dismisses this dialog; toLogOut replaces pd with a dialog of
        // its own.
        pd = new ProgressDialog(this);
        String phone = SharedPreferencesUtils.getString(getApplicationContext(), "mobile", "");
        ed_logout_phone.setText(phone);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_logout_code:
                String phone=ed_logout_phone.getText().toString().trim();
                if("".equals(ed_logout_phone)||TextUtils.isEmpty(phone)){
                    toast("手机号不能为空!");
                } else if(!MobileNO.isMobileNO(phone)){
                    toast("手机号码有误!");
                }else{
                    // setClickable(false) blocks repeat requests until VerCodeTimer.onFinish
                    // restores it. The countdown starts before the request is sent, so it runs
                    // whatever the reply turns out to be.
                    tv_logout_code.setClickable(false);
                    tv_logout_code.setBackgroundColor(getResources().getColor(R.color.gray));
                    mVerCodeTimer.start();
                    getCode();
                }
                break;
            case R.id.tv_logout_logout:
                toLogOut();
                break;
        }
    }
    public void toLogOut(){
        String phone=ed_logout_phone.getText().toString().trim();
        String code=ed_logout_code.getText().toString().trim();
        String uid=SharedPreferencesUtils.getString(getApplicationContext(),"userid","");
        // Both fields must be non-empty after trimming. Unlike the code button, this path has no
        // phone format check.
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(code)){
            toast("号码或者密码不能为空");
        }
        else {
            pd=new ProgressDialog(this);
            pd.setMessage("正在撤销，请稍后...");
            pd.show();
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams params=new RequestParams();
            params.put("mobile",phone);
            params.put("code",code);
            // uid is the userid stored at login, or an empty string if none was saved.
            params.put("uid",uid);


            client.post("http://api.app.example/mobile/web/ruin_account", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        String string = new String(responseBody);
                        Log.e("string",string);
                        String msg=null;
                        String status=null;
                        try {
                            JSONObject json=new JSONObject(string);
                             msg=json.getString("msg");
                            status=json.getString("status");
                            // Only status 1 ends the screen with result 4. finish does not stop
                            // this method, so the toast and dismiss below still run.
                            if ("1".equals(status)) {
                                toPersonalView();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toast(msg);
                        pd.dismiss();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pd.dismiss();
                    toast("连接网络失败，请检查网络！");
                }
            });

        }
    }

    /**
     * PersonalActivity's onActivityResult checks for result code 4 together with its request code
     * 1 before showing the logged-out look. The intent carries no extras.
     */
    private void toPersonalView() {
        Intent intent=new Intent();
        setResult(4,intent);
        finish();
    }


    //*******************************************短信获取，计时器*****************************************************************************
    private void getCode() {
        String phone=ed_logout_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            toast("手机号码不能为空");
        }else{
            AsyncHttpClient client=new AsyncHttpClient();
            RequestParams params=new RequestParams();
            // The phone is sent under parameter s. The reply's message is shown as a toast
            // whatever its status.
            params.put("s",phone);
            client.post("http://api.app.example/mobile/par/get_code",params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        String string = new String(responseBody);
                        Log.e("string",string);
                        String msg=null;
                        String status=null;
                        try {
                            JSONObject json=new JSONObject(string);
                            msg=json.getString("msg");
                            status=json.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toast(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pd.dismiss();
                    toast("连接网络失败，请检查网络！");
                }
            });
        }
    }
    private class VerCodeTimer extends CountDownTimer {
        private int seconds;
        private int interval;

        public VerCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Keeps whole seconds: 60000 and 1000 become 60 and 1.
            this.seconds = (int) (millisInFuture / 1000);
            this.interval = (int) (countDownInterval / 1000);
        }

        @Override
        public void onTick(long arg0) {
            // arg0 is the time left in milliseconds, shown in whole seconds by integer division;
            // for example, 59400 ms shows as 59.
            tv_logout_code.setText((arg0 / 1000) + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            tv_logout_code.setBackgroundColor(getResources().getColor(R.color.red));
            tv_logout_code.setText("重新获取验证码");
            tv_logout_code.setClickable(true);
        }
    }
    public class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length1 = ed_logout_phone.getText().length();
            int length2 = ed_logout_code.getText().length();
            // Uses the same thresholds as login: at least 11 phone characters and 6 code
            // characters. A 4-digit code keeps the button grey and disabled.
            if (length1>10 && length2>5) {
                tv_logout_logout.setEnabled(true);
                tv_logout_logout.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                tv_logout_logout.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_logout_logout.setEnabled(false);
            }
        }
    }

}
