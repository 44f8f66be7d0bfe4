/*
 * Collects health-risk inputs (sex, region, area, age, waist, two cholesterol readings each in one
 * of two units, systolic and diastolic pressure, and four yes/no items), checks each number
 * against a fixed range and posts them to a web endpoint. Check-box listeners write "0"/"1" flags
 * into string fields, the unit icons switch which cholesterol input is shown and read, and
 * focus-loss listeners clear out-of-range entries with a hint. commit() re-validates everything
 * through isRange, then either sends the form and opens EvaluateDetailActivity on a "1" status, or
 * focuses the first missing value. Views and listeners are bound in onResume, after the layout set
 * in onCreate.
 */
package com.fenvomex.par.activity.users;

import android.content.Context;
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

import com.fenvomex.par.R;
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

    private Button bt_commit;
    private ImageView iv_dl, iv_l, iv_dll, iv_ll;
    private CheckBox cb_sex,cb_area,cb_city,cb_hypotensor,cb_diabetes,cb_smoke,cb_heart;
    private EditText et_age,et_waistline,et_cholestenone1,et_cholestenone2,et_cholestenone3,et_cholestenone4,et_pressure,et_diastolic;

    /**
     * Form values are kept as strings because they go into the request under the same names. The
     * flag fields are written only by the check-box listeners, and the numeric ones are read from
     * the inputs in commit().
     */
    private String sex = "1";
    private String age="";
    private String region="1";
    private String area="0";
    private String waist="";
    /**
     * Unit codes "1" or "2" for the two cholesterol readings, set in onClick together with ischole
     * and isg_chole.
     */
    private String chole="1";
    private String max_chole="";
    private String g_chole="1";
    private String max_g_chole="";
    private String pressure="";
    private String diastolic="";
    private String is_med="0";
    private String is_diabetes="0";
    private String is_smoke="0";
    private String is_ascvd="0";

    /**
     * When true, commit() reads the first input of each cholesterol pair and checks the larger
     * range (80–400 or 20–130). When false, it reads the second input and checks 2–11 or 0.5–4.
     * These flags must change together with chole and g_chole.
     */
    private Boolean ischole=true;
    private Boolean isg_chole=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; initView() in onResume binds everything, so no view field
        // is usable before the first resume.
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. Each set*Listener call replaces the previous listener on the view,
        // so repeated resumes do not stack handlers. The string fields keep their values across
        // resumes.
        initView();
    }
    /**
     * Builds a non-cancelable hint with one button. Pressing it moves focus to the first input
     * whose trimmed text is empty, in the order age, waistline, the four cholesterol inputs,
     * systolic, diastolic, and then dismisses the dialog. After a focus listener clears a bad
     * value, this usually returns focus to that same input if the ones before it are filled.
     */
    protected void showHintDialog(String str) {
        final MessageDialogHint messageDialog = new MessageDialogHint(
                this);
        messageDialog.setMessage(str);
        messageDialog.setCancelable(false);
        messageDialog.setLeftButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    /**
     * Looks up every input, then wires four kinds of handlers: click handling for the commit
     * button and the four unit icons, flag updates for the check boxes, and range checks on focus
     * loss for the eight number inputs.
     */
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


        bt_commit.setOnClickListener(this);
        iv_l.setOnClickListener(this);
        iv_dl.setOnClickListener(this);
        iv_dll.setOnClickListener(this);
        iv_ll.setOnClickListener(this);
        //性别多选框
        cb_sex.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mapping is checked → "1", unchecked → "0". Unlike the other check boxes,
                // this one triggers no re-validation.
                if (isChecked){
                    sex = "1";
                }else{
                    sex = "0";
                }
            }
        });
        //选择地区多选框
        cb_area.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores region "1". The age range check is then repeated, so a typed age
                // outside 20–85 is cleared and hinted on this tap as well as on focus loss.
                if (isChecked){
                    region = "1";
                }else {
                    region = "0";
                }
                String string_age = et_age.getText().toString();
                if (!TextUtils.isEmpty(string_age)) {
                    if (!isRange("20", "85", string_age)) {
                        showHintDialog("请您输入20-85的年龄！");
                        et_age.setText("");
                    }
                }
            }
        });
        //选择城市多选框
        cb_city.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mapping is inverted here: checked stores area "0" and unchecked stores "1".
                // The age check that follows is the same as for the region box.
                if (isChecked){
                    area = "0";
                }else{
                    area = "1";
                }
                String string_age = et_age.getText().toString();
                if (!TextUtils.isEmpty(string_age)) {
                    if (!isRange("20", "85", string_age)) {
                        showHintDialog("请您输入20-85的年龄！");
                        et_age.setText("");
                    }
                }
            }
        });
        //降压药多选框
        cb_hypotensor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores is_med "0" and unchecked stores "1"; the diabetes, smoking and
                // heart boxes below use the same inverted mapping. Each of these four then
                // re-checks the diastolic value against 40–140, clearing it and showing a hint if
                // it is out of range.
                if (isChecked){
                    is_med = "0";
                }else {
                    is_med = "1";
                }
                String string_diastolic = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string_diastolic)) {
                    if (!isRange("40", "140", string_diastolic)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });
        //糖尿病多选框
        cb_diabetes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_diabetes = "0";
                }else{
                    is_diabetes = "1";
                }
                String string_diastolic = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string_diastolic)) {
                    if (!isRange("40", "140", string_diastolic)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });
        //吸烟多选框
        cb_smoke.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_smoke = "0";
                }else {
                    is_smoke = "1";
                }
                String string_diastolic = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string_diastolic)) {
                    if (!isRange("40", "140", string_diastolic)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });
        //心脏多选框
        cb_heart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    is_ascvd = "0";
                }else {
                    is_ascvd = "1";
                }
                String string_diastolic = et_diastolic.getText().toString();
                if (!TextUtils.isEmpty(string_diastolic)) {
                    if (!isRange("40", "140", string_diastolic)) {
                        showHintDialog("请您输入40-140的舒张压！");
                        et_diastolic.setText("");
                    }
                }
            }
        });
        //年龄输入框
        et_age.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the input loses focus and only on non-empty text. For
                // example, "90" fails 20–85 and is cleared with a hint, while an empty field is
                // left for commit() to report.
                if (!hasFocus) {
                    String string_age = et_age.getText().toString();
                    if (!TextUtils.isEmpty(string_age)) {
                        if (!isRange("20", "85", string_age)) {
                            showHintDialog("请您输入20-85的年龄！");
                            et_age.setText("");
                        }
                    }
                }
            }
        });

        //腰围输入框
        et_waistline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_waistline = et_waistline.getText().toString();
                    if (!TextUtils.isEmpty(string_waistline)) {
                        // Waist must lie within 50–130 inclusive; "130" passes, while "131" and
                        // non-numeric text are cleared.
                        if (!isRange("50", "130", string_waistline)) {
                            showHintDialog("请您输入50-130的腰围！");
                            et_waistline.setText("");
                        }
                    }
                }
            }
        });
        //总胆固醇mg/dl输入框
        et_cholestenone1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_cholestenone1 = et_cholestenone1.getText().toString();
                    if (!TextUtils.isEmpty(string_cholestenone1)) {
                        // This input holds total cholesterol in mg/dl per the label comment above,
                        // with range 80–400. The check runs even while the input is hidden by the
                        // unit toggle.
                        if (!isRange("80", "400", string_cholestenone1)) {
                            showHintDialog("请您输入80-400的总胆固醇！");
                            et_cholestenone1.setText("");
                        }
                    }
                }
            }
        });
        //总胆固醇mmol/L输入框
        et_cholestenone2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_cholestenone2 = et_cholestenone2.getText().toString();
                    if (!TextUtils.isEmpty(string_cholestenone2)) {
                        // This is the mmol/L counterpart of the input above, with range 2–11.
                        // Decimals are accepted, so "5.2" passes and "1.9" is cleared.
                        if (!isRange("2", "11", string_cholestenone2)) {
                            showHintDialog("请您输入2-11的总胆固醇！");
                            et_cholestenone2.setText("");
                        }
                    }
                }
            }
        });
        //高密度脂蛋白胆固醇mg/dl输入框
        et_cholestenone3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_cholestenone3 = et_cholestenone3.getText().toString();
                    if (!TextUtils.isEmpty(string_cholestenone3)) {
                        // HDL cholesterol in mg/dl must lie within 20–130.
                        if (!isRange("20", "130", string_cholestenone3)) {
                            showHintDialog("请您输入20-130的高密度脂蛋白胆固醇！");
                            et_cholestenone3.setText("");
                        }
                    }
                }
            }
        });
        //高密度脂蛋白胆固醇mmol/L输入框
        et_cholestenone4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_cholestenone4 = et_cholestenone4.getText().toString();
                    if (!TextUtils.isEmpty(string_cholestenone4)) {
                        // The range bound "0.5" parses as a float, so "0.5" and "4" both pass
                        // (bounds are inclusive), while "0.4" and "4.01" are cleared.
                        if (!isRange("0.5", "4", string_cholestenone4)) {
                            showHintDialog("请您输入0.5-4的高密度脂蛋白胆固醇！");
                            et_cholestenone4.setText("");
                        }
                    }
                }
            }
        });
        //收缩压输入框
        et_pressure.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_et_pressure = et_pressure.getText().toString();
                    if (!TextUtils.isEmpty(string_et_pressure)) {
                        // Systolic pressure must lie within 70–200; "200" is kept and "205" is
                        // cleared.
                        if (!isRange("70", "200", string_et_pressure)) {
                            showHintDialog("请您输入70-200的收缩压！");
                            et_pressure.setText("");
                        }
                    }
                }
            }
        });
        //舒张压输入框
        et_diastolic.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String string_et_diastolic = et_diastolic.getText().toString();
                    if (!TextUtils.isEmpty(string_et_diastolic)) {
                        // Diastolic pressure must lie within 40–140; the four flag check boxes
                        // repeat this same check.
                        if (!isRange("40", "140", string_et_diastolic)) {
                            showHintDialog("请您输入40-140的舒张压！");
                            et_diastolic.setText("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only when value parses as a float and lies between min and max, both ends
     * inclusive. Empty or non-numeric text makes parseFloat throw, which returns false, so
     * commit() treats such input like an out-of-range value. min and max are parsed without a
     * catch, so callers must pass numeric literals. Example: isRange("20", "85", "85") is true,
     * "85.5" is false, and "" is false.
     */
    private boolean isRange(String min, String max, String value) {
        Float endNum = Float.parseFloat(max);
        Float startNum = Float.parseFloat(min);
        Float num;
        try {
            num = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return false;
        }
        // 判断输入的数值是否在最小值、最大值范围内
        if (!(num < startNum || num > endNum)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The commit button sends the form; the four icons act as two pairs of unit toggles, one
        // pair for each cholesterol reading.
        switch (v.getId()) {
            case R.id.bt_commit:
                commit();
                break;
            //单位符号向上
            case R.id.iv_dl:
                // Selects the first total-cholesterol unit: its input is shown and the other is
                // hidden. INVISIBLE keeps the hidden input's space so the layout does not shift.
                // The hidden input keeps its text, but commit() reads only the input that matches
                // ischole.
                iv_dl.setImageResource(R.drawable.up);
                iv_l.setImageResource(R.drawable.down_1);
                et_cholestenone1.setVisibility(View.VISIBLE);
                et_cholestenone2.setVisibility(View.INVISIBLE);
                chole="1";
                ischole= true;
                break;
            case R.id.iv_dll:
                // Same switch for the HDL pair, selecting the first input and g_chole "1".
                iv_dll.setImageResource(R.drawable.up);
                iv_ll.setImageResource(R.drawable.down_1);
                et_cholestenone3.setVisibility(View.VISIBLE);
                et_cholestenone4.setVisibility(View.INVISIBLE);
                g_chole="1";
                isg_chole= true;
                break;
            //单位符号向下
            case R.id.iv_l:
                // Selects the second total-cholesterol unit: chole "2", and ischole is false, so
                // commit() reads the second input and checks the range 2–11.
                iv_l.setImageResource(R.drawable.down);
                iv_dl.setImageResource(R.drawable.up_1);
                et_cholestenone2.setVisibility(View.VISIBLE);
                et_cholestenone1.setVisibility(View.INVISIBLE);
                chole="2";
                ischole= false;
                break;
            case R.id.iv_ll:
                // Selects the second HDL unit, making commit() read the second input with range
                // 0.5–4.
                iv_ll.setImageResource(R.drawable.down);
                iv_dll.setImageResource(R.drawable.up_1);
                et_cholestenone4.setVisibility(View.VISIBLE);
                et_cholestenone3.setVisibility(View.INVISIBLE);
                g_chole="2";
                isg_chole= false;
                break;
        }
    }

    /**
     * Reads the trimmed inputs, picks the cholesterol values from whichever input each unit flag
     * selects, and then empties any value outside its range. If all six values survive, it posts
     * the form; otherwise it focuses and hints the first empty one. In both cases it hides the
     * soft keyboard at the end.
     */
    private void commit() {
        age = et_age.getText().toString().trim();
        waist=et_waistline.getText().toString().trim();
        pressure=et_pressure.getText().toString().trim();
        diastolic=et_diastolic.getText().toString().trim();
        // An absent stored user id yields "", which is still sent as uid.
        final String uid=SharedPreferencesUtils.getString(this,"userid","");

        if (ischole){
            max_chole=et_cholestenone1.getText().toString().trim();
        }else{
            max_chole=et_cholestenone2.getText().toString().trim();
        }
        if (isg_chole) {
            max_g_chole = et_cholestenone3.getText().toString().trim();
        }else {
            max_g_chole = et_cholestenone4.getText().toString().trim();
        }
        //超出范围的值与空值一样提示
        if (!isRange("20", "85", age)) age = "";
        if (!isRange("50", "130", waist)) waist = "";
        if (!isRange("70", "200", pressure)) pressure = "";
        if (!isRange("40", "140", diastolic)) diastolic = "";
        // The accepted range follows the selected unit. With ischole false, "5.2" passes 2–11; the
        // same text with ischole true fails 80–400 and is emptied.
        if (ischole ? !isRange("80", "400", max_chole) : !isRange("2", "11", max_chole)) max_chole = "";
        if (isg_chole ? !isRange("20", "130", max_g_chole) : !isRange("0.5", "4", max_g_chole)) max_g_chole = "";

        // The request is built only when all six numeric values are non-empty. The flag and unit
        // fields always hold their defaults or listener-set values, so they are never checked.
        if (!"".equals(age)&&!"".equals(waist)&&!"".equals(pressure)&&!"".equals(diastolic)&&!"".equals(max_chole)&&!"".equals(max_g_chole)){

            //提交测试
            RequestParams params = new RequestParams();
            params.put("uid",uid);
            params.put("sex",sex);
            params.put("age", age);
            params.put("region",region);
            params.put("area",area);
            params.put("waist", waist);
            params.put("chole",chole);
            params.put("max_chole", max_chole);
            params.put("g_chole",g_chole);
            params.put("max_g_chole",max_g_chole);
            params.put("pressure", pressure);
            params.put("diastolic",diastolic);
            params.put("is_med", is_med);
            params.put("is_diabetes",is_diabetes);
            params.put("is_smoke",is_smoke);
            params.put("is_ascvd",is_ascvd);
            AsyncHttpClient client = new AsyncHttpClient();
            // The loopj timeout is given in milliseconds, so a request may wait up to 50 seconds.
            client.setTimeout(50000);
            // Callbacks are delivered on the thread that created the handler, here the UI thread,
            // which is why they can toast and start an activity directly.
            client.post("http://par.example/mobile/web/appraise", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Only a 200 response is parsed; any other success code does nothing visible.
                    if (statusCode == 200) {
                        String string=new String(responseBody);
                        Log.e("string",string);
                        String msg = null;
                        String status = null;
                        // If parsing fails, status stays null, so no navigation happens. msg keeps
                        // whatever was read before the exception, so it is null if the body is not
                        // a JSON object.
                        try {
                            JSONObject json = new JSONObject(string);
                            msg = json.getString("msg");
                            status=json.getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Status "1" opens the detail screen with the whole raw response under
                        // "string" and position 0. The toast below runs for every status, showing
                        // the server's msg.
                        if ("1".equals(status)) {
                            Intent intent = new Intent(getApplicationContext(), EvaluateDetailActivity.class);
                            intent.putExtra("string", string);
                            intent.putExtra("position", 0);
                            startActivity(intent);
                        }
                        toast(msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // Any transport failure or timeout shows the same network-error toast; nothing
                    // is retried.
                    toast("连接网络失败，请检查网络！");
                }
            });


        }else{
            // Checks run in the fixed order age, waist, systolic, diastolic, total cholesterol,
            // HDL, and only the first empty value gets focus and a hint. The cholesterol hints
            // quote the range of the currently selected unit.
            if ("".equals(age)){
                et_age.requestFocus();
                showHintDialog("请您输入20-85的年龄！");
            }
            else if ("".equals(waist)){
                et_waistline.requestFocus();
                showHintDialog("请您输入50-130的腰围！");
            }
            else if ("".equals(pressure)){
                et_pressure.requestFocus();
                showHintDialog("请您输入70-200的收缩压！");
            }
            else if ("".equals(diastolic)){
                et_diastolic.requestFocus();
                showHintDialog("请您输入40-140的舒张压！");
            }
            else if ("".equals(max_chole)){
                if (ischole){
                    et_cholestenone1.requestFocus();
                    showHintDialog("请您输入80-400的总胆固醇！");
                }else{
                    et_cholestenone2.requestFocus();
                    showHintDialog("请您输入2-11的总胆固醇！");
                }
            }else if ("".equals(max_g_chole)){
                if (isg_chole) {
                    et_cholestenone3.requestFocus();
                    showHintDialog("请您输入20-130的高密度脂蛋白胆固醇！");
                }else {
                    et_cholestenone4.requestFocus();
                    showHintDialog("请您输入0.5-4的高密度脂蛋白胆固醇！");
                }
            }
        }

        //键盘隐藏
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
