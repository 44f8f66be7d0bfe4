/*
 * Handles phone-and-password sign-in. A text watcher enables the login control only once both
 * fields are long enough. Tapping it runs login_phone, which validates the input and posts the
 * credentials asynchronously. When the JSON reply's status is "1001", processData copies the first
 * user record into shared preferences and the "login" flag is set to true before the screen
 * closes. PersonalActivity later reads that "login" flag and the stored "mobile" value to decide
 * what it shows.
 */
package com.fenvomex.par.activity.users;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class LoginActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView tv_login_register;
	private TextView tv_login_forget;
	private TextView tv_login;
	private EditText ed_phone;
	private EditText ed_password;
	private ImageView back_login;
	private CheckBox check_box;
	private TextView meat_text;
	/**
	 * Created anew by each login_phone call that passes validation, and dismissed by whichever
	 * response callback runs.
	 */
	private ProgressDialog pd;
	
	/**
	 * Filled from the stored "userid" preference after a successful login, and read nowhere else
	 * in this class.
	 */
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_login_register = findViewById(R.id.tv_login_register);
		tv_login_forget = findViewById(R.id.tv_login_forget);
		tv_login = findViewById(R.id.tv_login);
		back_login = findViewById(R.id.back_login);
		ed_phone = findViewById(R.id.ed_phone);
		ed_password = findViewById(R.id.ed_password);
		check_box = findViewById(R.id.checkbox_meat);
		meat_text = findViewById(R.id.box_meat);
		
		meat_text.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		back_login.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
		// Each field gets its own watcher instance, but every instance checks both fields, so
		// editing either one re-evaluates the login control.
		ed_phone.addTextChangedListener(new MyTextWatcher());
		ed_password.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public void onClick(View v) {
		// Register and forgot-password finish this screen after launching the next one, so
		// pressing Back there does not return here.
		switch (v.getId()) {
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
			break;
		case R.id.back_login:
			finish();
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			finish();
			break;
		case R.id.tv_login:
             // The keyboard is hidden after login_phone returns, so it is hidden even when
             // validation fails and no request is sent.
             login_phone();
		     InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
               imm.hideSoftInputFromWindow(getWindow().getDecorView()
               .getWindowToken(), 0);
            }
			break;
		case R.id.box_meat:
			// The agreement page opens on top without finishing this screen, so the checkbox state
			// survives the visit.
			Intent intent = new Intent(this, HealthContentActivity.class);
			intent.putExtra("title", "用户协议");
			intent.putExtra("url", "http://www.app.example/img/private.html");
			startActivity(intent);
			break;
		}

	}

	/**
	 * The checks run in a fixed order: agreement checkbox, then empty fields, then MobileNO's
	 * format test. Each failure shows a toast and returns before any dialog or request is created.
	 * The phone number is trimmed but the password is sent exactly as typed.
	 */
	public void login_phone() {
		if (!check_box.isChecked()) {
			toast("请先同意用户协议");
			return;
		}
		String u = ed_phone.getText().toString().trim();
		String p = ed_password.getText().toString();
		if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {
			toast("手机号或者密码不能为空");
			return;
		}
		if(!MobileNO.isMobileNO(u)){
			toast("手机号有误");
		    return;
		}
		pd = new ProgressDialog(this);
		pd.setMessage("正在登录，请稍后...");
		pd.show();
		RequestParams params = new RequestParams();
		params.put("u", u);
		params.put("p", p);
		AsyncHttpClient client = new AsyncHttpClient();
		// post returns at once, so login_phone ends here and the rest of the work happens in the
		// handler's callbacks.
		client.post("http://par.app.example/mobile/web/login", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if(statusCode == 200){
					String string = new String(responseBody);
					Log.e("string", string);
					String msg = null;
					String status = null;
					try {
						// If the body is not JSON or lacks a key, the exception is caught and
						// status stays null, so the success branch below is skipped.
						JSONObject object = new JSONObject(string);
						msg = object.getString("msg");
						status = object.getString("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					toast(msg);
					pd.dismiss();
					// Only the exact string "1001" counts as success. Any other status leaves the
					// screen open after showing msg.
					if(status !=null && status.equals("1001")){
						processData(string);
						// Reads back the userid that processData has just saved.
						userid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
						// PersonalActivity checks this flag to switch to its signed-in view.
						SharedPreferencesUtils.saveBoolean(getApplicationContext(), "login", true);
						finish();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pd.dismiss();
				toast("连接网络失败，请检查网络!");
			}
			
			
		});
	}
	
	/**
	 * Maps the whole reply through GsonUtils into UserInfoBean and copies only the first entry of
	 * its data list into four preference keys. Later entries are ignored, and an empty list would
	 * throw at get(0).
	 */
	public void processData(String s){
		UserInfoBean user = GsonUtils.json2Bean(s, UserInfoBean.class);
		List<UserInfoBean.UserInfo> list = user.data;
		SharedPreferencesUtils.saveString(getApplicationContext(), "userid", list.get(0).userid);
		SharedPreferencesUtils.saveString(getApplicationContext(), "mobile", list.get(0).mobile);
		SharedPreferencesUtils.saveString(getApplicationContext(), "userpic", list.get(0).userpic);
		SharedPreferencesUtils.saveString(getApplicationContext(), "name", list.get(0).name);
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
			// Requires more than 10 phone characters and more than 5 password characters. For
			// example, 11 digits with a 6-character password turns the control red and enabled,
			// while 11 digits with 5 characters leaves it gray and disabled. The check runs only
			// after an edit, so the state before any typing comes from the layout.
			if (ed_phone.getText().length() > 10
					&& ed_password.getText().length() > 5) {
				tv_login.setEnabled(true);
				tv_login.setBackgroundColor(getResources()
						.getColor(R.color.red));
			} else {
				tv_login.setBackgroundColor(getResources().getColor(
						R.color.gray));
				tv_login.setEnabled(false);
			}
		}
	}
}
