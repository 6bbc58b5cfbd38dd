package com.example.jituo.xkzt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class CenterDialog extends AlertDialog implements View.OnClickListener{

	private OnCenterItemClickListener itemClickListener;

	private Context context;
	private int layoutId;
	private int[] itemIds;

	public CenterDialog(Context context) {
		super(context);
	}
	
	@Override
	public void onClick(View v) {
		if(itemClickListener != null){
			itemClickListener.OnCenterItemClick(this, v);
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		setContentView(layoutId);
		//获取当前Activity所在的屏幕
		Display d = ((Activity)context).getWindowManager().getDefaultDisplay();
		//获取dialog窗口的属性
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		layoutParams.width = d.getWidth()*4 /5;

		window.setAttributes(layoutParams);
		
		setCanceledOnTouchOutside(true);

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
