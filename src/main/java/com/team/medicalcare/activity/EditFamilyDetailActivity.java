/*
 * Edit-record screen whose only behaviour is its two buttons. Back finishes the activity, and save
 * shows a save-succeeded toast and then finishes. No field values are read or sent here.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.utils.ToastAlone;

/**
 * 编辑档案界面
 * 
 */
public class EditFamilyDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back;
	private TextView tv_save;
	private Context mContext;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_editfamilydetail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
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
		case R.id.tv_save:
			// The toast is shown before finish(), so the message still appears on the screen the
			// user returns to.
			ToastAlone.showToast(mContext, "保存成功", Toast.LENGTH_LONG);
			finish();
			break;
		}
	}
}
