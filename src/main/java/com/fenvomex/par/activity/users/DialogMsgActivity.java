/*
 * Shows one of two information panels, chosen by the "Type" string extra of the launching intent.
 * Both panels live in the same layout, and the code only toggles their visibility.
 */
package com.fenvomex.par.activity.users;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;

//==============================================================================
//                            DialogMsgActivity
//
// 功能：此类作为用户协议/隐私政策界面，根据传入的Type显示对应内容
//=============================================================================
public class DialogMsgActivity extends MyBaseActivity {
    private LinearLayout ll_dialog_yhxy;
    private LinearLayout ll_dialog_yszc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initView();
    }

    private void initView() {
        ll_dialog_yhxy = findViewById(R.id.ll_dialog_yhxy);
        ll_dialog_yszc = findViewById(R.id.ll_dialog_yszc);
        // The caller must put "Type" in the intent: "yhxy" shows the first panel and "yszc" the
        // second, hiding the other. Any other value changes neither panel, so both keep the
        // visibility set in the layout.
        final String type=getIntent().getStringExtra("Type");
        if(type.equals("yhxy")){
            ll_dialog_yszc.setVisibility(View.GONE);
            ll_dialog_yhxy.setVisibility(View.VISIBLE);
        }else if(type.equals("yszc")){
            ll_dialog_yhxy.setVisibility(View.GONE);
            ll_dialog_yszc.setVisibility(View.VISIBLE);
        }
    }
}
