/*
 * Shows a saved risk-evaluation record, taking every value from Intent extras. It switches between
 * a result page and a raw-input page inside one FrameLayout. A checkbox drives the switch: each
 * toggle clears the container and inflates the chosen layout again, which rebinds the view fields.
 * A save button posts the stored user id and hides itself when the server answers with status "1".
 * If the login flag is false, it builds a prompt that leads to LoginActivity instead.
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

public class EvaluateDetailTwoActivity extends MyBaseActivity{
	private TextView tv_save;
	private CheckBox cb_result;
	private FrameLayout frameLayout;
	private LayoutInflater inflater;
	//原始数据
	private ImageView iv_sex,iv_area,iv_city,iv_hypotensor,iv_diabetes,iv_smoke,iv_heart;
	private TextView tv_age,tv_waistline,tv_cholestenone1,tv_cholestenone2,tv_pressure,tv_diastolic;
	private TextView tv_cholestenone1_danwei,tv_cholestenone2_danwei;
	//评估结果
	private TextView tv_result_one,tv_result_two,tv_content,tv_result_all,tv_result_all_two;
	private ImageView iv_result;
	/**
	 * Wraps the whole-analysis block, which initResultView hides when its result or risk extra is
	 * blank.
	 */
	private ViewGroup divContainerAll;
	private ImageView iv_result_all;
	private int position;
	private String result="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_detail_two);
		// Extras are read from the launching Intent; the init methods read their own extras again
		// from getIntent() each time they run.
		result=getIntent().getStringExtra("string");
		position=getIntent().getIntExtra("position", 0);
		cb_result= findViewById(R.id.cb_result);
		tv_save= findViewById(R.id.tv_save);
		frameLayout= findViewById(R.id.frameLayout);
		// With the login flag already set, the save button starts hidden, so save() is reached
		// only when the flag was false at creation.
		if(SharedPreferencesUtils.getBoolean(this, "login", false)){
			tv_save.setVisibility(View.GONE);
		}
		inflater= getLayoutInflater();
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();	
			}
		});
		// The result page is inflated first, before the checkbox listener exists, so setting the
		// listener does not trigger a second inflate.
		initResultView();
		cb_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                if(isChecked){
                	// Each init method inflates a new layout and adds it, so without
                	// removeAllViews the two pages would stack in the FrameLayout.
                	frameLayout.removeAllViews();
                	initResultView();
                }else{
                	frameLayout.removeAllViews();
                	initRawDataView();
                }
            }  
        });
	}
	/**
	 * 没有登录提示框
	 */
	protected void showLoginDialog() {
		// Cannot be cancelled by back or outside touch; only its two buttons dismiss it.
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
		// Dismisses and opens LoginActivity, leaving this screen on the back stack to return to
		// after logging in.
		messageDialog.setRightButton("去登录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
				Intent intent = new Intent(EvaluateDetailTwoActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
	}
	private void save() {
		// The flag is read at click time, so logging in after the screen opened is honoured.
		Boolean login = SharedPreferencesUtils.getBoolean(EvaluateDetailTwoActivity.this, "login", false);
		String uid = SharedPreferencesUtils.getString(EvaluateDetailTwoActivity.this, "userid", "");
		if (!login) {
			showLoginDialog();
			return;
		}
		
		RequestParams params=new RequestParams();
		params.put("uid", uid);
		Log.e("uid", uid);
		AsyncHttpClient client=new AsyncHttpClient();
		// Timeout in milliseconds, so 50 seconds.
		client.setTimeout(50000);
		client.post("http://api.example/mobile/web/user", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A non-200 response in onSuccess is ignored silently, with no toast.
				if(statusCode==200){
					String str=new String(responseBody);
					Log.e("string", str);
					try {
						JSONObject object=new JSONObject(str);
						String  msg= object.getString("msg");
						String status=object.getString("status");
						// Only status "1" hides the button; any other status still shows the
						// server's msg so the user sees why.
						if("1".equals(status)){
							tv_save.setVisibility(View.GONE);
						}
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
	private void initRawDataView() {
		// Inflated with a null parent and then added, so the FrameLayout gives it default layout
		// params.
		View view=inflater.inflate(R.layout.activity_evaluate_raw_data, null);
		frameLayout.addView(view);
		iv_sex= view.findViewById(R.id.iv_sex);
		iv_area= view.findViewById(R.id.iv_area);
		iv_city= view.findViewById(R.id.iv_city);
		iv_hypotensor= view.findViewById(R.id.iv_hypotensor);
		iv_diabetes= view.findViewById(R.id.iv_diabetes);
		iv_smoke= view.findViewById(R.id.iv_smoke);
		iv_heart= view.findViewById(R.id.iv_heart);
		tv_age= view.findViewById(R.id.tv_age);
		tv_waistline= view.findViewById(R.id.tv_waistline);
		tv_cholestenone1= view.findViewById(R.id.tv_cholestenone1);
		tv_cholestenone2= view.findViewById(R.id.tv_cholestenone2);
		tv_pressure= view.findViewById(R.id.tv_pressure);
		tv_diastolic= view.findViewById(R.id.tv_diastolic);
		tv_cholestenone1_danwei= view.findViewById(R.id.tv_cholestenone1_danwei);
		tv_cholestenone2_danwei= view.findViewById(R.id.tv_cholestenone2_danwei);
		
		String sex=getIntent().getStringExtra("sex");//性别
		String region=getIntent().getStringExtra("region");//地区
		String area=getIntent().getStringExtra("area");//居住
		String age=getIntent().getStringExtra("age");//年龄
		String waist=getIntent().getStringExtra("waist");//腰围
		String chole=getIntent().getStringExtra("chole");//胆固醇单位
		String max_chole=getIntent().getStringExtra("max_chole");//实际值
		String g_chole=getIntent().getStringExtra("g_chole");//单位值
		String max_g_chole=getIntent().getStringExtra("max_g_chole");//实际值
		String pressure=getIntent().getStringExtra("pressure");//收缩压
		String diastolic=getIntent().getStringExtra("diastolic");//舒张压
		String is_med=getIntent().getStringExtra("is_med");//降压药
		String is_diabetes=getIntent().getStringExtra("is_diabetes");//糖尿病
		String is_smoke=getIntent().getStringExtra("is_smoke");//吸烟
		String is_ascvd=getIntent().getStringExtra("is_ascvd");//心血管
		
		// Only the exact string "1" picks the first image; any other value, including a missing
		// extra (null), falls to the else branch, e.g. sex null shows the boy image.
		if("1".equals(sex)){
			iv_sex.setImageResource(R.drawable.girl);
		}else{
			iv_sex.setImageResource(R.drawable.boy);
		}
		if("1".equals(region)){
			iv_area.setImageResource(R.drawable.north);
		}else{
			iv_area.setImageResource(R.drawable.south);
		}
		if("1".equals(area)){
			iv_city.setImageResource(R.drawable.city);
		}else{
			iv_city.setImageResource(R.drawable.countryside);
		}
		tv_age.setText(age);
		tv_waistline.setText(waist);
		tv_waistline.setText(waist);
		
		// The unit flag and the value are separate extras; "1" labels the value mg/dl, anything
		// else mmol/L.
		if("1".equals(chole)){
			tv_cholestenone1_danwei.setText("mg/dl");
		}else{
			tv_cholestenone1_danwei.setText("mmol/L");
		}
		tv_cholestenone1.setText(max_chole);
		if("1".equals(g_chole)){
			tv_cholestenone2_danwei.setText("mg/dl");
		}else{
			tv_cholestenone2_danwei.setText("mmol/L");
		}
		tv_cholestenone2.setText(max_g_chole);
		tv_pressure.setText(pressure);
		tv_diastolic.setText(diastolic);
		
		// Each yes/no flag follows the same rule: "1" shows yes, anything else shows no.
		if("1".equals(is_med)){
			iv_hypotensor.setImageResource(R.drawable.yes);
		}else{
			iv_hypotensor.setImageResource(R.drawable.no);
		}
		if("1".equals(is_diabetes)){
			iv_diabetes.setImageResource(R.drawable.yes);
		}else{
			iv_diabetes.setImageResource(R.drawable.no);
		}
		if("1".equals(is_smoke)){
			iv_smoke.setImageResource(R.drawable.yes);
		}else{
			iv_smoke.setImageResource(R.drawable.no);
		}
		if("1".equals(is_ascvd)){
			iv_heart.setImageResource(R.drawable.yes);
		}else{
			iv_heart.setImageResource(R.drawable.no);
		}
		
	}
	private void initResultView(){
		// Rebinds the result fields to this fresh copy of the layout, so the texts are rebuilt on
		// each toggle back to results.
		View view=inflater.inflate(R.layout.activity_evaluate_result, null);
		frameLayout.addView(view);
		tv_result_one= view.findViewById(R.id.tv_result_one);
		tv_result_two= view.findViewById(R.id.tv_result_two);
		tv_content= view.findViewById(R.id.tv_content);
		iv_result= view.findViewById(R.id.iv_result);
		divContainerAll= view.findViewById(R.id.divContainerAll);
		tv_result_all= view.findViewById(R.id.tv_result_all);
		iv_result_all= view.findViewById(R.id.iv_result_all);
		tv_result_all_two= view.findViewById(R.id.tv_result_all_two);
		
		//评估结果数据
		String js_result=getIntent().getStringExtra("js_result");//结果1
		String peril=getIntent().getStringExtra("peril");//危险标志
		String ideal_res=getIntent().getStringExtra("ideal_res");
		String content=getIntent().getStringExtra("content");//评估
		String wc=getIntent().getStringExtra("wc");
		String sd=getIntent().getStringExtra("sd");
		String cho=getIntent().getStringExtra("cho");
		String db=getIntent().getStringExtra("db");
		String sk=getIntent().getStringExtra("sk");
		tv_result_one.setText(js_result);
		// Matched against three exact risk labels; any other value leaves the image the layout
		// defines.
		if("低危".equals(peril)){
			iv_result.setImageResource(R.drawable.diwei);
		}
		if("中危".equals(peril)){
			iv_result.setImageResource(R.drawable.zhongwei);
		}
		if("高危".equals(peril)){
			iv_result.setImageResource(R.drawable.gaowei);
		}
		
		
		//整个分析
		String zsfx_res=getIntent().getStringExtra("zsfx_res");//结果1
		String zsfx_peril=getIntent().getStringExtra("zsfx_peril");//危险标志
		String zsfx_res_content=getIntent().getStringExtra("zsfx_res_content");//评估内容
		String zsfx_ideal_result=getIntent().getStringExtra("zsfx_ideal_result");//理想结果
		// Both result and risk must be non-blank. Otherwise the block is hidden and its content is
		// blanked, so it is also left out of the numbered list below.
		if(zsfx_res==null||zsfx_res.trim().length()<=0||zsfx_peril==null||zsfx_peril.trim().length()<=0){
			zsfx_res_content="";
			divContainerAll.setVisibility(View.GONE);
		}else{
			divContainerAll.setVisibility(View.VISIBLE);
			// The values are shown as percentages, e.g. result "12.5" displays "12.5%".
			tv_result_all.setText(zsfx_res+"%");
			if("低危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.diwei);
			}
			if("中危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.zhongwei);
			}
			if("高危".equals(zsfx_peril)){
				iv_result_all.setImageResource(R.drawable.gaowei);
			}
			tv_result_all_two.setText(zsfx_ideal_result+"%");
		}
		
		tv_result_two.setText(ideal_res);
		
		
		// Non-empty items are collected in a fixed order: content, wc, sd, cho, db, sk.
		List<String> data=new ArrayList<String>();
		if(!TextUtils.isEmpty(content)){
			data.add(content);
		}
		if(!TextUtils.isEmpty(wc)){
			data.add(wc);
		}
		if(!TextUtils.isEmpty(sd)){
			data.add(sd);
		}
		if(!TextUtils.isEmpty(cho)){
			data.add(cho);
		}
		if(!TextUtils.isEmpty(db)){
			data.add(db);
		}
		if(!TextUtils.isEmpty(sk)){
			data.add(sk);
		}
		//整体分析内容插在第一条之后
		List<String> temp=new ArrayList<String>();
		// The overall-analysis text becomes item two. For example, data [A, B] with content Z
		// gives temp [A, Z, B]. If data is empty, nothing is added here.
		if(zsfx_res_content!=null&&zsfx_res_content.trim().length()>0){
			if(data.size()>0){
				temp.addAll(data.subList(0, 1));
				temp.add(zsfx_res_content);
				if(data.size()>1){
					temp.addAll(data.subList(1, data.size()));
				}
			}
		}
		// Falls back to the plain list when there was no overall content. It also applies when
		// data was empty, and then the overall content is not shown at all.
		if(temp.size()==0){
			temp=data;
		}
		String contentText="";
		// Each item is numbered from 1 with "、" and ends with a newline, e.g. [A, Z] becomes
		// "1、A\n2、Z\n".
		for (int i=0;i<temp.size();i++) {
			String s=temp.get(i);
			int n=i+1;
			s=n+"、"+s+"\n";
			contentText+=s;
		}
		tv_content.setText(contentText);
	}
}
