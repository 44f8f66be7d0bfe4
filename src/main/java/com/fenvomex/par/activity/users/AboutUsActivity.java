/*
 * Shows the static about-us screen by inflating its layout on creation, with all other behaviour
 * coming from MyBaseActivity.
 */
package com.fenvomex.par.activity.users;

import android.os.Bundle;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;

//==============================================================================
//                            AboutUsActivity
//
// 功能：此类作为软件用户-关于我们界面
//==============================================================================
public class AboutUsActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);



    }


}
