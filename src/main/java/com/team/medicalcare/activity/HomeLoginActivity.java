/*
 * Unlocks the app with a drawn gesture pattern, which LocusPassWordView checks. A match clears the
 * login flag and closes the screen, while five attempts without a match turn gesture unlock off
 * and send the user to account login. The forgot-password text takes that route at once, and back
 * sends the app to the home screen without closing this one.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.utils.Logger;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.utils.ToastAlone;
import com.team.medicalcare.view.LocusPassWordView;

/**
 * 手势密码登录界面
 */
public class HomeLoginActivity extends BaseActivity implements View.OnClickListener {
	private String defaultPassword = "";
	private LocusPassWordView lpwv;
	private TextView text_findpassword;

	private Context mContext;
	private boolean fromHome = false;
	/**
	 * Counts every compare, a matching one included, and is reset by userLogin and by back.
	 */
	private int errroNumber = 0; // 输错的次数
	public final static int OAUTHERROR = 210;

	public static int displayWidth;

	@Override
	public void loadXml() {
		setContentView(R.layout.login_locus_activity);
		displayWidth=IApplication.displayWidth;
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		fromHome = getIntent().getBooleanExtra("isHome", false);

	}

	@Override
	public void init() {
		mContext = this;

		lpwv = (LocusPassWordView) findViewById(R.id.mLocusPassWordView);
		lpwv.setFirst(true);

		text_findpassword = (TextView) findViewById(R.id.tvForgetPassword);
	}

	@Override
	public void setListener() {
		lpwv.setOnCompareListener(new LocusPassWordView.OnCompareListener() {

			@Override
			public void onCompare(String psd) {

				// Counted before the check, so the number of tries left is 5 minus attempts so
				// far: the third miss shows 2 and the fifth reaches 0.
				errroNumber++;
				if (lpwv.verifyPassword(psd)) {
					defaultPassword = psd;
					IApplication.getInstance().setLogin(false);
					finish();
					SharedPreferencesUtil.getinstance(mContext).setBoolean(
							"isShowGestureView", false);

				} else {
					Logger.d("错误密码输入次数为=" + errroNumber);
					int result = 5 - errroNumber;

					if (result <= 0) {
						ToastAlone.showToast(HomeLoginActivity.mActivity,
								"您已连续5次输错手势密码，手势解锁已关闭，请重新登录",
								Toast.LENGTH_SHORT);
						// Waits 2000 ms on a separate thread, so the toast can be read before
						// userLogin opens account login.
						new Thread() {
							@Override
							public void run() {
								try {
									Thread.sleep(2000);
									userLogin();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();

					} else {
						ToastAlone.showToast(HomeLoginActivity.mActivity,
								getResources().getString(
										R.string.passwordInputError)
										+ String.valueOf(5 - errroNumber) + "次",
								Toast.LENGTH_SHORT);
						lpwv.clearPassword();
					}

				}
			}
		});
		text_findpassword.setOnClickListener(this);
	}

	@Override
	public void setData() {
		// The login flag stays true while this screen is shown and is cleared when it is left, by a
		// correct pattern or by userLogin.
		IApplication.getInstance().setLogin(true);
		setTitle("系统登陆");
	}

	@Override
	public void setOther() {
	}

	@Override
	public void onClick(View v) {
		userLogin();

	}

	/**
	 * Clears the counter, the login flag and the saved-password state, and turns the gesture
	 * preference off. It then opens AccountLoginActivity, marked as a forgotten password and
	 * carrying SetNewPasswordActivity's class name, and closes this screen.
	 */
	private void userLogin() {
		errroNumber = 0;
		IApplication.getInstance().setLogin(false);
		SetNewPasswordActivity.isForgetPassword = true;
		IApplication.isSavePassword = false;
		SharedPreferencesUtil.getinstance(mActivity).setBoolean(
				"isOpenGesturePassword", false);
		lpwv.clearPassword();
		Intent intent = new Intent(mActivity, AccountLoginActivity.class);
		intent.putExtra("activityName", SetNewPasswordActivity.class.getName());
		intent.putExtra("isForgetPassword", true);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is consumed and the task is moved to the home screen, so this screen is not
		// finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			errroNumber = 0;
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
