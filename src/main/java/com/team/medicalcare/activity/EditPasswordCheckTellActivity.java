/*
 * Lets a logged-in user request a verification code for the account phone, then move on to the
 * password change screen with the code they typed. testIdentifyCode posts the login fields to the
 * code-generation endpoint. HttpCallBack_Code parses the reply into the static returnBean and
 * posts message 1, 2 or 3 to MyHandler, which either starts the 60-second MyCount countdown or
 * re-enables the button and shows an error toast. The Next button checks returnBean's result code
 * and, when it is "10001", forwards the typed code to EditPaswordActivity in the "generatecode"
 * extra.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BaseBean;
import com.team.medicalcare.bean.GenerateCodeBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class EditPasswordCheckTellActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back, tv_phone;
	private Button btn_telon;
	private EditText et_telend;
	private Button btn_next;
	private MyCount mc;
	private Handler handler;
	/**
	 * Static, so the last code-request reply outlives any one instance. It is null until a reply
	 * has been parsed, and while it is null Next shows the error toast.
	 */
	private static BaseBean<GenerateCodeBean> returnBean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_editpasswordchecktel);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_telend = (EditText) findViewById(R.id.et_telend);
		btn_telon = (Button) findViewById(R.id.btn_telon);
		btn_next = (Button) findViewById(R.id.btn_next);
		handler = new MyHandler(this);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		btn_telon.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void setData() {
		// Masks the middle of the stored mobile. For "abcdefghijk" it keeps characters 0–2 and
		// everything from index 8, giving "abc****ijk". A mobile shorter than 8 characters makes
		// substring throw. This relies on init having already bound tv_phone.
		String tel = Constant.mLoginBean.mobile.substring(0, 3) + "****"
				+ Constant.mLoginBean.mobile.substring(8);
		// Swaps the "--" placeholder in the layout text for the masked number.
		String newStr = tv_phone.getText().toString().replace("--", tel);
		tv_phone.setText(newStr);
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
		case R.id.btn_telon:
			testIdentifyCode();
			break;
		case R.id.btn_next:
			String _et_telend = et_telend.getText().toString().trim();
			if (StringUtil.isNotEmpty(_et_telend)) {
				// 验证码由服务器在保存密码时核对
				if (returnBean != null && "10001".equals(returnBean.getErrorCode())) {
					Intent intent = new Intent(mActivity,
							EditPaswordActivity.class);
					intent.putExtra("generatecode", _et_telend);
					startActivity(intent);
					// Finishing here removes this screen from the back stack.
					mActivity.finish();
				} else {
					Toast.makeText(mActivity, "验证码不正确,请重新输入", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(mActivity, "验证码不可为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public void testIdentifyCode() {
		// Disabled before the request goes out, so repeat taps cannot send a second one. MyHandler
		// re-enables it on messages 2 and 3, and MyCount re-enables it when the countdown ends.
		btn_telon.setClickable(false);
		btn_telon.setBackgroundResource(R.drawable.sec_msg);
		Map<String, String> conMap = new HashMap<String, String>();
		conMap.put("type", "1");
		// Phone, userNo, time and token are all read from the shared Constant.mLoginBean.
		conMap.put("phone", Constant.mLoginBean.mobile);
		conMap.put("userNo", Constant.mLoginBean.userNo);
		conMap.put("time", Constant.mLoginBean.time);
		conMap.put("token", Constant.mLoginBean.token);
		HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/userService!generateCode.do",conMap, new HttpCallBack_Code());
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so its ticks no longer touch the button after the activity is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	class HttpCallBack_Code implements HttpUtilsCallBack {

		@Override
		public void startCallBack() {
		}

		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			try {
				// A parse failure or a null result throws inside the try and becomes message 3,
				// the same message a transport failure produces.
				returnBean = new Gson().fromJson(responseInfo.result,
						GenerateCodeBean.class);
				returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean
						.getErrorCode()));
				// the response carries the verification code, so only the result code is logged
				CustomerLogUtils.d("数据结果：" + returnBean.getErrorCode());
				// Result code "10001" maps to message 1 and any other code to message 2. All view
				// changes happen in MyHandler.
				if ("10001".equals(returnBean.getErrorCode())) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(3);
			}
		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			CustomerLogUtils.e(error.getMessage());
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Created in init, so it runs on that thread's looper. It overrides dispatchMessage, so every
	 * message goes straight through this switch.
	 */
	class MyHandler extends Handler {
		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			Activity theActivity = mActivity.get();
			switch (msg.what) {
			case 1:
				btn_telon.setClickable(false);
				btn_telon.setBackgroundResource(R.drawable.sec_msg);
				// Runs for 60 000 ms with a tick every 1 000 ms. The button stays disabled until
				// onFinish.
				mc = new MyCount(60000, 1000);
				mc.start();
				break;
			case 2:
				btn_telon.setClickable(true);
				btn_telon.setBackgroundResource(R.drawable.corner_green);
				// Shows the message text that successCallBack looked up for the returned code.
				Toast.makeText(theActivity, returnBean.getErrorMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				btn_telon.setClickable(true);
				btn_telon.setBackgroundResource(R.drawable.corner_green);
				Toast.makeText(theActivity, "服务器异常，请重试", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	}

	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, the clickability and the green background, so another code can
			// be requested.
			btn_telon.setText("获取");
			btn_telon.setClickable(true);
			btn_telon.setBackgroundResource(R.drawable.corner_green);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59 400 ms remaining shows as "59秒".
			btn_telon.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
