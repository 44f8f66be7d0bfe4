/*
 * Built and shown exactly as MessageDialog, adding no members of its own.
 */
package com.fenvomex.utils;

import android.content.Context;

//只有内容和一个按钮的提示对话框，创建后即显示
public class MessageDialogHint extends MessageDialog {

    public MessageDialogHint(Context context) {
        super(context);
    }
}
