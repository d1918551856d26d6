/*
 * Shows a dialog whose single button calls the listener and then closes the dialog.
 */
package com.team.medicalcare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.team.medicalcare.R;

/**
 * 点击按钮后回调监听并关闭的对话框
 */
public class ActivityCustomDialog extends Dialog {

	/**
	 * The layout must contain a view with id clickbtn.
	 */
	private int layoutId;
	private OnCustomDialogListener customDialogListener;

	public ActivityCustomDialog(Context context) {
		super(context);
	}

	public ActivityCustomDialog(Context context, int layoutId,OnCustomDialogListener customDialogListener) {

		super(context);
		this.customDialogListener = customDialogListener;
		this.layoutId = layoutId;
	}
	
	/**
	 * Also centres the window and sets its size to 100 by 450 pixels, before onCreate runs.
	 */
	public ActivityCustomDialog(Context context, int layoutId,OnCustomDialogListener customDialogListener, int theme) {

		super(context,theme);
		this.customDialogListener = customDialogListener;
		this.layoutId = layoutId;
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = 100;
        layoutParams.height = 450;
        window.setAttributes(layoutParams);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		Button clickBtn = (Button) findViewById(R.id.clickbtn);
		clickBtn.setOnClickListener(clickListener);
	}

	/**
	 * The listener runs before dismiss, so it still sees the dialog open.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			customDialogListener.back();
			dismiss();
		}
	};

	public interface OnCustomDialogListener {
		public void back();
	}	
	
}
