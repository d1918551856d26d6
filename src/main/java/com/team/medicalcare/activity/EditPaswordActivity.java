/*
 * Collects a new password twice plus an ID number and submits them to the password-update
 * endpoint, along with the login fields and the code from the "generatecode" extra. onClick
 * validates in a fixed order: both password fields filled, then equal, then ID filled, and it
 * stops with a toast at the first failure. HttpCallBack parses the reply into the static
 * returnBean and posts 0, 1 or 2 to MyHandler. MyHandler then shows a success toast and closes the
 * screen, shows the mapped server message, or shows a network-error toast.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.utils.StringUtil;
import com.team.medicalcare.utils.ToastAlone;
import com.team.medicalcare.view.ActivityCustomDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EditPaswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private View btn_save;
	private Dialog alertDialog;
	private EditText et_cardNo;
	private EditText et_pass;
	private EditText et_confirmpass;
	private SharedPreferencesUtil sharedpreferencesutil;
	private ActivityCustomDialog dialog;
	private boolean isShow = false;
	private Handler handler;
	/**
	 * Raw BaseBean shared between the callback and MyHandler. The handler reads it only after
	 * successCallBack has assigned it and posted message 0 or 1.
	 */
	private static BaseBean returnBean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_editpassword);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_save = findViewById(R.id.btn_save);
		et_cardNo = (EditText) findViewById(R.id.et_cardNo);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_confirmpass = (EditText) findViewById(R.id.et_confirmpass);
		sharedpreferencesutil = SharedPreferencesUtil.getinstance(mActivity);
		handler = new MyHandler(this);
		// The dialog's back callback finishes this activity. The dialog is shown only through
		// showDialog.
		dialog = new ActivityCustomDialog(this, R.layout.dialog_activite_success, new ActivityCustomDialog.OnCustomDialogListener() {
			// 返回按钮
			@Override
			public void back() {
				finish();
			}
		});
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
			// Both fields are tested for emptiness before they are compared, so empty input gets
			// "密码不可为空" rather than the mismatch toast.
			if (!StringUtil.isNullOrEmpty(et_pass.getText().toString())
					&& !StringUtil.isNullOrEmpty(et_confirmpass.getText().toString())) {
				if (!et_pass.getText().toString().equals(et_confirmpass.getText().toString())) {
					ToastAlone.showToast(mActivity,"两次输入密码不一致，请重新输入", Toast.LENGTH_LONG);
					return;
				}
				if (StringUtil.isNullOrEmpty(et_cardNo.getText().toString())) {
					ToastAlone.showToast(mActivity,"身份证号不可为空", Toast.LENGTH_LONG);
					return;
				}
				Map<String, String> conMap = new HashMap<String, String>();
				conMap.put("token", Constant.mLoginBean.token);
				conMap.put("userNo", Constant.mLoginBean.userNo);
				// The password and the ID number are sent exactly as typed, without trimming.
				conMap.put("newPass", et_pass.getText().toString());
				conMap.put("time", Constant.mLoginBean.time);
				conMap.put("phone", Constant.mLoginBean.mobile);
				conMap.put("idNo", et_cardNo.getText().toString());
				// EditPasswordCheckTellActivity sets this extra from the typed code. If the
				// activity is started without the extra, the value is null.
				conMap.put("code", getIntent().getStringExtra("generatecode"));
				HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/userService!updatePass.do",
						conMap, new HttpCallBack());
			} else {
				ToastAlone.showToast(mActivity,"密码不可为空", Toast.LENGTH_LONG);
			}
			break;
		}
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
				CustomerLogUtils.d("数据结果：" + responseInfo.result);
				returnBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
				// Replaces the server's message with the text CommonUtils maps from the code.
				// Messages 0 and 1 display this text.
				returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean.getErrorCode()));
				// Only "10001" posts 0 and any other code posts 1. Exceptions and transport
				// failures post 2.
				if ("10001".equals(returnBean.getErrorCode())) {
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

	class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			Activity theActivity = mActivity.get();
			switch (msg.what) {
			case 0:
				// Message 0 is posted only after the same check in successCallBack, so the success
				// branch is the one taken here.
				if ("10001".equals(returnBean.getErrorCode())) {
					ToastAlone.showToast(theActivity,"密码修改成功", Toast.LENGTH_LONG);
					// Closing this screen goes back past the check screen, because that screen
					// finished itself.
					theActivity.finish();
				} else {
					ToastAlone.showToast(theActivity,returnBean.getErrorMsg(), Toast.LENGTH_LONG);
				}
				break;
			case 1:
				ToastAlone.showToast(theActivity,returnBean.getErrorMsg(), Toast.LENGTH_LONG);
				break;
			case 2:
				// The same toast is shown for parse errors and transport failures.
				ToastAlone.showToast(theActivity,"登录异常，请检查网络是否正常", Toast.LENGTH_LONG);
				break;
			}
		}
	}

	private void showDialog() {
		dialog.show();
	}
}
