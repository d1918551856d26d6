/*
 * Lets the user turn a gesture (locus) password on or off and set it, with the switch state saved
 * as "isOpenGesturePassword" in SharedPreferences. When a stored password exists,
 * LocusPassWordView starts in its first stage, where onCompare checks the old pattern. onCheck
 * then records a new pattern, and onComplete compares the repeat, saves it through
 * LocusPassWordUtil and finishes. gridLists mirrors the last drawn pattern as nine "0"/"1" flags
 * for a GridView preview. defaultPassword, the stored password or empty, decides which stage comes
 * first.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.adapter.GridAdapter;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.utils.LocusPassWordUtil;
import com.team.medicalcare.utils.Logger;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.view.LocusPassWordView;
import com.team.medicalcare.view.SlideToggle;

public class SetNewPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Static, so one value is shared by all instances; init overwrites it from preferences.
	 */
	public static boolean stateFlag = true;
	/**
	 * When true, switching on clears defaultPassword, so the old pattern is not asked for and a
	 * new one is set directly.
	 */
	public static boolean isForgetPassword = false;

	private LocusPassWordView lpwv;
	private SlideToggle slipSwitch;
	private LinearLayout passwordLinearLayout;
	private TextView showTextView;
	private GridAdapter adapter;
	private GridView gridView;
	private View tv_back;
	private Context mContext;

	/**
	 * One cell per point of a 3x3 grid, indexed by the point numbers in a pattern string; "1"
	 * marks a point the pattern used.
	 */
	private String[] gridLists = new String[] { "0", "0", "0", "0", "0", "0",
			"0", "0", "0" };
	private String defaultPassword = "";
	private String resultPassword = "";
	private boolean cleared = false;

	/**
	 * Stage one. A pattern arrives as comma-separated point indexes; for example, "0,4,8" lights
	 * cells 0, 4 and 8. A pattern with no comma, meaning a single point, is ignored. A verified
	 * pattern is stored as defaultPassword and the view moves to stage two.
	 */
	private LocusPassWordView.OnCompareListener lpwvOnCompareListener = new LocusPassWordView.OnCompareListener() {

		@Override
		public void onCompare(String password) {
			IApplication.isSavePassword = false;
			Logger.e("compare", "onCompare");
			if (password.contains(",")) {
				refreshPassStr();
				String[] passStr = password.split(",");
				for (int i = 0; i < passStr.length; i++) {
					// Each token must parse to a number from 0 to 8; anything else makes parseInt
					// or the array index throw.
					gridLists[Integer.parseInt(passStr[i])] = "1";
				}
				adapter.notifyDataSetChanged();
				gridView.postInvalidate();
				if (lpwv.verifyPassword(password)) {
					defaultPassword = password;
					showTextView.setText(R.string.newPasswordInput);
					lpwv.setFirst(false);
					lpwv.setSecond(true);
				} else {
					showTextView.setText(R.string.originalPasswordInputError);
				}
			}
		}
	};

	/**
	 * Stage two takes the new pattern without checking it. It updates the preview and moves to
	 * stage three, where the pattern is entered again to confirm it.
	 */
	private LocusPassWordView.onCheckListener lpwvOnCheckListener = new LocusPassWordView.onCheckListener() {

		@Override
		public void onCheck(String password) {
			IApplication.isSavePassword = false;
			Logger.e("check", "onCheck");
			if (password.contains(",")) {
				refreshPassStr();
				String[] passStr = password.split(",");
				for (int i = 0; i < passStr.length; i++) {
					gridLists[Integer.parseInt(passStr[i])] = "1";
				}
				gridView.postInvalidate();
				adapter.notifyDataSetChanged();
				showTextView.setText(R.string.newPasswordInputAgain);
				lpwv.setFirst(false);
				lpwv.setSecond(false);
				lpwv.setThird(true);
			}

		}
	};

	private LocusPassWordView.OnCompleteListener lpwvOnCompleteListener = new LocusPassWordView.OnCompleteListener() {
		@Override
		public void onComplete(String firstPassword, String secondPassword) {

			Logger.e("complete", "onComplete");
			if (firstPassword.equals(secondPassword)) {
				resultPassword = secondPassword;
				// 设置密码
				LocusPassWordUtil.resetPassWord(mActivity, secondPassword,
						false);
				IApplication.isSavePassword = true;

				mActivity.finish();

			} else { // 再次密码验证失败，密码设置有误，从新设置
				// On a mismatch the flow returns to stage two, so both entries of the new pattern
				// must be drawn again.
				showTextView.setText(R.string.newPasswordInputError);
				lpwv.setFirst(false);
				lpwv.setSecond(true); // 设置image显示为第二种状态
				lpwv.setThird(false);
			}
		}

	};

	/**
	 * 开关切换
	 */
	private SlideToggle.OnSwitchStateListener onSwitchListener = new SlideToggle.OnSwitchStateListener() {

		@Override
		public void onSwitch(boolean state) {
			IApplication.isSavePassword = false;
			if (state) {
				passwordLinearLayout.setVisibility(View.VISIBLE);
				// 保存到本地
				SharedPreferencesUtil.getinstance(mContext).setBoolean(
						"isOpenGesturePassword", true);
				refreshPassStr();
				// A forgotten password forces the new-password path even when a stored pattern
				// exists.
				if (isForgetPassword == true) {

					defaultPassword = "";
				}
				// With no stored password, the flow starts at stage two and the new pattern is
				// drawn twice; otherwise stage one first verifies the old pattern.
				if ("".equals(defaultPassword)) {
					lpwv.setFirst(false);
					lpwv.setSecond(true);
					showTextView.setText(R.string.setpassword);
				} else {
					lpwv.setFirst(true); // 设置image显示为第一张
					showTextView.setText(R.string.setDefaultPassword); // 设置文字显示
				}
				adapter.notifyDataSetChanged();
				gridView.invalidate();
			} else {

				// Switching off uses INVISIBLE, which keeps the panel's space, while init and
				// onResume use GONE.
				passwordLinearLayout.setVisibility(View.INVISIBLE);
				SharedPreferencesUtil.getinstance(mContext).setBoolean(
						"isOpenGesturePassword", false);

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// When LocusPassWordUtil reports this status, the panel is hidden, the switch is set off
		// and the stored password is reloaded. The status is then reset, so this block runs once
		// per report.
		cleared = LocusPassWordUtil.getPasswordStatus(mActivity);
		Logger.e("SetNewPasswordActivity---onResume-----");
		if (cleared) {
			passwordLinearLayout.setVisibility(View.GONE);
			slipSwitch.setSwitchState(false);
			defaultPassword = LocusPassWordUtil.getPassword(mActivity);
			LocusPassWordUtil.resetPasswordStatus(mActivity);
		}
	}

	private void refreshPassStr() {
		// The fixed count of 9 matches the length of gridLists.
		for (int i = 0; i < 9; i++) {
			gridLists[i] = "0";
		}
	}

	/**
	 * 监听系统按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.e(
				"onKeyDown",
				"state = "
						+ SharedPreferencesUtil.getinstance(this).getBoolean(
								"isOpenGesturePassword", false));
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Backing out with no password set switches the gesture feature off in preferences.
			// The BACK key always finishes and is consumed; other keys go to the superclass.
			if ("".equals(defaultPassword)) {
				SharedPreferencesUtil.getinstance(mContext).setBoolean(
						"isOpenGesturePassword", false);
			}
			mActivity.finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.set_new_locus_password_activity);
		// The stored password read here lets init and setData choose the prompt and the starting
		// stage.
		defaultPassword = LocusPassWordUtil.getPassword(mActivity);
		LocusPassWordUtil.resetPasswordStatus(mActivity);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		slipSwitch = (SlideToggle) findViewById(R.id.toggle);
		slipSwitch.setImageResIDs(R.drawable.open_toggle_bg,
				R.drawable.clost_toggle_bg, R.drawable.del_btn);
		passwordLinearLayout = (LinearLayout) findViewById(R.id.passowordLinearLayout);
		gridView = (GridView) findViewById(R.id.showGridView);
		showTextView = (TextView) findViewById(R.id.showTextView);
		tv_back = findViewById(R.id.tv_back);

		stateFlag = SharedPreferencesUtil.getinstance(this).getBoolean(
				"isOpenGesturePassword", false);
		Logger.d("Logger", "读取flag的值 " + stateFlag);
		// Marks the gesture view as not showing while this screen is in use.
		SharedPreferencesUtil.getinstance(mContext).setBoolean(
				"isShowGestureView", false);
		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		// A stored "off" flag hides the panel. "On" shows it, with a prompt that depends on
		// whether a password is already stored.
		if (stateFlag == false) {
			Logger.d("Logger", "flag为假 " + stateFlag);
			passwordLinearLayout.setVisibility(View.GONE);
			slipSwitch.setSwitchState(false);
		} else {
			Logger.d("Logger", "flag为真 " + stateFlag);
			// 手势密码
			passwordLinearLayout.setVisibility(View.VISIBLE);
			slipSwitch.setSwitchState(true);
			if (!"".equals(defaultPassword)) {
				showTextView.setText(R.string.setDefaultPassword);
			} else {
				showTextView.setText(R.string.setpassword);
			}
		}
	}

	@Override
	public void setListener() {
		slipSwitch.setOnSwitchStateListener(onSwitchListener);
		lpwv.setOnCompareListener(lpwvOnCompareListener);
		lpwv.setOnCheckListener(lpwvOnCheckListener);
		lpwv.setOnCompleteListener(lpwvOnCompleteListener);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void setData() {
		if ("".equals(defaultPassword)) { // 初次设置手势密码,需要设置两遍
			lpwv.setFirst(false);
			lpwv.setSecond(true);
		} else { // 需要验证原始手势密码
			lpwv.setFirst(true);
		}
		// The compare and check listeners notify this adapter, so it must exist before a pattern
		// is handled.
		adapter = new GridAdapter(mActivity, gridLists);
		gridView.setAdapter(adapter);
	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// The back view reuses key handling with a synthetic BACK key-down event, so both
			// paths do the same preference cleanup.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;

		default:
			break;
		}
	}

}
