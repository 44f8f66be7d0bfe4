/*
 * Displays one evaluation record, chosen by an index from a JSON result passed in the launching
 * Intent, and lets the user switch between a computed-result layout and a raw-input layout inside
 * a single FrameLayout. onCreate reads the Intent extras and builds the result view first. A
 * checkbox then swaps the frame's content by removing all children and inflating the other layout.
 * The JSON is parsed into mMenus only by the result view, so the raw-data view and the save
 * request depend on it having run earlier. Saving posts the selected record's id with the stored
 * user id.
 */
package com.fenvomex.activity.users;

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

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.bean.EvaluateBean;
import com.fenvomex.utils.GsonUtils;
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

public class EvaluateDetailActivity extends MyBaseActivity {

	private CheckBox cb_result;
	private FrameLayout frameLayout;
	private LayoutInflater inflater;
	private ImageView iv_sex;
	private ImageView iv_area;
	private ImageView iv_city;
	private TextView tv_age;
	private TextView tv_waistline;
	private TextView tv_cholestenone1;
	private TextView tv_cholestenone2;
	private TextView tv_pressure;
	private TextView tv_diastolic;
	private TextView tv_cholestenone1_danwei;
	private TextView tv_cholestenone2_danwei;
	private ImageView iv_hypotensor;
	private ImageView iv_diabetes;
	private ImageView iv_smoke;
	private ImageView iv_heart;
	private TextView tv_result_one;
	private TextView tv_result_two;
	private TextView tv_content;
	private ImageView iv_result;
	private TextView tv_result_all;
	private ImageView iv_result_all;
	private TextView tv_result_all_two;
	private ViewGroup divContainerAll;
	/**
	 * Raw JSON taken from the "string" extra; getStringExtra replaces the empty default and
	 * returns null when the extra is absent.
	 */
	private String result="";
	private EvaluateBean evaluateBean;
	/**
	 * Records parsed from result; filled only by initResultView and indexed by position everywhere
	 * else.
	 */
	private List<EvaluateBean.EvaluateData> mMenus =new ArrayList<EvaluateBean.EvaluateData>();
	/**
	 * Index from the "position" extra, default 0; it must be below the number of parsed records or
	 * every mMenus.get(position) throws IndexOutOfBoundsException.
	 */
	private int position;
	private TextView tv_save;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_details);
		result = getIntent().getStringExtra("string");
		position = getIntent().getIntExtra("position", 0);
		cb_result = findViewById(R.id.cb_result);
		tv_save = findViewById(R.id.tv_save);
		frameLayout = findViewById(R.id.frameLayout);
		// The save button starts hidden when the stored "login" flag is true and stays visible
		// otherwise; save() re-reads the same flag when tapped.
		if(SharedPreferencesUtils.getBoolean(this, "login", false)){
		tv_save.setVisibility(View.GONE);
	}
		inflater = getLayoutInflater();
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
				
			}
		});
		// This first call runs before the checkbox listener is set, whatever the checkbox's
		// initial state, and it is what fills mMenus for initRawDataView and save.
		initResultView();
			cb_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked shows the result layout and unchecked shows the raw inputs; clearing
					// the frame first keeps one inflated layout as its only child, and the view
					// fields are rebound to the newly inflated views.
					if (isChecked) {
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
	 * Builds a non-cancelable prompt whose left button only dismisses it and whose right button
	 * dismisses it and opens LoginActivity.
	 */
	protected void showLoginDialog() {
		final MessageDialog messageDialog = new MessageDialog(this);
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
				startActivity(new Intent(EvaluateDetailActivity.this, LoginActivity.class));
			}
		});
	}
	/**
	 * Without the stored login flag it only prompts for login; otherwise it posts uid and the
	 * selected record's id, taken from mMenus.
	 */
	private void save() {
		Boolean isLogin = SharedPreferencesUtils.getBoolean(this, "login", false);
		String userid = SharedPreferencesUtils.getString(this, "userid", "");
		if (!isLogin) {
			showLoginDialog();
		}else {
			RequestParams params=new RequestParams();
			params.put("uid", userid);
			params.put("id", mMenus.get(position).id);
			Log.e("uid", userid);
			Log.e("id", mMenus.get(position).id);
			AsyncHttpClient httpClient=new AsyncHttpClient();
			// The loopj timeout is in milliseconds, so this is 50 seconds.
			httpClient.setTimeout(50000);
			httpClient.post("http://api.example/mobile/web/user", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only status 200 is parsed; any other status reaching onSuccess produces no
					// toast and no change.
					if(statusCode==200){
						String string=new String(responseBody);
						Log.e("string", string);
	            		// Both "msg" and "status" must exist; a missing key throws JSONException,
	            		// which is only printed, so no toast appears.
	            		try {
							JSONObject jsonObject=new JSONObject(string);
							String toast=jsonObject.getString("msg");
							String status=jsonObject.getString("status");
							// Status "1" hides the save button; the server's msg is toasted
							// whatever the status.
							if("1".equals(status)){
								tv_save.setVisibility(View.GONE);
							}
							toast(toast);
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            		
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Any failure reported by the client gets the same generic network message.
					toast("连接网络失败，请检查网络！");
					
				}
			});
		}
		
	}

	/**
	 * Inflates the raw-input layout into the frame and fills it from the record at position, so
	 * mMenus must already hold that record. Each flag is compared with the literal first, so a
	 * null field takes the else branch instead of throwing.
	 */
	private void initRawDataView() {
		View view = inflater.inflate(R.layout.activity_evaluate_raw_data, null);
		frameLayout.addView(view);
		
		iv_sex = view.findViewById(R.id.iv_sex);
		iv_area = view.findViewById(R.id.iv_area);
		iv_city = view.findViewById(R.id.iv_city);
		iv_hypotensor = view.findViewById(R.id.iv_hypotensor);
		iv_diabetes = view.findViewById(R.id.iv_diabetes);
		iv_smoke = view.findViewById(R.id.iv_smoke);
		iv_heart = view.findViewById(R.id.iv_heart);
		
		tv_age = view.findViewById(R.id.tv_age);
		tv_waistline = view.findViewById(R.id.tv_waistline);
		tv_cholestenone1 = view.findViewById(R.id.tv_cholestenone1);
		tv_cholestenone2 = view.findViewById(R.id.tv_cholestenone2);
		tv_pressure = view.findViewById(R.id.tv_pressure);
		tv_diastolic = view.findViewById(R.id.tv_diastolic);
			
		tv_cholestenone1_danwei = view.findViewById(R.id.tv_cholestenone1_danwei);
		tv_cholestenone2_danwei = view.findViewById(R.id.tv_cholestenone2_danwei);
		// Example: sex "1" shows the girl icon; "2", an empty string or null shows the boy icon.
		// The region and area flags follow the same "1"-or-else rule.
		if ("1".equals(mMenus.get(position).sex)) {
			iv_sex.setImageResource(R.drawable.girl);
		}else {
			iv_sex.setImageResource(R.drawable.boy);
		}
		if ("1".equals(mMenus.get(position).region)) {
			iv_area.setImageResource(R.drawable.north);
		}else {
			iv_area.setImageResource(R.drawable.south);
		}
		if ("1".equals(mMenus.get(position).area)) {
			iv_city.setImageResource(R.drawable.city);
		}else {
			iv_city.setImageResource(R.drawable.countryside);
		}
		tv_age.setText(mMenus.get(position).age);
		tv_waistline.setText(mMenus.get(position).waist);
		tv_waistline.setText(mMenus.get(position).waist);
		// chole chooses the unit label for the first value: "1" gives mg/dl, anything else mmol/L.
		// g_chole does the same for the second value.
		if ("1".equals(mMenus.get(position).chole)) {
			tv_cholestenone1_danwei.setText("mg/dl");
		}else {
			tv_cholestenone1_danwei.setText("mmol/L");
		}
		tv_cholestenone1.setText(mMenus.get(position).max_chole);
		if ("1".equals(mMenus.get(position).g_chole)) {
			tv_cholestenone2_danwei.setText("mg/dl");
		}else {
			tv_cholestenone2_danwei.setText("mmol/L");
		}
		tv_cholestenone2.setText(mMenus.get(position).max_g_chole);
		tv_pressure.setText(mMenus.get(position).pressure);
		tv_diastolic.setText(mMenus.get(position).diastolic);
		
		// The four yes/no flags use the same rule: only "1" shows the yes icon.
		if ("1".equals(mMenus.get(position).is_med)) {
			iv_hypotensor.setImageResource(R.drawable.yes);
		}else {
			iv_hypotensor.setImageResource(R.drawable.no);
		}
		if ("1".equals(mMenus.get(position).is_diabetes)) {
			iv_diabetes.setImageResource(R.drawable.yes);
		}else {
			iv_diabetes.setImageResource(R.drawable.no);
		}
		if ("1".equals(mMenus.get(position).is_smoke)) {
			iv_smoke.setImageResource(R.drawable.yes);
		}else {
			iv_smoke.setImageResource(R.drawable.no);
		}
		if ("1".equals(mMenus.get(position).is_ascvd)) {
			iv_heart.setImageResource(R.drawable.yes);
		}else {
			iv_heart.setImageResource(R.drawable.no);
		}
		
		
	}

	/**
	 * Inflates the result layout, parses result on every call and appends all of its data entries
	 * to mMenus, then shows the record at position.
	 */
	private void initResultView() {
		View view =inflater.inflate(R.layout.activity_evaluate_result, null);
		frameLayout.addView(view);
		
		tv_result_one = view.findViewById(R.id.tv_result_one);
		tv_result_two = view.findViewById(R.id.tv_result_two);
		tv_content = view.findViewById(R.id.tv_content);
		iv_result = view.findViewById(R.id.iv_result);
		divContainerAll = view.findViewById(R.id.divContainerAll);
		tv_result_all = view.findViewById(R.id.tv_result_all);
		iv_result_all = view.findViewById(R.id.iv_result_all);
		tv_result_all_two = view.findViewById(R.id.tv_result_all_two);
		evaluateBean = GsonUtils.json2Bean(result, EvaluateBean.class);
		for (EvaluateBean.EvaluateData mData : evaluateBean.data) {
			mMenus.add(mData);
		}
		tv_result_one.setText(mMenus.get(position).js_result);
		// The three labels are low, medium and high risk; any other peril value leaves the icon
		// the layout itself declares.
		if ("低危".equals(mMenus.get(position).peril)) {
			iv_result.setImageResource(R.drawable.diwei);
		}
		if ("中危".equals(mMenus.get(position).peril)) {
			iv_result.setImageResource(R.drawable.zhongwei);
		}
		if ("高危".equals(mMenus.get(position).peril)) {
			iv_result.setImageResource(R.drawable.gaowei);
		}
		
		String zsfx_res = mMenus.get(position).zsfx_res;//总体风险
		String zsfx_peril = mMenus.get(position).zsfx_peril;//总体危险
		String zsfx_res_content = mMenus.get(position).zsfx_res_content;
		String zsfx_ideal_result = mMenus.get(position).zsfx_ideal_result;
		
		// The overall-risk block is shown only when zsfx_res and zsfx_peril are both non-blank.
		// Then values get a percent sign, e.g. "12.5" becomes "12.5%". Otherwise the block is
		// hidden and zsfx_res_content is blanked so it is not merged into the advice list.
		if (zsfx_res != null && zsfx_res.trim().length() > 0 && zsfx_peril != null && zsfx_peril.trim().length() > 0) {
			divContainerAll.setVisibility(View.VISIBLE);
			tv_result_all.setText(zsfx_res+"%");
			if ("低危".equals(zsfx_peril)) {
				iv_result_all.setImageResource(R.drawable.diwei);
			}
			if ("中危".equals(zsfx_peril)) {
				iv_result_all.setImageResource(R.drawable.zhongwei);
			}
			if ("高危".equals(zsfx_peril)) {
				iv_result_all.setImageResource(R.drawable.gaowei);
			}
			tv_result_all_two.setText(zsfx_ideal_result+"%");
		}else {
			divContainerAll.setVisibility(View.GONE);
			zsfx_res_content = "";
		}
		
		tv_result_two.setText(mMenus.get(position).ideal_res);
		String contentText="";
		// Advice items are collected in a fixed order (content, wc, sd, cho, db, sk), skipping
		// null or empty ones.
		List<String> content=new ArrayList<String>();
		List<String> toLinkList=new ArrayList<>();
		if (!TextUtils.isEmpty(mMenus.get(position).content)) {
			content.add(mMenus.get(position).content);
		}
		if (!TextUtils.isEmpty(mMenus.get(position).wc)) {
			content.add(mMenus.get(position).wc);
		}
		if (!TextUtils.isEmpty(mMenus.get(position).sd)) {
			content.add(mMenus.get(position).sd);
		}
		if (!TextUtils.isEmpty(mMenus.get(position).cho)) {
			content.add(mMenus.get(position).cho);
		}
		if (!TextUtils.isEmpty(mMenus.get(position).db)) {
			content.add(mMenus.get(position).db);
		}
		if (!TextUtils.isEmpty(mMenus.get(position).sk)) {
			content.add(mMenus.get(position).sk);
		}
		// The overall-risk text is inserted as the second item. Example: [A, B, C] with X becomes
		// [A, X, B, C], and [A] becomes [A, X]. With no advice items, X is dropped.
		if (zsfx_res_content != null && zsfx_res_content.trim().length() > 0 && content.size() > 0) {
			toLinkList.addAll(content.subList(0, 1));
			toLinkList.add(zsfx_res_content);
			if (content.size() > 1) {
				toLinkList.addAll(content.subList(1, content.size()));
			}
		}
		// toLinkList stays empty unless the insertion ran, so otherwise the plain list is used.
		if (toLinkList.size() != 0) {
			content = toLinkList;
		}

		// Produces numbered lines such as "1、A\n2、X\n"; an empty list leaves the text empty.
		for (int i = 0; i < content.size(); i++) {
			contentText +=(i+1)+"、"+ content.get(i)+"\n";
		}
		tv_content.setText(contentText);
	}

}
