/*
 * Collects a health questionnaire of checkbox answers and numeric readings, checks each number
 * against a fixed inclusive range, and posts everything as form fields to a remote endpoint.
 * initView runs on every resume and binds the views. It installs checkbox listeners that store
 * string codes in fields, and focus listeners that clear a field which loses focus holding an
 * out-of-range or non-numeric value. The arrow images switch each of two readings between a pair
 * of input fields with different ranges. commit re-reads all text, blanks invalid values, then
 * either sends the request or focuses the first missing value and calls showHintDialog. A response
 * whose status is "1" opens EvaluateDetailActivity with the raw JSON text.
 */
package com.fenvomex.activity.users;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.fenvomex.utils.MessageDialogHint;
import com.fenvomex.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends MyBaseActivity implements View.OnClickListener {

    /**
     * The four arrow images work as paired toggles: iv_dl/iv_l choose which of et_cholestenone1/2
     * is visible, and iv_dll/iv_ll choose which of et_cholestenone3/4 is visible.
     */
    private Button bt_commit;
    private ImageView iv_dl;
    private ImageView iv_l;
    private ImageView iv_dll;
    private ImageView iv_ll;
    private CheckBox cb_sex;
    private CheckBox cb_area;
    private CheckBox cb_city;
    private CheckBox cb_hypotensor;
    private CheckBox cb_diabetes;
    private CheckBox cb_smoke;
    private CheckBox cb_heart;
    /**
     * et_cholestenone1/2 take one reading in two ranges (80-400 or 2-11), and et_cholestenone3/4
     * take another (20-130 or 0.5-4); only one field of each pair is shown at a time.
     */
    private EditText et_age;
    private EditText et_waistline;
    private EditText et_cholestenone1;
    private EditText et_cholestenone2;
    private EditText et_cholestenone3;
    private EditText et_cholestenone4;
    private EditText et_pressure;
    private EditText et_diastolic;

    /**
     * Codes sent as request parameters; each default equals the code its checkbox listener assigns
     * when that box is checked (sex and region "1", area and the four is_ flags "0").
     */
    private String sex = "1";
    /**
     * Filled by commit from the trimmed text and reset to "" when out of range, so "" means
     * missing or invalid.
     */
    private String age = "";
    private String region = "1";
    private String area = "0";
    private String waist = "";
    /**
     * "1" selects et_cholestenone1 with range 80-400 and "2" selects et_cholestenone2 with range
     * 2-11; onClick keeps it in step with ischole.
     */
    private String chole = "1";
    private String max_chole = "";
    /**
     * "1" selects et_cholestenone3 (20-130) and "2" selects et_cholestenone4 (0.5-4); onClick
     * keeps it in step with isg_chole.
     */
    private String g_chole = "1";
    private String max_g_chole = "";
    private String pressure = "";
    private String diastolic = "";
    private String is_med = "0";
    private String is_diabetes = "0";
    private String is_smoke = "0";
    private String is_ascvd = "0";

    /**
     * Boolean mirrors of chole and g_chole (true while the code is "1"); commit uses them to pick
     * which field to read and which range to apply.
     */
    private Boolean ischole = true;
    private Boolean isg_chole = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; views are bound and listeners attached in onResume.
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so views are looked up again and every listener is re-registered,
        // replacing the previous one, whenever the activity returns to the foreground.
        initView();
    }

    /**
     * 设置dialog内容
     *
     * @param message 提示内容
     */
    protected void showHintDialog(String message){
        // Creates a new non-cancelable MessageDialogHint on each call, holding the given text and
        // a single confirm button.
        final MessageDialogHint messageDialog = new MessageDialogHint(this);
        messageDialog.setMessage(message);
        messageDialog.setCancelable(false);
        messageDialog.setLeftButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On confirm, focuses the first field that is empty after trimming, in the order
                // age, waist, et_cholestenone1 to 4, pressure, diastolic; the dialog is dismissed
                // whether or not any field was empty.
                if ("".equals(et_age.getText().toString().trim())){
                    et_age.requestFocus();
                }else if ("".equals(et_waistline.getText().toString().trim())){
                    et_waistline.requestFocus();
                }else if ("".equals(et_cholestenone1.getText().toString().trim())){
                    et_cholestenone1.requestFocus();
                }else if ("".equals(et_cholestenone2.getText().toString().trim())){
                    et_cholestenone2.requestFocus();
                }else if ("".equals(et_cholestenone3.getText().toString().trim())){
                    et_cholestenone3.requestFocus();
                }else if ("".equals(et_cholestenone4.getText().toString().trim())){
                    et_cholestenone4.requestFocus();
                }else if ("".equals(et_pressure.getText().toString().trim())){
                    et_pressure.requestFocus();
                }else if ("".equals(et_diastolic.getText().toString().trim())){
                    et_diastolic.requestFocus();
                }
                messageDialog.dismiss();
            }
        });

    }

    private void initView() {
        bt_commit = findViewById(R.id.bt_commit);
        iv_dl = findViewById(R.id.iv_dl);
        iv_l = findViewById(R.id.iv_l);
        iv_dll = findViewById(R.id.iv_dll);
        iv_ll = findViewById(R.id.iv_ll);
        cb_sex = findViewById(R.id.cb_sex);
        cb_area = findViewById(R.id.cb_area);
        cb_city = findViewById(R.id.cb_city);
        cb_hypotensor = findViewById(R.id.cb_hypotensor);
        cb_diabetes = findViewById(R.id.cb_diabetes);
        cb_smoke = findViewById(R.id.cb_smoke);
        cb_heart = findViewById(R.id.cb_heart);
        et_age = findViewById(R.id.et_age);
        et_waistline = findViewById(R.id.et_waistline);
        et_cholestenone1 = findViewById(R.id.et_cholestenone1);
        et_cholestenone2 = findViewById(R.id.et_cholestenone2);
        et_cholestenone3 = findViewById(R.id.et_cholestenone3);
        et_cholestenone4 = findViewById(R.id.et_cholestenone4);
        et_pressure = findViewById(R.id.et_pressure);
        et_diastolic = findViewById(R.id.et_diastolic);

        // The submit button and the four arrow images share this activity's onClick, which
        // dispatches on view id.
        bt_commit.setOnClickListener(this);
        iv_l.setOnClickListener(this);
        iv_dl.setOnClickListener(this);
        iv_dll.setOnClickListener(this);
        iv_ll.setOnClickListener(this);

        // Checked stores sex "1", unchecked "0".
        cb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        });

        // Checked stores region "1", unchecked "0"; the listener then re-checks a non-empty age
        // against 20-85, so an age of "90" is cleared and the age hint raised.
        cb_area.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    region = "1";
                } else {
                    region = "0";
                }
                String string = et_age.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("20","85",string)) {
                        showHintDialog("请您输入20-85的年龄！");
                        et_age.setText("");

                    }
                }
            }
        });

        // Mapping is reversed here: checked stores area "0", unchecked "1"; the same age re-check
        // as above follows.
        cb_city.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    area = "0";
                } else {
                    area = "1";
                }
                String string = et_age.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("20","85",string)) {
                        showHintDialog("请您输入20-85的年龄！");
                        et_age.setText("");
                    }
                }
            }
        });

        // Checked stores is_med "0", unchecked "1"; this and the next three listeners then
        // re-check a non-empty diastolic value against 40-140 and clear it when it fails.
        cb_hypotensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_med = "0";
                } else {
                    is_med = "1";
                }
                String string = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("40","140",string)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });

        // Checked stores is_diabetes "0", unchecked "1".
        cb_diabetes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_diabetes = "0";
                } else {
                    is_diabetes = "1";
                }

                String string = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("40","140",string)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });

        // Checked stores is_smoke "0", unchecked "1".
        cb_smoke.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_smoke = "0";
                } else {
                    is_smoke = "1";
                }

                String string = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("40","140",string)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });

        // Checked stores is_ascvd "0", unchecked "1".
        cb_heart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    is_ascvd = "0";
                } else {
                    is_ascvd = "1";
                }

                String string = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("40","140",string)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });
        /**
         * 验证控件输入框失去焦点
         */
        et_age.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Only the loss of focus is handled. An empty field is skipped, leaving the required
            // check to commit, while non-numeric text fails isRange and is cleared as well; for
            // example "19" is cleared and "20" kept.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_age.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                        if (!EvaluateActivity.this.isRange("20","85",string)) {
                            showHintDialog("请您输入20-85的年龄！");
                            et_age.setText("");

                        }
                    }
                }
            }
        });
        // Waist range 50-130 with inclusive bounds, so "45" is cleared and "130" kept.
        et_waistline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_waistline.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("50","130",string)) {
                        showHintDialog("请您输入50-130的腰围！");
                        et_waistline.setText("");

                    }
                    }
                }
            }
        });
        // First total-cholesterol field, range 80-400.
        et_cholestenone1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_cholestenone1.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("80","400",string)) {
                        showHintDialog("请您输入80-400的总胆固醇！");
                        et_cholestenone1.setText("");

                    }
                }
                }
            }
        });
        // Alternative field for the same reading in the 2-11 range; which field counts is decided
        // by ischole at submit time.
        et_cholestenone2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_cholestenone2.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("2","11",string)) {
                        showHintDialog("请您输入2-11的总胆固醇！");
                        et_cholestenone2.setText("");

                    }
                }
                }
            }
        });
        // First field of the second reading, range 20-130.
        et_cholestenone3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_cholestenone3.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("20","130",string)) {
                        showHintDialog("请您输入20-130的高密度脂蛋白胆固醇！");
                        et_cholestenone3.setText("");

                    }
                }
                }
            }
        });
        // Alternative field for the second reading; isRange parses floats, so "1.2" is kept while
        // "0.4" is cleared.
        et_cholestenone4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_cholestenone4.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("0.5","4",string)) {
                        showHintDialog("请您输入0.5-4的高密度脂蛋白胆固醇！");
                        et_cholestenone4.setText("");

                    }
                }
                }
            }
        });
        // Systolic range 70-200.
        et_pressure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_pressure.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("70","200",string)) {
                        showHintDialog("请您输入70-200的收缩压！");
                        et_pressure.setText("");

                    }
                }
                }
            }
        });
        // Diastolic range 40-140, the same check the four flag checkboxes repeat.
        et_diastolic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String string = et_diastolic.getText().toString();
                    if (!TextUtils.isEmpty(string)){
                    if (!EvaluateActivity.this.isRange("40","140",string)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");

                    }
                }
                }
            }
        });
    }

    /**
     * 判断字符是否在其范围内
     * @param smin 最小值
     * @param smax 最大值
     * @param sc 待判断的值
     * @return 是否在范围内（含边界），不是数字时为否
     */
    private boolean isRange(String smin,String smax,String sc){
        // The bounds are parsed outside the try, so only the tested value is guarded; a
        // non-numeric bound would throw NumberFormatException.
        float fmax = Float.parseFloat(smax);
        float fmin = Float.parseFloat(smin);
        float fc;
        // An empty or non-numeric value returns false, which is how commit treats blank fields as
        // invalid; Float.parseFloat ignores surrounding whitespace, so " 30" still parses.
        try {
            fc = Float.parseFloat(sc);
        } catch (NumberFormatException e) {
            return false;
        }
        // Both ends are inclusive: isRange("20","85","85") is true, while "85.1" is false.
        if (fc >= fmin && fc <= fmax) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;
            // Switches to et_cholestenone2 and swaps the arrow drawables. INVISIBLE keeps the
            // hidden field's layout space and text, but commit reads only the selected field.
            case R.id.iv_l:
                iv_l.setImageResource(R.drawable.down);
                iv_dl.setImageResource(R.drawable.up_1);
                et_cholestenone2.setVisibility(View.VISIBLE);
                et_cholestenone1.setVisibility(View.INVISIBLE);
                chole = "2";
                ischole = false;
                break;
            // Switches back to et_cholestenone1 with the 80-400 range.
            case R.id.iv_dl:
                iv_dl.setImageResource(R.drawable.up);
                iv_l.setImageResource(R.drawable.down_1);
                et_cholestenone1.setVisibility(View.VISIBLE);
                et_cholestenone2.setVisibility(View.INVISIBLE);
                chole = "1";
                ischole = true;
                break;
            // Switches the second reading to et_cholestenone4 (0.5-4) and sets g_chole "2".
            case R.id.iv_ll:
                iv_ll.setImageResource(R.drawable.down);
                iv_dll.setImageResource(R.drawable.up_1);
                et_cholestenone4.setVisibility(View.VISIBLE);
                et_cholestenone3.setVisibility(View.INVISIBLE);
                g_chole = "2";
                isg_chole = false;
                break;
            // Switches the second reading back to et_cholestenone3 (20-130).
            case R.id.iv_dll:
                iv_dll.setImageResource(R.drawable.up);
                iv_ll.setImageResource(R.drawable.down_1);
                et_cholestenone3.setVisibility(View.VISIBLE);
                et_cholestenone4.setVisibility(View.INVISIBLE);
                g_chole = "1";
                isg_chole = true;
                break;
        }
    }

    private void commit() {
        // Values are re-read here at submit time because the last edited field may still hold
        // focus, so its focus listener has not yet validated it.
        age = et_age.getText().toString().trim();
        waist = et_waistline.getText().toString().trim();
        pressure = et_pressure.getText().toString().trim();
        diastolic = et_diastolic.getText().toString().trim();
        // The user id comes from stored preferences and is "" when none is stored; it is sent as
        // uid.
        String user_id = SharedPreferencesUtils.getString(this, "userid", "");
        // Only the field selected by each toggle is read; the hidden field's text is ignored.
        if (ischole) {
            max_chole = et_cholestenone1.getText().toString().trim();
        }else {
            max_chole = et_cholestenone2.getText().toString().trim();
        }
        if (isg_chole){
            max_g_chole = et_cholestenone3.getText().toString().trim();
        }else {
            max_g_chole = et_cholestenone4.getText().toString().trim();
        }
        //超出范围的值与空值一样提示
        if (!isRange("20", "85", age)) age = "";
        if (!isRange("50", "130", waist)) waist = "";
        if (!isRange("70", "200", pressure)) pressure = "";
        if (!isRange("40", "140", diastolic)) diastolic = "";
        // The range depends on the selected field: with ischole false, "5" passes 2-11, while with
        // ischole true the same "5" fails 80-400 and is blanked.
        if (ischole ? !isRange("80", "400", max_chole) : !isRange("2", "11", max_chole)) max_chole = "";
        if (isg_chole ? !isRange("20", "130", max_g_chole) : !isRange("0.5", "4", max_g_chole)) max_g_chole = "";

        //判断输入框是否为空
        if (!"".equals(age) && !"".equals(waist) && !"".equals(pressure) && !"".equals(diastolic) && !"".equals(max_chole) && !"".equals(max_g_chole)){
            // Sends 16 form fields: uid, the checkbox codes, the field selectors chole/g_chole,
            // and the six validated readings.
            RequestParams params = new RequestParams();
            params.put("uid", user_id);
            params.put("sex", sex);
            params.put("age", age);
            params.put("region", region);
            params.put("area", area);
            params.put("waist", waist);
            params.put("chole", chole);
            params.put("max_chole", max_chole);
            params.put("g_chole", g_chole);
            params.put("max_g_chole", max_g_chole);
            params.put("pressure", pressure);
            params.put("diastolic", diastolic);
            params.put("is_med", is_med);
            params.put("is_diabetes", is_diabetes);
            params.put("is_smoke", is_smoke);
            params.put("is_ascvd", is_ascvd);

            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is given in milliseconds, so 50 * 1000 is 50 seconds.
            client.setTimeout(50 * 1000);
            String url = "http://api.example/mobile/web/appraise";
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Only status 200 is parsed; any other success code produces no navigation and
                    // no toast.
                    if (statusCode == 200) {
                        String string = new String(responseBody);
                        Log.e("string", string);
                        // status and msg stay null if the body is not JSON or lacks either key, so
                        // the detail screen is not opened and toast receives null.
                        String status = null;
                        String msg = null;
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            msg = jsonObject.getString("msg");
                            status = jsonObject.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A status of "1" passes the raw response text and position 0 to
                        // EvaluateDetailActivity.
                        if ("1".equals(status)) {
                            Intent intent = new Intent(getApplicationContext(), EvaluateDetailActivity.class);
                            intent.putExtra("string", string);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                        // msg is shown whether or not the status was "1".
                        toast(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Covers transport errors, timeouts and error HTTP statuses with one generic
                    // network message.
                    toast("连接网络失败，请检查网络！");
                }
            });
        }else {
            // Prompts only for the first invalid value, in the order age, waist, systolic,
            // diastolic, then the selected field of each cholesterol pair, and uses the range
            // matching the selected field.
            if ("".equals(age)){
                et_age.requestFocus();
                showHintDialog("请您输入20-85的年龄！");
            }else if ("".equals(waist)){
                et_waistline.requestFocus();
                showHintDialog("请您输入50-130的腰围！");
            }else if ("".equals(pressure)){
                et_pressure.requestFocus();
                showHintDialog("请您输入70-200的收缩压！");
            }else if ("".equals(diastolic)){
                et_diastolic.requestFocus();
                showHintDialog("请您输入40-140的舒张压！");
            }else if ("".equals(max_chole)){
                if (ischole) {
                    et_cholestenone1.requestFocus();
                    showHintDialog("请您输入80-400的总胆固醇！");
                }else {
                    et_cholestenone2.requestFocus();
                    showHintDialog("请您输入2-11的总胆固醇！");
                }
            }else if ("".equals(max_g_chole)){
                if (isg_chole){
                    et_cholestenone3.requestFocus();
                    showHintDialog("请您输入20-130的高密度脂蛋白胆固醇！");
                }else {
                    et_cholestenone4.requestFocus();
                    showHintDialog("请您输入0.5-4的高密度脂蛋白胆固醇！");
                }
            }



        }
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Runs after either branch and hides the keyboard using the decor view's window token;
        // getSystemService may return null, hence the check.
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }

    }
}
