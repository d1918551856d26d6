/*
 * The account-center tab. onCreate inflates the layout once into root, fills the name, unit and
 * balance from Constant.mLoginBean, and attaches click handlers. onCreateView detaches root from
 * any earlier parent and returns it, so the same view tree is reused each time. Clicks open the
 * consumption-record, recharge-record, password-check or feedback screens. init must run before
 * setData and setListenter, because both use the views it looks up.
 */
package com.team.medicalcare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.activity.BandPersonActivity;
import com.team.medicalcare.activity.ConsumeRecordActivity;
import com.team.medicalcare.activity.EditPasswordCheckTellActivity;
import com.team.medicalcare.activity.FeedBackActivity;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.utils.UpdateUtil;

public class CenterFragment extends Fragment implements View.OnClickListener{
	private Context mContext;
	private View root;
	private View ll_payrecord;
	private View ll_chargerecord;
	private View ll_editpassword;
	private View ll_feedback;
	private View ll_name;
	private SharedPreferencesUtil sharedpreferencesutil;
	private TextView tv_userName;
	private TextView tv_unitName;
	private TextView tv_leftMoney;
	
	private UpdateUtil mUpdateUtil;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If init's try block fails, the view fields stay null and the next two calls throw.
		init();
		setData();
		setListenter();
		System.out.println("ExampleFragment--onCreate");
	}

	private void setListenter() {
		ll_payrecord.setOnClickListener(this);
		ll_chargerecord.setOnClickListener(this);
		ll_editpassword.setOnClickListener(this);
		ll_feedback.setOnClickListener(this);
		ll_name.setOnClickListener(this);
	}

	private void setData() {
		tv_userName.setText(Constant.mLoginBean.userName);
		tv_unitName.setText(Constant.mLoginBean.unitName);
		// The balance gets a 元 suffix; for example, leftMoney 12.5 shows as 12.5元.
		tv_leftMoney.setText(Constant.mLoginBean.leftMoney+"元");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// root is built in onCreate, before onCreateView runs. Detaching it from the previous
		// container avoids the "child already has a parent" error when the view is requested
		// again.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}
	
	private void init() {
		try {
			// Non-null here, because onCreate runs after onAttach.
			mContext = getActivity();
			// Inflated with no parent, so the view is created unattached and onCreateView hands it
			// to the container later.
			root = LayoutInflater.from(mContext).inflate(R.layout.center_tab_monitor, null);
			
			tv_userName=(TextView)root.findViewById(R.id.tv_userName);
			tv_unitName=(TextView) root.findViewById(R.id.tv_unitName);
			tv_leftMoney=(TextView) root.findViewById(R.id.tv_leftMoney);
			ll_payrecord=root.findViewById(R.id.ll_payrecord);
			ll_chargerecord = root.findViewById(R.id.ll_chargerecord);
			ll_editpassword = root.findViewById(R.id.ll_editpassword);
			ll_feedback = root.findViewById(R.id.ll_feedback);
			ll_name = root.findViewById(R.id.ll_name);
			sharedpreferencesutil = SharedPreferencesUtil.getinstance(mContext);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// ll_name is registered in setListenter but matches no case, so its clicks do nothing.
			switch (v.getId()) {
			case R.id.ll_payrecord:
				startActivity(new Intent(mContext, ConsumeRecordActivity.class));
				break;
			case R.id.ll_chargerecord:
				startActivity(new Intent(mContext, BandPersonActivity.class));
				break;
			case R.id.ll_editpassword:
				startActivity(new Intent(mContext, EditPasswordCheckTellActivity.class));
				break;
			case R.id.ll_feedback:
				startActivity(new Intent(mContext, FeedBackActivity.class));
				break;
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates an UpdateUtil for the host activity, keeps it in mUpdateUtil, and starts its version
	 * check.
	 */
	private void checkVersionFromNet(){
		mUpdateUtil = new UpdateUtil(getActivity());
		mUpdateUtil.checkVersion();
	}
	
	

}
