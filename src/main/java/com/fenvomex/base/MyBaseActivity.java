/*
 * Gives every screen a single call that shows a short toast on the activity's context.
 */
package com.fenvomex.base;

import android.app.Activity;
import android.widget.Toast;

//所有页面的基类
public class MyBaseActivity extends Activity {

    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
}
