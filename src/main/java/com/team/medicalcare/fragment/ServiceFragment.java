/*
 * Service tab whose rows each open a separate page. The view tree is inflated once in onCreate and
 * returned from every onCreateView, so the rows keep their click listeners when the fragment's
 * view is recreated.
 */
package com.team.medicalcare.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.team.medicalcare.R;
import com.team.medicalcare.activity.AboutUsActivity;
import com.team.medicalcare.activity.FamilyDetailActivity;
import com.team.medicalcare.activity.HospitalActivity;
import com.team.medicalcare.activity.ResetPasswordActivity;
import com.team.medicalcare.activity.SetNewPasswordActivity;

/**
 * 服务页，每一行打开一个页面
 */
public class ServiceFragment extends Fragment implements View.OnClickListener {
	private Context mContext;
	private View root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, not onCreateView, so the inflated view lives as long as the fragment.
		// getActivity is non-null here because the fragment is attached before onCreate.
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused view may still sit in its previous container. A view can have only one parent,
		// so it is detached before being returned.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}

	private void init() {
		mContext = getActivity();
		root = LayoutInflater.from(mContext).inflate(R.layout.service_tab_monitor, null);
		root.findViewById(R.id.ll_hospital).setOnClickListener(this);
		root.findViewById(R.id.ll_family).setOnClickListener(this);
		root.findViewById(R.id.ll_gesture).setOnClickListener(this);
		root.findViewById(R.id.ll_resetpassword).setOnClickListener(this);
		root.findViewById(R.id.ll_aboutus).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below are ignored.
		switch (v.getId()) {
		case R.id.ll_hospital:
			startActivity(new Intent(mContext, HospitalActivity.class));
			break;
		case R.id.ll_family:
			startActivity(new Intent(mContext, FamilyDetailActivity.class));
			break;
		case R.id.ll_gesture:
			startActivity(new Intent(mContext, SetNewPasswordActivity.class));
			break;
		case R.id.ll_resetpassword:
			startActivity(new Intent(mContext, ResetPasswordActivity.class));
			break;
		case R.id.ll_aboutus:
			startActivity(new Intent(mContext, AboutUsActivity.class));
			break;
		}
	}
}
