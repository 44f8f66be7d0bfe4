/*
 * Dialog with a title, a message and two buttons that is built and shown inside its own
 * constructor, so each setter runs while it is already on screen and updates it in place. setTitle
 * and setRightButton also make their view visible; the message and left button are only filled in.
 */
package com.fenvomex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvomex.R;

//提示对话框：标题、内容、左右两个按钮，创建后即显示
public class MessageDialog extends Dialog {
    private TextView tv_title;
    private TextView tv_message;
    private Button bt_left;
    private Button bt_right;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        tv_title = findViewById(R.id.tv_dialog_title);
        tv_message = findViewById(R.id.tv_dialog_message);
        bt_left = findViewById(R.id.bt_dialog_left);
        bt_right = findViewById(R.id.bt_dialog_right);
        // show() runs before any caller can set text, so the dialog first appears with the
        // layout's defaults.
        show();
    }

    public void setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        bt_left.setText(text);
        // The listener is attached as given and replaces any earlier one; if the dialog should
        // close on this button, the listener must dismiss it itself.
        bt_left.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        bt_right.setText(text);
        bt_right.setOnClickListener(listener);
        bt_right.setVisibility(View.VISIBLE);
    }
}
