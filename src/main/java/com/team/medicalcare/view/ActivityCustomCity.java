/*
 * Shows a dialog with three city buttons and a cancel button; any click reports a result to the
 * listener and then closes the dialog.
 */
package com.team.medicalcare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.team.medicalcare.R;

/** 
 * @ClassName:  ActivityCustomCity   
 * @Package com.team.medicalcare.view
 * @Description: 选择城市的对话框，点击后返回所选城市名，取消时返回空串
 */
public class ActivityCustomCity extends Dialog {

	/**
	 * The layout must contain the four button ids looked up in onCreate.
	 */
	private int layoutId;
	private OnCustomDialogListener customDialogListener;

	public ActivityCustomCity(Context context) {
		super(context);
	}

	/**
	 * Only this constructor sets the layout and listener that onCreate and the click handler use.
	 */
	public ActivityCustomCity(Context context, int layoutId,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		Button taicang = (Button) findViewById(R.id.taicang);
		Button nanjing = (Button) findViewById(R.id.nanjing);
		Button suzhou = (Button) findViewById(R.id.suzhou);
		Button cancel = (Button) findViewById(R.id.cancel);
		taicang.setOnClickListener(clickListener);
		nanjing.setOnClickListener(clickListener);
		suzhou.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
	}

	/**
	 * One shared listener tells the buttons apart by view id; the cancel button reports an empty
	 * string.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.taicang) {
				customDialogListener.back("太仓");
			} else if (v.getId() == R.id.nanjing) {
				customDialogListener.back("南京");
			} else if (v.getId() == R.id.suzhou) {
				customDialogListener.back("苏州");
			} else if (v.getId() == R.id.cancel) {
				customDialogListener.back("");
			}
			// The dialog closes after the listener returns, whichever button was clicked.
			dismiss();
		}
	};

	public interface OnCustomDialogListener {
		public void back(String city);
	}
}
