/*
 * Returns screen width and height in raw pixels. Both are read through getDisplayMetrics from the
 * given context's resources.
 */
package com.example.jituo.xkzt.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	public static int getScreenWidth(Context context) {
		final DisplayMetrics dm = getDisplayMetrics(context);
		return dm.widthPixels;

	}

	public static int getScreenHeight(Context context) {
		final DisplayMetrics dm = getDisplayMetrics(context);
		return dm.heightPixels;
	}

	/**
	 * 获取dm
	 * */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
