/*
 * Shows one stored evaluation record, picked by index from a JSON string passed in the launching
 * Intent, and lets the user switch between a result view and a raw-input view with a checkbox.
 * onCreate reads the Intent extras and builds the result view first. That step parses the JSON
 * into mMenus, which the raw-data view and the save request later read at the same position. Both
 * views are inflated into the same FrameLayout, which is emptied before each switch. Saving posts
 * the user id and the record id to a server, and only when the stored login flag is true.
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
    /**
     * JSON text from the "string" Intent extra, parsed by initResultView; it must hold an
     * EvaluateBean whose data list has an entry at position.
     */
    private String result = "";
    /**
     * Index into mMenus; it is 0 when the Intent has no "position" extra, and any out-of-range
     * value makes mMenus.get throw IndexOutOfBoundsException.
     */
    private int position;// 预测点
    /**
     * Filled only by initResultView; initRawDataView and save read from it, so they depend on the
     * result view having been built at least once, which onCreate does.
     */
    private List<EvaluateBean.EvaluateData> mMenus = new ArrayList<>();
    private EvaluateBean evaluateBean;
    private CheckBox cb_result;
    /**
     * 结果详情界面
     */
    private TextView tv_result_one;
    private TextView tv_result_two;
    private TextView tv_content;
    private ImageView iv_result; // 低中高危icon
    private FrameLayout frameLayout;// 填充区域
    private ViewGroup divContainerAll;// 全因死亡率区域显示布局
    private LayoutInflater inflater;
    private TextView tv_save;
    private TextView tv_result_all;// 全因死亡率结果
    private ImageView iv_result_all;// 全因死亡率危险icon
    private TextView tv_result_all_two;

    /**
     * 原始数据界面
     */
    private TextView tv_waistline;// 腰围
    private TextView tv_age; // 年龄
    private TextView tv_pressure;// 收缩压
    private TextView tv_diastolic;// 舒张压
    private TextView tv_cholestenone1;// 血胆固醇
    private TextView tv_cholestenone2;// 非空腹胆固醇
    private TextView tv_cholestenone1_danwei;// 单位
    private TextView tv_cholestenone2_danwei;// 单位
    private ImageView iv_sex; // 性别
    private ImageView iv_area;// 地域
    private ImageView iv_city;// 城乡
    private ImageView iv_hypotensor;// 降压药
    private ImageView iv_diabetes;//糖尿病
    private ImageView iv_smoke;// 抽烟
    private ImageView iv_heart;//心脏病
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_details);

        result = getIntent().getStringExtra("string");
        position = getIntent().getIntExtra("position", 0);

        cb_result = findViewById(R.id.cb_result);
        tv_save = findViewById(R.id.tv_save);
        frameLayout = findViewById(R.id.frameLayout);
        // The save button is hidden up front for logged-in users; the "login" preference falls
        // back to false when it was never stored.
        boolean  islogin = (boolean) SharedPreferencesUtils.getBoolean(EvaluateDetailActivity.this,"login",false);
        if (islogin){
            tv_save.setVisibility(View.GONE);
        }
        inflater = getLayoutInflater();
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // Must run before any raw-data view or save, because it is the step that fills mMenus from
        // result.
        initResultView(); // 结果详情界面，为默认界面；

        cb_result.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checked state selects the result view and the unchecked state selects the
                // raw data view; clearing the container first keeps only one inflated layout
                // inside it.
                if (b) {
                    frameLayout.removeAllViews();
                    initResultView();
                } else {
                    frameLayout.removeAllViews();
                    initRawDataView();
                }
            }
        });
    }

    /**
     * Builds a non-cancelable prompt with two buttons: the left one only dismisses, and the right
     * one dismisses and starts LoginActivity.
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
     * Reads the login flag again at click time instead of using the value from onCreate; a false
     * flag leads to the login prompt and sends no request.
     */
    private void save() {
        Boolean login = (boolean) SharedPreferencesUtils.getBoolean(EvaluateDetailActivity.this, "login", false);//标记是否登陆
        String id = SharedPreferencesUtils.getString(EvaluateDetailActivity.this, "userid", "");//ID
        if (!login) {
            showLoginDialog();
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("uid", id);
            // Record id of the entry at position, sent together with the stored user id, which is
            // "" if none was saved.
            requestParams.put("id", mMenus.get(position).id);
            Log.e("uid", id);
            Log.e("id", mMenus.get(position).id);
            AsyncHttpClient client = new AsyncHttpClient();
            // 50 * 1000 gives a timeout of 50,000 ms.
            client.setTimeout(50 * 1000);

            client.post("http://app.example/mobile/web/user", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only a 200 response is parsed; other success codes are ignored and show no
                    // message.
                    if (statusCode == 200) {
                        String string = new String(responseBody);

                        Log.e("string", string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            String msg = jsonObject.getString("msg");
                            String status = jsonObject.getString("status");
                            // Status "1" hides the save button, and the server's msg is toasted
                            // whatever the status is. A body that is not valid JSON, or that lacks
                            // msg or status, ends in the catch with no toast.
                            if ("1".equals(status)) {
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
                    // Every failed request shows the same network-error toast, whatever the status
                    // code or error.
                    toast("连接网络失败，请检查网络！");
                }
            });

        }

    }

    /**
     * 原始数据界面；
     */
    private void initRawDataView() {

        // Inflated without a parent and then added to frameLayout, so each call rebinds the fields
        // below to views from the new layout.
        View view = inflater.inflate(R.layout.activity_evaluate_raw_data, null);
        frameLayout.addView(view);
        iv_sex = view.findViewById(R.id.iv_sex);
        iv_area = view.findViewById(R.id.iv_area);
        iv_city  = view.findViewById(R.id.iv_city);
        iv_hypotensor  = view.findViewById(R.id.iv_hypotensor);
        iv_diabetes = view.findViewById(R.id.iv_diabetes);
        iv_smoke  = view.findViewById(R.id.iv_smoke);
        iv_heart = view.findViewById(R.id.iv_heart);
        tv_age  = view.findViewById(R.id.tv_age);
        tv_waistline  = view.findViewById(R.id.tv_waistline);
        tv_cholestenone1  = view.findViewById(R.id.tv_cholestenone1);
        tv_cholestenone2  = view.findViewById(R.id.tv_cholestenone2);
        tv_pressure  = view.findViewById(R.id.tv_pressure);
        tv_diastolic  = view.findViewById(R.id.tv_diastolic);
        tv_cholestenone1_danwei  = view.findViewById(R.id.tv_cholestenone1_danwei);
        tv_cholestenone2_danwei  = view.findViewById(R.id.tv_cholestenone2_danwei);
// 1表示女，否则为男
        if ("1".equals(mMenus.get(position).sex)){
            iv_sex.setImageResource(R.drawable.girl);
        }else{
            iv_sex.setImageResource(R.drawable.boy);
        }
// 1表示北方，否则为南方
        if ("1".equals(mMenus.get(position).region)){
            iv_area.setImageResource(R.drawable.north);
        }else{
            iv_area.setImageResource(R.drawable.south);
        }
//         1表示城市，否则为农村
        if ("1".equals(mMenus.get(position).area)){
            iv_city.setImageResource(R.drawable.city);
        }else{
            iv_city.setImageResource(R.drawable.countryside);
        }
        tv_age.setText(mMenus.get(position).age);
        tv_waistline.setText(mMenus.get(position).waist);
        tv_waistline.setText(mMenus.get(position).waist);
        // 1表示使用mg/dl，否则使用mmol/L
        if ("1".equals(mMenus.get(position).chole)){
            tv_cholestenone1_danwei.setText("mg/dl");
        }else{
            tv_cholestenone1_danwei.setText("mmol/L");
        }
        tv_cholestenone1.setText(mMenus.get(position).max_chole);
//         1表示使用mg/dl，否则使用mmol/L
        if ("1".equals(mMenus.get(position).g_chole)){
            tv_cholestenone2_danwei.setText("mg/dl");
        }else{
            tv_cholestenone2_danwei.setText("mmol/L");
        }
        tv_cholestenone2.setText(mMenus.get(position).max_g_chole);
        tv_pressure.setText(mMenus.get(position).pressure);
        tv_diastolic.setText(mMenus.get(position).diastolic);
        // is_med, is_diabetes, is_smoke and is_ascvd each map to a yes or no icon by the same "1"
        // rule.
        if ("1".equals(mMenus.get(position).is_med)){
            iv_hypotensor.setImageResource(R.drawable.yes);
        }else{
            iv_hypotensor.setImageResource(R.drawable.no);
        }
        if ("1".equals(mMenus.get(position).is_diabetes)){
            iv_diabetes.setImageResource(R.drawable.yes);
        }else{
            iv_diabetes.setImageResource(R.drawable.no);
        }
        if ("1".equals(mMenus.get(position).is_smoke)){
            iv_smoke.setImageResource(R.drawable.yes);
        }else{
            iv_smoke.setImageResource(R.drawable.no);
        }
        if ("1".equals(mMenus.get(position).is_ascvd)){
            iv_heart.setImageResource(R.drawable.yes);
        }else{
            iv_heart.setImageResource(R.drawable.no);
        }

    }

    /**
     * 结果详情界面
     */
    private void initResultView() {
        View view = inflater.inflate(R.layout.activity_evaluate_result, null);
        frameLayout.addView(view);
        tv_result_one = view.findViewById(R.id.tv_result_one);
        tv_result_two = view.findViewById(R.id.tv_result_two);
        tv_content = view.findViewById(R.id.tv_content);
        iv_result = view.findViewById(R.id.iv_result);
        divContainerAll = view.findViewById(R.id.divContainerAll);
        tv_result_all = view.findViewById(R.id.tv_result_all);
        iv_result_all = view.findViewById(R.id.iv_result_all);
        tv_result_all_two = view.findViewById(R.id.tv_result_all_two);
        // Each call parses result again and appends all of its entries to mMenus; because
        // appending leaves earlier indexes unchanged, the element at position is the same record
        // on every call.
        evaluateBean = GsonUtils.json2Bean(result, EvaluateBean.class);
        for (EvaluateBean.EvaluateData entity : evaluateBean.data) {
            mMenus.add(entity);
        }

        //第一个预测结果
        tv_result_one.setText(mMenus.get(position).js_result);
        //低中高危
        if ("低危".equals(mMenus.get(position).peril)) {
            iv_result.setImageResource(R.drawable.diwei);
        }
        if ("中危".equals(mMenus.get(position).peril)) {
            iv_result.setImageResource(R.drawable.zhongwei);
        }
        if ("高危".equals(mMenus.get(position).peril)) {
            iv_result.setImageResource(R.drawable.gaowei);
        }
        //第二个预测结果 主要显示全因死亡率
        String zsfx_res = mMenus.get(position).zsfx_res;
        //全因预测结果对应的危险评估
        String zsfx_peril = mMenus.get(position).zsfx_peril;
        //全因预测结果对应的建议文字
        String zsfx_res_content = mMenus.get(position).zsfx_res_content;
        //全因对应的理想结果
        String zsfx_ideal_result = mMenus.get(position).zsfx_ideal_result;
        // The all-cause section is shown only when both the result and its risk label are
        // non-blank after trimming. Otherwise it is hidden and its advice text is cleared, so that
        // text is not merged into the list below.
        if (zsfx_res != null && zsfx_res.trim().length() > 0 && zsfx_peril != null && zsfx_peril.trim().length() > 0) {
            divContainerAll.setVisibility(View.VISIBLE);
            tv_result_all.setText(zsfx_res + "%");
            //全因死亡率危险评估icon
            if ("低危".equals(zsfx_peril)) {
                iv_result_all.setImageResource(R.drawable.diwei);
            }
            if ("中危".equals(zsfx_peril)) {
                iv_result_all.setImageResource(R.drawable.zhongwei);
            }
            if ("高危".equals(zsfx_peril)) {
                iv_result_all.setImageResource(R.drawable.gaowei);
            }

            // Both the result and the ideal value are shown as the raw string with "%" appended,
            // so "3.2" becomes "3.2%".
            tv_result_all_two.setText(zsfx_ideal_result + "%");
        } else {
            divContainerAll.setVisibility(View.GONE);
            zsfx_res_content = "";
        }

        tv_result_two.setText(mMenus.get(position).ideal_res);// 理想结果
        // Advice items are gathered in a fixed order (content, wc, sd, cho, db, sk), and null or
        // empty ones are skipped.
        List<String> list = new ArrayList<>();
        String result_content = "";
        if (!TextUtils.isEmpty(mMenus.get(position).content)) {
            list.add(mMenus.get(position).content);
        }
        if (!TextUtils.isEmpty(mMenus.get(position).wc)) {
            list.add(mMenus.get(position).wc);

        }
        if (!TextUtils.isEmpty(mMenus.get(position).sd)) {
            list.add(mMenus.get(position).sd);
        }
        if (!TextUtils.isEmpty(mMenus.get(position).cho)) {
            list.add(mMenus.get(position).cho);
        }
        if (!TextUtils.isEmpty(mMenus.get(position).db)) {
            list.add(mMenus.get(position).db);
        }
        if (!TextUtils.isEmpty(mMenus.get(position).sk)) {
            list.add(mMenus.get(position).sk);
        }

        // 全因建议文字插在第一条建议之后
        List<String> list_temp= new ArrayList<>();

        // Example: with list [content, wc, sk] and non-blank all-cause advice, list_temp becomes
        // [content, advice, wc, sk]. If list is empty the advice is dropped, because it is only
        // inserted after a first item.
        if (zsfx_res_content != null && zsfx_res_content.trim().length() > 0 && list.size() > 0) {
            list_temp.addAll(list.subList(0, 1));
            list_temp.add(zsfx_res_content);
            if (list.size() > 1) {
                list_temp.addAll(list.subList(1, list.size()));
            }
        }
        // list_temp is empty exactly when no insertion happened, and in that case the original
        // list is kept.
        if (list_temp.size() != 0) {
            list = list_temp;
        }

        // Items are numbered from 1 and each ends with a newline, so two items give "1、A\n2、B\n";
        // an empty list leaves the text empty.
        for (int i = 0; i < list.size(); i++) {
            result_content += (i + 1) + "、" + list.get(i) + "\n";
        }
        tv_content.setText(result_content);
    }
}
