/*
 * Shows the about screen: on creation it only inflates the about-us layout and attaches no
 * behavior of its own.
 */
package com.fenvomex.activity.users;

import android.os.Bundle;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;

public class AboutUsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
