/*
 * Callback interface for the confirm and exit buttons of a tip dialog.
 */
package com.gtdev5.geetolsdk.mylibrary.widget;

/** The two buttons of a tip dialog. */
public interface OnDialogClickListener {
    void OnDialogOK();

    void OnDialogExit();
}
