/*
 * Dialog button listener for the settings screen: it puts a fixed text on the clipboard through
 * the activity's clipboard service and confirms with a short toast.
 */
package com.example.jituo.xkzt;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

class SettingCopyListener implements DialogInterface.OnClickListener{
    final SettingActivity activity;
    SettingCopyListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
        ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        //这是复制的内容
        cm.setText("1234567890");
        Toast.makeText(activity, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}
