/*
 * Login screen that checks the entered phone number and password, then posts them with a timestamp
 * and an MD5 token to the login service and routes the reply through a handler. The
 * remember-password and auto-login checkboxes are TextViews whose left icon switches between two
 * drawables. Their flags are read from preferences in init() and written back by savePass() before
 * each request. The HTTP callback parses the reply into the static returnBean and sends message 0,
 * 1 or 2. MyHandler then reads that same static state to store the session in Constant.mLoginBean,
 * show the activation dialog, open the home screen, or toast an error.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BaseBean;
import com.team.medicalcare.bean.LoginBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.utils.ToastAlone;
import com.team.medicalcare.view.ActivityCustomDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录界面
 * 
 */
public class AccountLoginActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_userid;
	private EditText et_password;
	private boolean isRember = false;
	private boolean isAutoLogin = false;
	private View btn_login;
	private View btn_forgetpass;
	private TextView tv_remberpass;
	private TextView tv_autologin;
	private SharedPreferencesUtil sharedpreferencesutil;
	/**
	 * Static so the static MyHandler can read the parsed reply. The callback writes it before
	 * sending a message, and the handler reads it when that message is dispatched.
	 */
	private static BaseBean<LoginBean> returnBean;
	private static ResponseInfo<String> mResponseInfo;
	/**
	 * Set once in init(). Both the request token and the session token built in the handler use
	 * this value, so for one screen instance they share the same time.
	 */
	private static Long time = 0L;
	private static String token = "";
	/**
	 * Shown by the handler when the error code is 10002. Its back() callback opens
	 * AccountCheckActivity.
	 */
	private static ActivityCustomDialog dialog;
	private Handler handler;
	private Context mContext;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_accountlogin);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		sharedpreferencesutil = SharedPreferencesUtil.getinstance(mActivity);
		// The key is spelled "remeber" here and in savePass(). Both places must use the same
		// spelling, or the flag is never read back.
		isRember = sharedpreferencesutil.getBoolean("remeber", false);
		isAutoLogin = sharedpreferencesutil.getBoolean("isAutoLogin", false);
		et_userid = (EditText) findViewById(R.id.et_userid);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = findViewById(R.id.btn_login);
		btn_forgetpass = findViewById(R.id.btn_forgetpass);
		tv_remberpass = (TextView) findViewById(R.id.tv_remberpass);
		tv_autologin = (TextView) findViewById(R.id.tv_autologin);
		// Created before the possible auto-login at the end of init(), because the HTTP callback
		// posts to it.
		handler = new MyHandler(this);
		time = System.currentTimeMillis();
		Drawable remberDrawable;
		if (isRember) {
			remberDrawable = this.getResources().getDrawable(R.drawable.gox);
			isRember = true;
		} else {
			remberDrawable = this.getResources().getDrawable(R.drawable.gox_mr);
			isRember = false;
		}

		Drawable autoLoginDrawable;
		if (isAutoLogin) {
			autoLoginDrawable = this.getResources()
					.getDrawable(R.drawable.gox);
			isAutoLogin = true;
		} else {
			autoLoginDrawable = this.getResources().getDrawable(
					R.drawable.gox_mr);
			isAutoLogin = false;
		}

		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size first.
		remberDrawable.setBounds(0, 0, remberDrawable.getMinimumWidth(),
				remberDrawable.getMinimumHeight());
		tv_remberpass.setCompoundDrawables(remberDrawable, null, null, null);

		autoLoginDrawable.setBounds(0, 0,
				autoLoginDrawable.getMinimumWidth(),
				autoLoginDrawable.getMinimumHeight());
		tv_autologin.setCompoundDrawables(autoLoginDrawable, null, null, null);

		// These fields are empty when remember was off at the last login, since savePass() then
		// stores empty strings.
		et_userid.setText(sharedpreferencesutil.getString("LoginUserNo", ""));
		et_password.setText(sharedpreferencesutil.getString("passWord", ""));
		dialog = new ActivityCustomDialog(mContext, R.layout.dialog_activite,
				new ActivityCustomDialog.OnCustomDialogListener() {
					@Override
					public void back() {
						Intent intent = new Intent(mContext,
								AccountCheckActivity.class);
						startActivity(intent);
					}
				});
		// Auto-login needs both flags. It runs after the fields are filled, so Login() reads the
		// stored credentials.
		if (isRember && isAutoLogin) {
			Login();
		}
	}

	@Override
	public void setListener() {
		btn_login.setOnClickListener(this);
		btn_forgetpass.setOnClickListener(this);
		tv_remberpass.setOnClickListener(this);
		tv_autologin.setOnClickListener(this);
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
		// Only the in-memory flag and icon change here. Preferences are updated at the next
		// Login() through savePass().
		case R.id.tv_remberpass:
			Drawable remberDrawable;
			if (isRember) {
				remberDrawable = this.getResources().getDrawable(
						R.drawable.gox_mr);
				isRember = false;
			} else {
				remberDrawable = this.getResources().getDrawable(
						R.drawable.gox);
				isRember = true;
			}
			remberDrawable.setBounds(0, 0, remberDrawable.getMinimumWidth(),
					remberDrawable.getMinimumHeight());
			tv_remberpass.setCompoundDrawables(remberDrawable, null, null, null);
			break;

		case R.id.tv_autologin:
			Drawable autoLoginDrawable;
			if (isAutoLogin) {
				autoLoginDrawable = this.getResources().getDrawable(
						R.drawable.gox_mr);
				isAutoLogin = false;
			} else {
				autoLoginDrawable = this.getResources().getDrawable(
						R.drawable.gox);
				isAutoLogin = true;
			}
			autoLoginDrawable.setBounds(0, 0,
					autoLoginDrawable.getMinimumWidth(),
					autoLoginDrawable.getMinimumHeight());
			tv_autologin.setCompoundDrawables(autoLoginDrawable, null, null,
					null);
			break;
		case R.id.btn_login:
			Login();
			break;
		// Requires a non-empty phone number, which is passed on as the "mobile" extra.
		case R.id.btn_forgetpass:
			if (TextUtils.isEmpty(et_userid.getText().toString().trim())) {
				ToastAlone.showToast(mActivity, "手机号不能为空", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent3 = new Intent(this,
					ForgetPasswordChecktTellActivity.class);
			intent3.putExtra("mobile", et_userid.getText().toString().trim());
			startActivity(intent3);
			break;
		}
	}

	/**
	 * Validates the trimmed phone number first and the password second, so at most one toast is
	 * shown. Nothing is sent unless both are non-empty.
	 */
	private void Login() {
		String _et_userid = et_userid.getText().toString().trim();
		String _et_password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(_et_userid)) {
			ToastAlone.showToast(mActivity, "手机号不能为空", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(_et_password)) {
			ToastAlone.showToast(mActivity, "密码不能为空", Toast.LENGTH_SHORT);
		} else {
			// Runs before the request, so the checkbox state and credentials are stored even when
			// the login later fails.
			savePass();
			Map<String, String> conMap = new HashMap<String, String>();
			conMap.put("userNo", _et_userid);
			conMap.put("passWord", _et_password);
			conMap.put("time", "" + time);
			// The token is the MD5 of the user id, a fixed separator string and the time. For
			// example, user "13800000000" at time 1000 hashes "13800000000" + separator + "1000".
			// The server receives the same time in the "time" field.
			token = CommonUtils.getMD5(_et_userid + "ido!@#" + time);
			conMap.put("token", token);
			HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/userService!login.do", conMap, new HttpCallBack());
		}
	}

	/**
	 * Returns true only for 11-digit strings: a three-character prefix from the listed groups
	 * followed by exactly eight digits.
	 */
	public boolean isMobile(String tel) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(14[0-9]))\\d{8}$");
		Matcher m = p.matcher(tel);
		return m.matches();
	}

	/**
	 * When remember is on, it stores the raw, untrimmed field text. Otherwise it clears both
	 * stored values. The auto-login flag is written in either case.
	 */
	private void savePass() {
		if (isRember) {
			sharedpreferencesutil.setBoolean("remeber", isRember);
			sharedpreferencesutil.setString("LoginUserNo", et_userid.getText()
					.toString());
			sharedpreferencesutil.setString("passWord", et_password.getText()
					.toString());
		} else {
			sharedpreferencesutil.setBoolean("remeber", isRember);
			sharedpreferencesutil.setString("LoginUserNo", "");
			sharedpreferencesutil.setString("passWord", "");
		}
		sharedpreferencesutil.setBoolean("isAutoLogin", isAutoLogin);
	}

	class HttpCallBack implements HttpUtilsCallBack {

		@Override
		public void startCallBack() {
		}

		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			try {
				mResponseInfo = responseInfo;
				CustomerLogUtils.d("数据结果：" + responseInfo.result);
				returnBean = new Gson().fromJson(responseInfo.result,
						LoginBean.class);
				returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean
						.getErrorCode()));
				// Error codes 10001 and 10002 both count as a successful login (message 0). Any
				// other code sends message 1, whose toast uses the text mapped by
				// CommonUtils.getErrorMsg.
				if ("10001".equals(returnBean.getErrorCode())
						|| "10002".equals(returnBean
								.getErrorCode())) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			CustomerLogUtils.e(error.getMessage());
			handler.sendEmptyMessage(2);
		}

	}

	/**
	 * Holds the activity only through a WeakReference. All login data comes from the outer class's
	 * static fields rather than from the activity.
	 */
	static class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			Activity theActivity = mActivity.get();
			switch (msg.what) {
			case 0:
				// Becomes the session that later screens read userNo, time and token from. The
				// token is recomputed from the server's userNo with the same time as the request.
				Constant.mLoginBean = returnBean.getData();
				Constant.mLoginBean.setTime(String.valueOf(time));
				token = CommonUtils.getMD5(Constant.mLoginBean.userNo
						+ "ido!@#" + time);
				Constant.mLoginBean.setToken(token);
				// For 10002 the activation dialog opens and the screen stays. Otherwise the home
				// screen starts and this one finishes, so back does not return to login.
				if ("10002"
						.equals(returnBean.getErrorCode())) {
					dialog.show();
				} else {
					theActivity.startActivity(new Intent(theActivity,
							HomeFragmentHost.class));
					theActivity.finish();
				}
				break;
			case 1:
				ToastAlone.showToast(theActivity, returnBean.getErrorMsg(),
						Toast.LENGTH_LONG);
				break;
			case 2:
				ToastAlone.showToast(theActivity, "登录异常，请检查网络是否正常",
						Toast.LENGTH_LONG);
				break;

			default:
				break;
			}
		}

	}

}
