/*
 * Dialog button listener holding the settings activity; its click handler does nothing beyond the
 * dialog's own default handling.
 */
package com.example.jituo.xkzt;

import android.content.DialogInterface;

class SettingEmptyListener implements DialogInterface.OnClickListener{
    final SettingActivity activity;
    SettingEmptyListener(SettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog,int which){
    }
}
