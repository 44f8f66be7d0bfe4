/*
 * Registers a new account from a phone number, password and a verification code requested from the
 * server. Both action buttons require the agreement checkbox. The code button validates the
 * number, locks itself, starts a 60-second VerCodeTimer that unlocks it in onFinish, and then
 * posts the number. Each MyTextWatcher enables the register button only while all three fields are
 * long enough. Registration posts the three fields, and on status "1" processData copies the first
 * returned user record into SharedPreferences before LoginActivity opens and this activity
 * finishes.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvomex.R;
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

public class RegisterActivity extends MyBaseActivity implements View.OnClickListener{

    private TextView tv_code_register;
    private TextView tv_register;
    private EditText ed_phone_register;
    private EditText ed_password_register;
    private EditText ed_code_register;
    private ImageView back_register;
    private TextView box_meat;
    /**
     * Dismissed by both network failure handlers; getBoundData replaces it with a fresh instance
     * before each registration request, so getCode's failure handler dismisses whichever instance
     * is current at that moment.
     */
    private ProgressDialog pd;
    /**
     * Built in initView with a 60 000 ms span and 1 000 ms ticks, so the code button stays locked
     * for about a minute.
     */
    private VerCodeTimer mVerCodeTimer;
    private CheckBox check_box;
    /**
     * Read back from SharedPreferences after a successful registration, once processData has
     * stored the new id.
     */
    private String userid=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Must run after setContentView, because every findViewById in initView looks up views in
        // that layout.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks, which would otherwise keep
        // writing to tv_code_register after the activity is destroyed; onCreate always sets the
        // timer through initView before this can run.
        mVerCodeTimer.cancel();
    }

    @Override
    public void toast(String s) {
        Toast.makeText(this,s,Toast.LENGTH_SHORT).show();
    }

    private void initView() {
        tv_code_register = findViewById(R.id.tv_code_register);
        tv_register = findViewById(R.id.tv_register);
        ed_phone_register = findViewById(R.id.ed_phone_register);
        ed_password_register = findViewById(R.id.ed_password_register);
        ed_code_register = findViewById(R.id.ed_code_register);
        back_register = findViewById(R.id.back_register);
        box_meat = findViewById(R.id.box_meat);
        check_box = findViewById(R.id.checkbox_meat);

        tv_code_register.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        back_register.setOnClickListener(this);
        box_meat.setOnClickListener(this);

        // Each field gets its own watcher, but every watcher checks all three fields, so typing in
        // any one of them re-evaluates the register button.
        ed_phone_register.addTextChangedListener(new MyTextWatcher());
        ed_password_register.addTextChangedListener(new MyTextWatcher());
        ed_code_register.addTextChangedListener(new MyTextWatcher());

        // Red marks the clickable state and gray the locked state; onClick and
        // VerCodeTimer.onFinish switch between the two.
        tv_code_register.setBackgroundColor(getResources().getColor(R.color.red));
        mVerCodeTimer = new VerCodeTimer(60000, 1000);
        pd = new ProgressDialog(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_register:
                finish();
                break;
            case R.id.box_meat:
                Intent intent=new Intent(this,HealthContentActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","http://www.service.example/img/private.html");
                startActivity(intent);
                break;
            // Requires agreement, a non-empty number and a number accepted by MobileNO.isMobileNO
            // before locking the button. The countdown starts before the request is sent, so the
            // button stays locked for the full minute even if the request fails.
            case R.id.tv_code_register:
                String phones = ed_phone_register.getText().toString().trim();
                if (!check_box.isChecked()){
                    toast("请先同意用户协议");
                    return;
                }
                if ("".equals(ed_phone_register) || TextUtils.isEmpty(phones)){
                    toast("手机号不能为空!");
                }else{
                    if (MobileNO.isMobileNO(phones)){
                        tv_code_register.setClickable(false);
                        tv_code_register.setBackgroundColor(getResources().getColor(R.color.gray));
                        mVerCodeTimer.start();
                        getCode();
                    }else{
                        toast("手机号码有误!");
                    }

                }

                break;
            case R.id.tv_register:
                if (!check_box.isChecked()){
                    toast("请先同意用户协议");
                    return;
                }
                getBoundData();
                // Hides the soft keyboard after the request starts so the toast and progress
                // dialog are not covered.
                InputMethodManager  imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                break;
        }
    }
    /**
     * Posts the trimmed phone number as parameter "s" and shows the server's "msg" text as a
     * toast; the response's status value does not change what happens.
     */
    private void getCode() {

        String phones=ed_phone_register.getText().toString().trim();
        if (TextUtils.isEmpty(phones)){
            toast("手机号码不能为空");
        }else{
            RequestParams params=new RequestParams();
            params.put("s",phones);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://api.service.example/mobile/par/get_code", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200){
                        String message=null;
                        String string = new String(responseBody);
                        Log.e("string",string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            message = jsonObject.getString("msg");
                            // getString throws JSONException when the key is missing, but message
                            // is already assigned by then, so the msg text is still shown.
                            jsonObject.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toast(message);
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
     * Mobile and password must be non-empty; the code may be empty and is sent exactly as typed.
     */
    public void getBoundData(){

        String mobile=ed_phone_register.getText().toString().trim();
        String pwd=ed_password_register.getText().toString().trim();
        String code=ed_code_register.getText().toString().trim();

        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)){
            pd = new ProgressDialog(this);
            pd.setMessage("正在登录，请稍后...");
            pd.show();

            RequestParams params = new RequestParams();
            params.put("mobile",mobile);
            params.put("pwd",pwd);
            params.put("code",code);

            AsyncHttpClient client = new AsyncHttpClient();
            client.post("http://api.service.example/mobile/par/register", params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200){
                        String message=null;
                        String status = null;
                        String string = new String(responseBody);
                        Log.e("string",string);
                        try {
                            System.out.println("tester---string:"+string);
                            JSONObject jsonObject = new JSONObject(string);
                            message = jsonObject.getString("msg");
                            status=jsonObject.getString("status");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        toast(message);

                        pd.dismiss();

                        // Only status "1" counts as success. processData stores the user first, so
                        // the userid read on the next line is the new one. The login flag is then
                        // set, LoginActivity opens and this screen finishes. Any other status
                        // leaves the user here after the msg toast.
                        if (status != null && status.equals("1")){
                            processData(string);
                            userid= SharedPreferencesUtils.getString(getApplicationContext(),"userid","");
                            SharedPreferencesUtils.saveBoolean(getApplicationContext(),"login",true);
                            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pd.dismiss();
                    toast("连接网络失败，请检查网络！");
                }
            });
        }else {
            toast("号码或者密码不能为空");
        }
    }

    /**
     * Parses the response with Gson into UserInfoBean and stores userid, mobile, userpic and name
     * from the first element of data. The list must hold at least one entry, because get(0) throws
     * on an empty list.
     */
    public void processData(String data){
        UserInfoBean userInfoBean=GsonUtils.json2Bean(data,UserInfoBean.class);
        List<UserInfoBean.UserInfo> list=userInfoBean.data;
        SharedPreferencesUtils.saveString(getApplicationContext(),"userid",list.get(0).userid);
        SharedPreferencesUtils.saveString(getApplicationContext(),"mobile",list.get(0).mobile);
        SharedPreferencesUtils.saveString(getApplicationContext(),"userpic",list.get(0).userpic);
        SharedPreferencesUtils.saveString(getApplicationContext(),"name",list.get(0).name);
    }
    /**
     * 验证码倒计时
     */
    private class VerCodeTimer extends CountDownTimer{

        private int seconds;
        private int interval;
        /**
         * @param millisInFuture
         *            The number of millis in the future from the call to {@link #start()}
         *            until the countdown is done and {@link #onFinish()}
         *            is called.
         * @param countDownInterval
         *            The interval along the way to receive
         *            {@link #onTick(long)} callbacks.
         */
        public VerCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            seconds=(int)(millisInFuture/1000);
            interval=(int)(countDownInterval/1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Shows whole seconds left, using integer division; for example, 42 500 ms remaining
            // displays 42.
            tv_code_register.setText(millisUntilFinished /1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Undoes the lock that onClick applied: red background, retry text, and clickable
            // again.
            tv_code_register.setBackgroundColor(getResources().getColor(R.color.red));
            tv_code_register.setText("重新获取验证码");
            tv_code_register.setClickable(true);
        }
    }
    public class MyTextWatcher implements TextWatcher{

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables registration only with a phone of at least 11 characters, a password of at
            // least 6 and a code of at least 6. For example, an 11-digit phone, a 6-character
            // password and a 5-character code keep the button gray and disabled.
            if (ed_phone_register.getText().length()>10
                    && ed_password_register.getText().length()>5
                    && ed_code_register.getText().length()>5){
                tv_register.setEnabled(true);
                tv_register.setBackgroundColor(getResources().getColor(R.color.red));
            }else {
                tv_register.setBackgroundColor(getResources().getColor(R.color.gray));
                tv_register.setEnabled(false);
            }
        }
    }
}
