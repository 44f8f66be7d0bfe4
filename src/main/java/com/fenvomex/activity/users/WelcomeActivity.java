/*
 * Serves as a splash screen that, half a second after creation, asks the server for the latest
 * version and then either offers an update or moves on to MainActivity. checkVersion chooses the
 * branch. updateApp's dialog opens the download address with its positive button. The negative
 * button, cancelling the dialog, a failed launch, a network failure and a non-update response all
 * go through showMain, which waits three more seconds before starting MainActivity and finishing.
 */
package com.fenvomex.activity.users;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvomex.R;
import com.fenvomex.base.MyBaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Waits 500 ms before the version request; the Handler posts to the main thread's looper
        // because onCreate runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        }, 500);    }

    //显示主页面
    private void showMain()
    {
        // Delays 3 000 ms before leaving; finish removes the splash from the back stack so Back
        // does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 3000);
    }

    //下载最新的APP
    private void updateApp(String version, final String appurl)
    {
        // Hard-coded current version shown in the prompt; checkVersion compares against the same
        // literal, so both must change together.
        String curversion = "V1.0.3.180315";
        String msg = "应用当前版本" + curversion + "，有新版本" + version + "，是否要更新？";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("确认");
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setPositiveButton("是", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                // Opens appurl with ACTION_VIEW. If no activity can handle it or launching fails,
                // the exception is logged and the app falls back to the main page.
                try{
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(appurl);
                    intent.setData(content_url);
                    startActivity(intent);
                }catch (Exception e){
                    Log.e("WelcomeActivity", e.getMessage(), e);
                    showMain();
                }
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which)
            {
                showMain();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
            public void onCancel(DialogInterface dialog)
            {
                showMain();
            }
        });

        builder.show();
    }

    //从后台服务器获取最新版本
    private void checkVersion()
    {
        RequestParams params = new RequestParams();
        params.put("uid", 0);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.service.example/mobile/web/getver", params, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200){
                    String msg=null;
                    String status = null;
                    String version = null;

                    String string = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        msg = jsonObject.getString("msg");
                        status = jsonObject.getString("status");
                        // Upper-casing lets a lower-case prefix from the server compare like the
                        // local "V" prefix.
                        version = jsonObject.getString("data").toUpperCase();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // the "msg" field carries the download address of the new version
                    boolean isUpdate = ("1".equals(status) && version != null && "V1.0.3.180315".compareTo(version) < 0);
                    // Offers an update only when status is "1", a version was parsed and the
                    // server string sorts after the local one under String.compareTo, a
                    // character-by-character comparison. For example, "V1.0.4.180401" wins over
                    // "V1.0.3.180315" at the '4' versus '3' position. A parse failure leaves
                    // version null and goes to showMain.
                    if(isUpdate == true)
                        updateApp(version, msg);
                    else
                        showMain();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Continues to the main page after the toast, so the splash does not stop when the
                // network is unavailable.
                toast("连接网络失败，请检查网络!");
                showMain();
            }
        });
    }
}
