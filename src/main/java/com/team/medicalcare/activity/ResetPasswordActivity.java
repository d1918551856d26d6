/*
 * Presents a password-reset screen whose save button only opens a confirmation dialog; this code
 * reads and sends no password. The back view finishes the activity. The dialog's single positive
 * button cancels that same dialog.
 */
package com.team.medicalcare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back;
	private View btn_save;
	/**
	 * Kept as a field so the button's listener, built before create() returns, can reach the
	 * finished dialog and cancel it.
	 */
	private Dialog alertDialog;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_resetpassword);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_save = findViewById(R.id.btn_save);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_save:
			showDialog();
			break;
		default:
			break;
		}

	}

	private void showDialog() {
		alertDialog = new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("密码修改成功，请小心保管")

				.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only dismisses the dialog. The activity stays open and no
						// other screen is started.
						alertDialog.cancel();
					}
				}).create();

		alertDialog.show();
	}
}
