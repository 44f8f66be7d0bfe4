/*
 * Resets a password using a phone number and an SMS verification code. The code button checks the
 * phone number, locks itself for a 60-second countdown and requests a code from the server. Text
 * watchers on the three inputs enable submit only once each field is long enough. Submit posts
 * phone, new password and code. On status "1" it stores the returned user fields, sets the login
 * flag, opens LoginActivity and finishes.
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
import android.widget.EditText;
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

public class ForgetPasswordActivity extends MyBaseActivity implements View.OnClickListener{
	private EditText ed_phone_forget,ed_password_forget,ed_code_forget;
	/**
	 * Created in initView, so it exists by the time onDestroy cancels it.
	 */
	private VerCodeTimer mVerCodeTimer;
	private TextView tv_code,tv_submit;
	private String userid = null;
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
		// Stops pending ticks from updating tv_code after the activity is gone.
		mVerCodeTimer.cancel();
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private void initView() {
		ed_phone_forget= findViewById(R.id.ed_phone_forget);
		ed_password_forget= findViewById(R.id.ed_password_forget);
		ed_code_forget= findViewById(R.id.ed_code_forget);
		tv_code= findViewById(R.id.tv_code);
		tv_submit= findViewById(R.id.tv_submit);
		tv_code.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		// Each field gets its own watcher, but every watcher checks all three fields, so typing in
		// any of them re-evaluates submit.
		ed_phone_forget.addTextChangedListener(new MyTextWatcher());
		ed_password_forget.addTextChangedListener(new MyTextWatcher());
		ed_code_forget.addTextChangedListener(new MyTextWatcher());
		// 60 seconds in total with one tick per second.
		mVerCodeTimer = new VerCodeTimer(60 * 1000, 1 * 1000);
		tv_code.setBackgroundColor(getResources().getColor(R.color.red));
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			String phone=ed_phone_forget.getText().toString().trim();
			if("".equals(ed_phone_forget)||TextUtils.isEmpty(phone)){
				toast("手机号不能为空!");
				return;
			}
			if(MobileNO.isMobileNO(phone)==false){
				toast("手机号码有误!");
				return;
			}
			// Stays unclickable and grey until the timer's onFinish restores it.
			tv_code.setClickable(false);
			tv_code.setBackgroundColor(getResources().getColor(R.color.gray));
			mVerCodeTimer.start();
			// The countdown starts before the request, so it runs even if sending the code fails.
			getCode();
			break;
		case R.id.tv_submit:
			getBoundData();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if(imm!=null){
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			break;
		default:
			break;
		}
	}

	private class VerCodeTimer extends CountDownTimer {
		
		private int interval;
		private int seconds;

		public VerCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Converted to whole seconds, e.g. 60000 ms gives 60 and 1000 ms gives 1.
			seconds = (int) (millisInFuture / 1000);
			interval = (int) (countDownInterval / 1000);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, e.g. 59999 ms remaining shows as 59 seconds.
			tv_code.setText(millisUntilFinished / 1000+"秒后重新获取");
		}

		@Override
		public void onFinish() {
			
			// Restores the red background, the retry label and clickability that onClick removed.
			tv_code.setBackgroundColor(getResources().getColor(R.color.red));
			tv_code.setText("重新获取验证码");
			tv_code.setClickable(true);
			
		}
	}
	
	private void getCode() {
		// Checks the number again, so the method is safe to call on its own.
		String phone = ed_phone_forget.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			toast("号码或者密码不能为空");
			return;
		}
		if (MobileNO.isMobileNO(phone) == false) {
			toast("手机号有误");
			return;
		}
		RequestParams params=new RequestParams();
		// The server receives the phone number under the parameter name "s".
		params.put("s", phone);
		AsyncHttpClient client=new AsyncHttpClient();
		client.post("http://api.example/mobile/par/get_code", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode==200){
					String str=new String(responseBody);
					Log.e("string", str);
					String  msg=null;
					try {
						JSONObject object=new JSONObject(str);
						msg= object.getString("msg");
						object.getString("status");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Called whether or not the parse succeeded; the server's msg is the only
					// feedback shown.
					toast(msg);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("string", "onFailure: "+statusCode);
				toast("连接网络失败，请检查网络！");
			}
		});
	}
	

	public void getBoundData() {
		String mobile = ed_phone_forget.getText().toString().trim();
		String pwd = ed_password_forget.getText().toString().trim();
		String code = ed_code_forget.getText().toString().trim();
		// The code field is not checked here; the text watcher keeps submit disabled until the
		// code has at least six characters.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
			toast("号码或者密码不能为空");
			return;
		}
		// A new dialog is shown per submit; both callbacks dismiss it.
		pd = new ProgressDialog(ForgetPasswordActivity.this);
		pd.setMessage("正在登录，请稍后...");
		pd.show();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		params.put("code", code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("http://api.example/mobile/par/forget_pwd", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode==200){
					String str=new String(responseBody);
					Log.e("string", str);
					String  msg=null;
					String status=null;
					try {
						JSONObject object=new JSONObject(str);
						msg= object.getString("msg");
						status= object.getString("status");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					toast(msg);
					pd.dismiss();
					// status stays null when the body fails to parse, so no navigation happens.
					if(status!=null&&status.equals("1")){
						processData(str);
						// processData has just stored the userid, so this reads back the value
						// from the response.
						userid=SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
						SharedPreferencesUtils.saveBoolean(getApplicationContext(), "login", true);
						// Sends the user to LoginActivity and finishes this screen, so back does
						// not return here.
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent);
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
	
	public void processData(String json) {
		// The response's data list must hold at least one entry; only the first is stored.
		UserInfoBean infoBean = GsonUtils.json2Bean(json, UserInfoBean.class);
		List<UserInfoBean.UserInfo> data = infoBean.data;
		SharedPreferencesUtils.saveString(getApplicationContext(), "userid", data.get(0).userid);
		SharedPreferencesUtils.saveString(getApplicationContext(), "mobile", data.get(0).mobile);
		SharedPreferencesUtils.saveString(getApplicationContext(), "userpic", data.get(0).userpic);
		SharedPreferencesUtils.saveString(getApplicationContext(), "name", data.get(0).name);
	}
	
	public class MyTextWatcher implements TextWatcher {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	 
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    
	    @Override
	    public void afterTextChanged(Editable s) {
	        // Requires more than 10 characters for the phone, and more than 5 each for the
	        // password and code. For example, 11/6/6 enables submit, while a 10-character phone
	        // keeps it grey and disabled.
	        if (ed_phone_forget.getText().length() > 10&&ed_password_forget.getText().length()>5&&ed_code_forget.getText().length()>5) {
	            tv_submit.setEnabled(true);
	            tv_submit.setBackgroundColor(getResources().getColor(R.color.red));
	        } else {
	            tv_submit.setBackgroundColor(getResources().getColor(R.color.gray));
	            tv_submit.setEnabled(false);
	        }
	    }
	}

}
