/*
 * Shows a family member's details with four actions. Back closes the screen and edit opens
 * EditFamilyDetailActivity. Remove-relation and authorize only show a confirmation toast and close
 * the screen, without sending any request.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.utils.ToastAlone;

/**
 * 家人详细信息
 *
 */
public class FamilyDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back,tv_edit,tv_auth;
	private Context mContext;
	private View ll_removeAuth;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_familydetail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		// Holds this activity, and is used as the context for the edit intent and for the toasts.
		mContext = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_auth=(TextView) findViewById(R.id.tv_auth);
		ll_removeAuth=findViewById(R.id.ll_removeAuth);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		ll_removeAuth.setOnClickListener(this);
		tv_auth.setOnClickListener(this);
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
		case R.id.tv_edit:
			startActivity(new Intent(mContext, EditFamilyDetailActivity.class));
			break;
		case R.id.ll_removeAuth:
			// Only a toast and finish happen here; nothing is sent or stored, and the same is true
			// for the authorize case below.
			ToastAlone.showToast(mContext, "解除关系成功", Toast.LENGTH_LONG);
			finish();
			break;
		case R.id.tv_auth:
			ToastAlone.showToast(mContext, "授权成功", Toast.LENGTH_LONG);
			finish();
			break;
		default:
			break;
		}
	}
}
