/*
 * Subclasses the library's centre dialog and passes the layout, the ids of the items whose clicks
 * it listens to, and the dismiss-on-click flag unchanged to the parent constructor.
 */
package com.example.jituo.xkzt.util;

import android.content.Context;

/** The app's name for the centre dialog, com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog. */
public class CenterDialog extends com.gtdev5.geetolsdk.mylibrary.widget.CenterDialog {

	public CenterDialog(Context context, int layoutResID, int[] listenedItems, boolean dismissOnClick) {
		super(context, layoutResID, listenedItems, dismissOnClick);
	}
}
