/*
 * Registers an account with a phone number, password and verification code. Tapping the code
 * control validates the phone, locks the control and starts a 60-second VerCodeTimer, then getCode
 * posts the number. The timer's ticks update the label and its finish unlocks the control. The
 * register control is enabled by a watcher over all three fields. getBoundData posts them, and on
 * status "1" the reply's first user record is stored, the "login" flag is set and LoginActivity is
 * opened before this screen closes.
 */
package com.fenvomex.par.activity.users;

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

import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.bean.UserInfoBean;
import com.fenvomex.par.R;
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

/**
 * 注册页面
 */
public class RegisterActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView tv_code_register;
	private TextView tv_register;
	private EditText ed_phone_register;
	private EditText ed_password_register;
	private EditText ed_code_register;
	private ImageView back_register;
	/**
	 * Created in initView and cancelled in onDestroy, so it never ticks against a destroyed
	 * screen.
	 */
	private VerCodeTimer mVerCodeTimer;
	private CheckBox check_box;
	private TextView box_meat;
	/**
	 * First created in initView and replaced by each getBoundData call, so getCode's failure
	 * handler always has a non-null dialog to dismiss.
	 */
	private ProgressDialog pd;
	
	/**
	 * Set from the stored "userid" preference after a successful registration, and read nowhere
	 * else here.
	 */
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVerCodeTimer.cancel();
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化控件
	 */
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
		ed_phone_register.addTextChangedListener(new MyTextWatcher());
		ed_password_register.addTextChangedListener(new MyTextWatcher());
		ed_code_register.addTextChangedListener(new MyTextWatcher());
		// Red is the clickable look for the code control; VerCodeTimer.onFinish restores the same
		// color.
		tv_code_register.setBackgroundColor(getResources()
				.getColor(R.color.red));
		// Sixty seconds in one-second steps, so the label counts down from about 60 to 1.
		mVerCodeTimer = new VerCodeTimer(60000, 1000);
		pd = new ProgressDialog(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_register:
			finish();
			break;
		case R.id.box_meat:
			Intent intent = new Intent(this, HealthContentActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://www.app.example/img/private.html");
			startActivity(intent);
			break;
		case R.id.tv_code_register:
			// The phone is read before the agreement check, but nothing uses it until that check
			// passes.
			String phone = ed_phone_register.getText().toString().trim();
			if (!check_box.isChecked()) {
				toast("请先同意用户协议");
				return;
			}
			if ("".equals(ed_phone_register) || TextUtils.isEmpty(phone)) {
				toast("手机号不能为空!");
				return;
			}
			if (!MobileNO.isMobileNO(phone)) {
				toast("手机号码有误!");
				return;
			}
			// The control stays unclickable until the timer's onFinish. The countdown starts
			// before the request is sent, so it runs even if the request fails.
			tv_code_register.setClickable(false);
			tv_code_register.setBackgroundColor(getResources().getColor(
					R.color.gray));
			mVerCodeTimer.start();
			// getCode re-reads and re-checks the field itself rather than taking phone as a
			// parameter.
			getCode();
			break;
		case R.id.tv_register:
			if (!check_box.isChecked()) {
				toast("请先同意用户协议");
				return;
			}
			// getBoundData does its own emptiness check, but it does not repeat the MobileNO
			// format test.
			getBoundData();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
               imm.hideSoftInputFromWindow(getWindow().getDecorView()
               .getWindowToken(), 0);
            }
			break;
		}
	}

	/**
	 * Posts the trimmed phone number under the key "s" and shows the server's msg on an HTTP 200
	 * reply.
	 */
	private void getCode() {
		String s = ed_phone_register.getText().toString().trim();
		if (TextUtils.isEmpty(s)) {
			toast("手机号码不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("s", s);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://par.app.example/mobile/par/get_code", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200){
					String string = new String(responseBody);
					Log.e("string", string);
					String msg = null;
					try {
						JSONObject object = new JSONObject(string);
						msg = object.getString("msg");
						// The status is read but discarded; the server's msg is the only feedback
						// shown.
						object.getString("status");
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

	/**
	 * Only mobile and pwd are checked for emptiness here. The code can be empty at this point,
	 * although the watcher keeps the button disabled until the code has more than 5 characters.
	 * Unlike login, the password is trimmed.
	 */
	public void getBoundData() {
		String mobile = ed_phone_register.getText().toString().trim();
		String pwd = ed_password_register.getText().toString().trim();
		String code = ed_code_register.getText().toString().trim();
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
			toast("号码或者密码不能为空");
			return;
		}
		pd = new ProgressDialog(this);
		pd.setMessage("正在登录，请稍后...");
		pd.show();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("code", code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://par.app.example/mobile/par/register", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200){
					String string = new String(responseBody);
					Log.e("string", string);
					String msg = null;
					String status = null;
					try {
						System.out.println("devuser---string:"+string);
						JSONObject object = new JSONObject(string);
						msg = object.getString("msg");
						status = object.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					toast(msg);
					pd.dismiss();
					// Success here is the string "1", not the "1001" the login screen checks.
					if(status !=null && status.equals("1")){
						processData(string);
						userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
						SharedPreferencesUtils.saveBoolean(getApplicationContext(), "login", true);
						// LoginActivity is opened even though the profile and the "login" flag are
						// already stored.
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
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
	}
	
	/**
	 * Parses the reply like the login screen does and copies its first data entry into four
	 * preference keys; an empty list would throw at get(0).
	 */
	public void processData(String s){
		UserInfoBean user = GsonUtils.json2Bean(s, UserInfoBean.class);
		List<UserInfoBean.UserInfo> list = user.data;
		SharedPreferencesUtils.saveString(getApplicationContext(), "userid", list.get(0).userid);
		SharedPreferencesUtils.saveString(getApplicationContext(), "mobile", list.get(0).mobile);
		SharedPreferencesUtils.saveString(getApplicationContext(), "userpic", list.get(0).userpic);
		SharedPreferencesUtils.saveString(getApplicationContext(), "name", list.get(0).name);
	}
	/**
	 * seconds and interval hold whole-second copies of the constructor arguments, 60 and 1 for the
	 * values passed in initView. onTick works from millisUntilFinished instead.
	 */
	private class VerCodeTimer extends CountDownTimer {
		private int seconds;
		private int interval;

		public VerCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			seconds = (int) (millisInFuture / 1000);
			interval = (int) (countDownInterval / 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows as 59.
			tv_code_register.setText(millisUntilFinished / 1000
					+ "秒后重新获取");
		}

		@Override
		public void onFinish() {
			// Undoes every change made when the code was requested: background color, label text
			// and clickability.
			tv_code_register.setBackgroundColor(getResources().getColor(
					R.color.red));
			tv_code_register.setText("重新获取验证码");
			tv_code_register.setClickable(true);
		}
	}

	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// All three fields must pass their thresholds. For example, an 11-digit phone, a
			// 6-character password and a 6-character code enable the control; a 5-character code
			// keeps it gray.
			if (ed_phone_register.getText().length() > 10
					&& ed_password_register.getText().length() > 5
					&& ed_code_register.getText().length() > 5) {
				tv_register.setEnabled(true);
				tv_register.setBackgroundColor(getResources()
						.getColor(R.color.red));
			} else {
				tv_register.setBackgroundColor(getResources().getColor(
						R.color.gray));
				tv_register.setEnabled(false);
			}
		}
	}
}
