/*
 * Shows a layout resource as a centred dialog four fifths of the screen wide. The layout and the
 * click listeners are set in onCreate, which runs on the first show, so findViewById only finds
 * views after that. A click on a listened item goes to onClick, which calls the listener first and
 * then dismisses the dialog when dismissOnClick is set.
 */
package com.gtdev5.geetolsdk.mylibrary.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A dialog in the middle of the screen showing layoutId. A click on one of the listened items goes to
 * the OnCenterItemClickListener, and closes the dialog when dismissOnClick is true.
 */
public class CenterDialog extends AlertDialog implements View.OnClickListener{

	private OnCenterItemClickListener itemClickListener;

	/**
	 * This must be an Activity, because onCreate casts it to read the display size.
	 */
	private Context context;
	private int layoutId;
	private int[] itemIds;
	private boolean dismissOnClick;

	public CenterDialog(Context context, int layoutResID, int[] listenedItems, boolean dismissOnClick) {
		super(context);
		this.context = context;
		this.layoutId = layoutResID;
		this.itemIds = listenedItems;
		this.dismissOnClick = dismissOnClick;
	}

	public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemClickListener(OnCenterItemClickListener listener) {
		setOnCenterItemClickListener(listener);
	}

	/** Sets the text of the TextView id of the layout; the dialog must have been shown. */
	public void setText(int id, CharSequence text) {
		((TextView) findViewById(id)).setText(text);
	}
	
	@Override
	public void onClick(View v) {
		if(itemClickListener != null){
			itemClickListener.OnCenterItemClick(this, v);
		}
		if (dismissOnClick) {
			this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		setContentView(layoutId);
		//获取当前Activity所在的屏幕
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		//获取dialog窗口的属性
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// Multiplying before dividing keeps integer rounding to a single step: a display 1080
		// pixels wide gives 4320 / 5 = 864.
		layoutParams.width = display.getWidth()*4 /5;

		window.setAttributes(layoutParams);
		
		setCanceledOnTouchOutside(true);

		// Every id in itemIds must exist in layoutId; a null array means no item is listened to.
		if(itemIds != null){
			for(final int id : itemIds){
				findViewById(id).setOnClickListener(this);
			}
		}

	}
	
	@Override
	public void show() {
		super.show();
	}

	/**
	 * 弹窗子项的点击回调接口
	 *
	 */
	public interface OnCenterItemClickListener {
		void OnCenterItemClick(CenterDialog dialog, View view);
	}
}
