/*
 * Password-reset screen that takes a phone number, a new password and an SMS code. The code button
 * validates the phone, locks itself for a 60-second countdown and posts a code request. Submit
 * posts all three fields to the reset endpoint. On status "1" it stores the returned user fields
 * and the login flag in shared preferences, opens LoginActivity and finishes. A shared text
 * watcher enables submit only while all three fields meet minimum lengths.
 */
package com.fenvomex.par.activity.users;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.bean.UserInfoBean;
import com.fenvomex.utils.GsonUtils;
import com.fenvomex.utils.MobileNO;
import com.fenvomex.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends MyBaseActivity implements View.OnClickListener{

    private EditText ed_phone_forget;
    private EditText ed_password_forget;
    private EditText ed_code_forget;
    private TextView tv_code;
    private VerCodeTimer mVerCodeTimer;
    private TextView tv_submit;
    private String userid = null;
    /**
     * A new progress dialog is created on each submit, and both response callbacks dismiss it.
     */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is created in initView, so it exists here. Cancelling it stops further ticks
        // from writing to tv_code after the screen is destroyed.
        mVerCodeTimer.cancel();
    }

    @Override
    public void toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        ed_phone_forget = findViewById(R.id.ed_phone_forget);
        ed_password_forget = findViewById(R.id.ed_password_forget);
        ed_code_forget = findViewById(R.id.ed_code_forget);
        tv_code = findViewById(R.id.tv_code);
        tv_submit = findViewById(R.id.tv_submit);

        tv_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Each field gets its own watcher, but every watcher rechecks all three fields, so the
        // order of typing does not matter.
        ed_phone_forget.addTextChangedListener(new MyTextWatcher());
        ed_password_forget.addTextChangedListener(new MyTextWatcher());
        ed_code_forget.addTextChangedListener(new MyTextWatcher());

        //创建CountDownTimer对象
         mVerCodeTimer = new VerCodeTimer(60000, 1000);
        // Red marks the clickable state, and onFinish restores the same red when the countdown
        // ends.
        tv_code.setBackgroundColor(getResources().getColor(R.color.red));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code:
                String s = ed_phone_forget.getText().toString().trim();
                if("".equals(ed_phone_forget)||TextUtils.isEmpty(s)){
                    toast("手机号不能为空!");
                }else{

                    if(!MobileNO.isMobileNO(s)){
                        toast("手机号码有误!");
                    }else{
                        // The button is locked before the timer starts. onFinish unlocks it after
                        // 60 seconds whether or not the code request succeeds.
                        tv_code.setClickable(false);
                        tv_code.setBackgroundColor(getResources().getColor(R.color.gray));
                        mVerCodeTimer.start();
                        // getCode reads and validates the phone field again on its own before
                        // posting.
                        getCode();
                    }

                }
                break;
            case R.id.tv_submit:
                // The request is asynchronous, so the keyboard is hidden straight away rather than
                // after the reply.
                getBoundData();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            0);
                }
                break;

        }
    }

    private void getCode() {
        String trim = ed_phone_forget.getText().toString().trim();
        if(TextUtils.isEmpty(trim))
        {
            toast("号码或者密码不能为空");
        }else
        {
            if (!MobileNO.isMobileNO(trim)){
                toast("手机号有误");
            }else{
                RequestParams params = new RequestParams();
                // The phone number is sent under the parameter key "s".
                params.put("s", trim);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post("http://api.example/mobile/par/get_code", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if(statusCode == 200){
                            String string=new String(responseBody);
                            Log.e("string",string);
                            // msg stays null when the body cannot be parsed as JSON or lacks
                            // "msg", and that null is still passed to toast.
                            String msg = null;
                            try {
                                JSONObject jo = new JSONObject(string);
                                msg  = jo.getString("msg");
                                String status  = jo.getString("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            toast(msg);

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.e("string","onFailure: "+statusCode);
                        toast("连接网络失败，请检查网络！");
                    }
                });
            }
        }
    }


    /**
     * Only the phone and the password are checked for emptiness; the code is sent as entered, even
     * when it is empty.
     */
    public void getBoundData() {
        String phone = ed_phone_forget.getText().toString().trim();
        String password = ed_password_forget.getText().toString().trim();
        String code = ed_code_forget.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            toast("号码或者密码不能为空");
        } else {
            pd = new ProgressDialog(this);
            pd.setMessage("正在登录，请稍后...");
            pd.show();
            RequestParams params = new RequestParams();
            params.put("mobile", phone);
            params.put("pwd", password);
            params.put("code", code);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://api.example/mobile/par/forget_pwd", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        String string = new String(responseBody);
                        Log.e("string",string);
                        String status = null;
                        String msg  = null;
                        try {
                            JSONObject jo = new JSONObject(string);
                            msg   = jo.getString("msg");
                            status   = jo.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toast(msg);
                        pd.dismiss();
                        // status is null-checked because a parse failure leaves it unset.
                        if (status!=null && status.equals("1")) {
                            // processData saves the new "userid" before it is read back on the
                            // next line, so userid holds the value from this response.
                            processData(string);
                            userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
                            // After the flag is set, LoginActivity is opened and finish() removes
                            // this screen from the back stack.
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(), "login", true);
                            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                            finish();
                        }

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The dialog is also dismissed on failure, so a network error does not leave
                    // it blocking the screen.
                    pd.dismiss();
                    toast("连接网络失败，请检查网络！");
                }
            });
        }
    }

    /**
     * 解析json
     */
    public void processData(String string) {

        //用Gson解析
         List<UserInfoBean.UserInfo> data = GsonUtils.json2Bean(string, UserInfoBean.class).data;
        // Only the first entry of the parsed data list is stored. Its four fields overwrite any
        // values kept from an earlier login.
        SharedPreferencesUtils.saveString(getApplicationContext(),"userid", data.get(0).userid);
        SharedPreferencesUtils.saveString(getApplicationContext(),"mobile", data.get(0).mobile);
        SharedPreferencesUtils.saveString(getApplicationContext(),"userpic", data.get(0).userpic);
        SharedPreferencesUtils.saveString(getApplicationContext(),"name", data.get(0).name);
    }

    /**
     * 一分钟定时器
     */
    private class VerCodeTimer extends CountDownTimer {
        private int seconds;
        private int interval;

        /**
         * @param millisInFuture 倒计时结束的时间
         * @param countDownInterval 每隔多少时间
         */
        public VerCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 60000 1000
            seconds = (int) (millisInFuture / 1000);// 60秒
            interval = (int) (countDownInterval / 1000);// 1秒
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time. For example, 45500 ms left shows
            // "45秒后重新获取".
            tv_code.setText(millisUntilFinished/1000+"秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the red background, the retry text and clickability, undoing the lock set
            // when the code was requested.
            tv_code.setBackgroundColor(getResources().getColor(R.color.red));
            tv_code.setText("重新获取验证码");
            tv_code.setClickable(true);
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

            // Thresholds: the phone needs at least 11 characters, and the password and code need
            // at least 6 each. For example, 11 digits, "abc123" and "123456" enable the button,
            // while deleting any one character disables it again.
            if(ed_phone_forget.getText().length() > 10 && ed_password_forget.getText().length() > 5&&ed_code_forget.getText().length() > 5){
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundColor(getResources().getColor(R.color.red));
            }else{
                tv_submit.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_submit.setEnabled(false);
            }
        }
    }
}
