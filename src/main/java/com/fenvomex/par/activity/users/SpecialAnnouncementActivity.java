/*
 * Displays the special-announcement layout and has no behavior beyond setting its content view.
 */
package com.fenvomex.par.activity.users;

import android.os.Bundle;

import com.fenvomex.par.R;
import com.fenvomex.base.MyBaseActivity;

public class SpecialAnnouncementActivity extends MyBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_announcement);
	}
}
