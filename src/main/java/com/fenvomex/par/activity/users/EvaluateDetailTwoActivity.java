/*
 * Shows an evaluation report built entirely from Intent extras, with a save action for the record.
 * A checkbox switches a FrameLayout between a result panel and a raw-input panel. onCreate reads
 * the extras, wires the save button and fills the frame with the result panel first. Each checkbox
 * change empties the frame and inflates the other panel, and that panel's init method re-binds its
 * view fields. The shared-preferences "login" flag hides the save button at start when it is true.
 * The same flag decides whether save() posts the stored user id or goes to the login dialog.
 */
package com.fenvomex.par.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.utils.MessageDialog;
import com.fenvomex.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateDetailTwoActivity extends MyBaseActivity {


	private TextView tv_save;
	private CheckBox cb_result;
	private LayoutInflater inflater;
	private FrameLayout frameLayout;
	private String result = "";
	private TextView tv_result_one;
	private TextView tv_result_two;
	private TextView tv_result_all;
	private TextView tv_result_all_two;
	private TextView tv_content;
	private ImageView iv_result;
	private ImageView iv_result_all;
	private ViewGroup divContainerAll;
	private int position ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_detail_two);
		// getStringExtra yields null when the extra is absent, while getIntExtra falls back to 0.
		result = getIntent().getStringExtra("string");
		position = getIntent().getIntExtra("position", 0);
		cb_result= findViewById(R.id.cb_result);
		tv_save = findViewById(R.id.tv_save);
		frameLayout = findViewById(R.id.frameLayout);

		// When the stored flag is already true the save button is gone from the start, so it
		// cannot be tapped on this screen.
		if (SharedPreferencesUtils.getBoolean(this,"login",false) == true){
			tv_save.setVisibility(View.GONE);
		}
		// The inflater must be set before initResultView runs, since that method inflates through
		// it.
		inflater = getLayoutInflater();
		tv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// The result panel is added before the listener is attached, so this first fill does not
		// come from the checkbox callback.
		this.initResultView();
		cb_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked){
					// Clearing the frame first keeps exactly one panel inside it; without it each
					// toggle would stack another panel on top.
					frameLayout.removeAllViews();
					initResultView();
				}else {
					frameLayout.removeAllViews();
					initRawDataView();
				}
			}
		});
	}

	/**
	 * Builds a non-cancelable dialog with two buttons: the left one only dismisses it, and the
	 * right one dismisses it and opens LoginActivity.
	 */
	protected void showLoginDialog() {
		final MessageDialog messageDialog = new MessageDialog(EvaluateDetailTwoActivity.this);
		messageDialog.setTitle("提示");
		messageDialog.setMessage("您目前未登录，登录后可保存记录！");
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
				EvaluateDetailTwoActivity.this.startActivity(
						new Intent((EvaluateDetailTwoActivity.this),LoginActivity.class));

			}
		});
	}


	private void save() {
		// The preference value is boxed into a Boolean here and unboxed again by the == false
		// comparison below.
		Boolean login = SharedPreferencesUtils.getBoolean(this,"login",false);
		String userId = SharedPreferencesUtils.getString(this,"userid","");
		if (login == false){

			showLoginDialog();
		}else{
			RequestParams params = new RequestParams();
			params.put("uid",userId);
			Log.e("uid",userId);
			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is given in milliseconds, so 50000 allows 50 seconds.
			client.setTimeout(50000);
			client.post("http://api.example/mobile/web/user" , params , new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only a 200 response is parsed; any other success code leaves the screen
					// unchanged with no message.
					if(statusCode == 200){
						String string=new String(responseBody);
						Log.e("string",string);
						try {
							JSONObject jo = new JSONObject(string);
							// getString throws JSONException when a key is missing; the catch
							// below then skips both the button change and the toast.
							String msg  = jo.getString("msg");
							String status  = jo.getString("status");
							// A status of "1" hides the save button so the same record cannot be
							// posted again from this screen.
							if("1".equals(status)){
								tv_save.setVisibility(View.GONE);
							}
							// The server message is shown for every parsed reply, whether or not
							// the status was "1".
							toast(msg);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					toast("连接网络失败，请检查网络！");
				}
			});
		}
	}

	private ImageView iv_sex;
	private ImageView iv_area;
	private ImageView iv_city;
	private ImageView iv_hypotensor;
	private ImageView iv_diabetes;
	private ImageView iv_smoke;
	private ImageView iv_heart;
	private TextView tv_age;
	private TextView tv_waistline;
	private TextView tv_cholestenone1;
	private TextView tv_cholestenone2;
	private TextView tv_pressure;
	private TextView tv_diastolic;
	private TextView tv_cholestenone1_danwei;
	private TextView tv_cholestenone2_danwei;

	/**
	 * Inflates the raw-input panel into the frame, binds its views, and fills them from the
	 * extras. Each flag extra is compared with "1"; any other value, including null, selects the
	 * second image of its pair.
	 */
	private void initRawDataView() {

		View inflate = inflater.inflate(R.layout.activity_evaluate_raw_data, null);
		frameLayout.addView(inflate);
		iv_sex = inflate.findViewById(R.id.iv_sex);
		iv_area = inflate.findViewById(R.id.iv_area);
		iv_city = inflate.findViewById(R.id.iv_city);
		iv_hypotensor = inflate.findViewById(R.id.iv_hypotensor);
		iv_diabetes = inflate.findViewById(R.id.iv_diabetes);
		iv_smoke = inflate.findViewById(R.id.iv_smoke);
		iv_heart = inflate.findViewById(R.id.iv_heart);
		tv_age = inflate.findViewById(R.id.tv_age);
		tv_waistline = inflate.findViewById(R.id.tv_waistline);
		tv_cholestenone1 = inflate.findViewById(R.id.tv_cholestenone1);
		tv_cholestenone2 = inflate.findViewById(R.id.tv_cholestenone2);
		tv_pressure = inflate.findViewById(R.id.tv_pressure);
		tv_diastolic = inflate.findViewById(R.id.tv_diastolic);
		tv_cholestenone1_danwei = inflate.findViewById(R.id.tv_cholestenone1_danwei);
		tv_cholestenone2_danwei = inflate.findViewById(R.id.tv_cholestenone2_danwei);


		Intent intent = getIntent();
		String sex = intent.getStringExtra("sex");
		String region = intent.getStringExtra("region");
		String area = intent.getStringExtra("area");
		String age = intent.getStringExtra("age");
		String waist = intent.getStringExtra("waist");
		String chole = intent.getStringExtra("chole");
		String max_chole = intent.getStringExtra("max_chole");
		String g_chole = intent.getStringExtra("g_chole");
		String max_g_chole = intent.getStringExtra("max_g_chole");
		String pressure = intent.getStringExtra("pressure");
		String diastolic = intent.getStringExtra("diastolic");
		String is_med = intent.getStringExtra("is_med");
		String is_diabetes = intent.getStringExtra("is_diabetes");
		String is_smoke = intent.getStringExtra("is_smoke");
		String is_ascvd = intent.getStringExtra("is_ascvd");
		// For example, sex "1" shows the girl drawable, while "0" or a missing extra shows the boy
		// drawable.
		if (("1").equals(sex)) {
			iv_sex.setImageResource(R.drawable.girl);
		} else {
			iv_sex.setImageResource(R.drawable.boy);
		}
		if (("1").equals(region)) {
			iv_area.setImageResource(R.drawable.north);
		} else {
			iv_area.setImageResource(R.drawable.south);
		}
		if (("1").equals(area)) {
			iv_city.setImageResource(R.drawable.city);
		} else {
			iv_city.setImageResource(R.drawable.countryside);
		}
		tv_age.setText(age);
		tv_waistline.setText(waist);
		tv_waistline.setText(waist);
		// The chole extra only picks the unit label ("1" gives mg/dl, anything else mmol/L); the
		// number shown beside it comes from max_chole.
		if (("1").equals(chole)) {
			tv_cholestenone1_danwei.setText("mg/dl");
		} else {
			tv_cholestenone1_danwei.setText("mmol/L");
		}
		tv_cholestenone1.setText(max_chole);
		if (("1").equals(g_chole)) {
			tv_cholestenone2_danwei.setText("mg/dl");
		} else {
			tv_cholestenone2_danwei.setText("mmol/L");
		}
		tv_cholestenone2.setText(max_g_chole);

		tv_pressure.setText(pressure);
		tv_diastolic.setText(diastolic);
		// The four yes/no indicators follow the same rule: "1" shows the yes drawable, and any
		// other value shows the no drawable.
		if (("1").equals(is_med)) {
			iv_hypotensor.setImageResource(R.drawable.yes);
		} else {
			iv_hypotensor.setImageResource(R.drawable.no);
		}
		if (("1").equals(is_diabetes)) {
			iv_diabetes.setImageResource(R.drawable.yes);
		} else {
			iv_diabetes.setImageResource(R.drawable.no);
		}
		if (("1").equals(is_smoke)) {
			iv_smoke.setImageResource(R.drawable.yes);
		} else {
			iv_smoke.setImageResource(R.drawable.no);
		}
		if (("1").equals(is_ascvd)) {
			iv_heart.setImageResource(R.drawable.yes);
		} else {
			iv_heart.setImageResource(R.drawable.no);
		}
	}

	/**
	 * Inflates the result panel into the frame and fills it from the extras: the main score and
	 * risk image, an optional combined-risk block, and a numbered list of advice lines.
	 */
	private void initResultView() {
		View inflateResult = inflater.inflate(R.layout.activity_evaluate_result, null);
		frameLayout.addView(inflateResult);

		tv_result_one = inflateResult.findViewById(R.id.tv_result_one);
		tv_result_two = inflateResult.findViewById(R.id.tv_result_two);
		tv_content = inflateResult.findViewById(R.id.tv_content);
		iv_result = inflateResult.findViewById(R.id.iv_result);

		divContainerAll = inflateResult.findViewById(R.id.divContainerAll);
		tv_result_all = inflateResult.findViewById(R.id.tv_result_all);
		iv_result_all = inflateResult.findViewById(R.id.iv_result_all);
		tv_result_all_two = inflateResult.findViewById(R.id.tv_result_all_two);



		String js_result = getIntent().getStringExtra("js_result");
		String peril = getIntent().getStringExtra("peril");
		String ideal_res = getIntent().getStringExtra("ideal_res");
		String content = getIntent().getStringExtra("content");
		String wc = getIntent().getStringExtra("wc");
		String sd = getIntent().getStringExtra("sd");
		String cho = getIntent().getStringExtra("cho");
		String db = getIntent().getStringExtra("db");
		String sk = getIntent().getStringExtra("sk");


		tv_result_one.setText(js_result);
		// The three risk labels are tested independently. A peril matching none of them leaves
		// iv_result with whatever image the layout defines.
		if ("低危".equals(peril)){
			iv_result.setImageResource(R.drawable.diwei);
		}
		if ("中危".equals(peril)){
			iv_result.setImageResource(R.drawable.zhongwei);
		}
		if ("高危".equals(peril)){
			iv_result.setImageResource(R.drawable.gaowei);
		}


		// 综合风险
		String zsfx_res = getIntent().getStringExtra("zsfx_res");
		String zsfx_peril = getIntent().getStringExtra("zsfx_peril");
		String zsfx_res_content = getIntent().getStringExtra("zsfx_res_content");
		String zsfx_ideal_result = getIntent().getStringExtra("zsfx_ideal_result");

		// The combined block is shown only when both zsfx_res and zsfx_peril are non-blank.
		// Otherwise it is hidden and its advice text is blanked, so that text never enters the
		// advice list below.
		if (zsfx_res != null && zsfx_res.trim().length() > 0
				&& zsfx_peril != null && zsfx_peril.trim().length() > 0) {

			divContainerAll.setVisibility(View.VISIBLE);
			// A percent sign is appended to the raw extra, so "12.5" is displayed as "12.5%".
			tv_result_all.setText(zsfx_res + "%");
			if ("低危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.diwei);
			}
			if ("中危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.zhongwei);
			}
			if ("高危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.gaowei);
			}
			tv_result_all_two.setText(zsfx_ideal_result + "%");
		}else {
			//隐藏 divContainerAll 控件
			divContainerAll.setVisibility(View.GONE);
			zsfx_res_content = "";
		}
		tv_result_two.setText(ideal_res);
		// Collects the non-empty advice strings in a fixed order: content, wc, sd, cho, db, sk.
		List<String> group = new ArrayList<String>();
		String str = "";
		if(!TextUtils.isEmpty(content)){
			group.add(content);
		}
		if(!TextUtils.isEmpty(wc)){
			group.add(wc);
		}
		if(!TextUtils.isEmpty(sd)){
			group.add(sd);
		}
		if(!TextUtils.isEmpty(cho)){
			group.add(cho);
		}
		if(!TextUtils.isEmpty(db)){
			group.add(db);
		}
		if(!TextUtils.isEmpty(sk)){
			group.add(sk);
		}

        // 综合危险的建议
		 List<String> list = new ArrayList<String>();
		 // The combined-risk advice is inserted as the second entry. For example, group [A, B, C]
		 // with combined advice X gives [A, X, B, C]. If group is empty, list stays empty and X is
		 // not shown.
		 if(zsfx_res_content != null && zsfx_res_content.trim().length() > 0 && group.size() > 0){
				list.addAll(group.subList(0, 1));
				list.add(zsfx_res_content);
				if(group.size() > 1){
					list.addAll(group.subList(1, group.size()));
				}
		 }


		// Numbers whichever list is in use, list when it has entries and otherwise group. For
		// example, [A, X] becomes "1、A\n2、X\n".
		int k= 0;
		if(list.size() == 0){
			for(int i=0;i<group.size();i++){
				k = i+1;
				str = str+k+ "、" +group.get(i)+"\n";
			}
		}else{
			for(int i=0;i<list.size();i++){
				k = i+1;
				str = str+k+ "、" +list.get(i)+"\n";
			}
		}
		// With no advice at all, str stays "" and the content view is cleared.
		tv_content.setText(str);
	}

}
