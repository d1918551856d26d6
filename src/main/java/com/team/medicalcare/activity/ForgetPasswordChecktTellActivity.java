/*
 * Second step of a password reset: shows the phone number from the 'mobile' extra in masked form,
 * requests an SMS code for it and passes the typed code to the new-password screen. The code
 * button calls getAuthCode. Its network callback parses the reply into the shared static
 * returnBean and posts message 1, 2 or 3 to MyHandler, which updates the button and shows a toast.
 * On message 1 a 60-second MyCount countdown keeps the button disabled and relabels it each
 * second. The next button goes on only when returnBean holds the success code 10001 from a code
 * request.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Context;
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
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.IntentUtils;
import com.team.medicalcare.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 密码忘记：输入验证码界面
 *
 */

public class ForgetPasswordChecktTellActivity extends BaseActivity implements View.OnClickListener {



	private View tv_back;
	private TextView tv_tel;
	private EditText et_identity;
	private View btn_next;
	private View tv_call;
	private Context mContext;
	private Button btn_code;
	/**
	 * Static, so every instance of this screen shares it and it outlives the screen;
	 * successCallBack writes it, and both the next-button check and MyHandler case 2 read it.
	 */
	private static BaseBean<GenerateCodeBean> returnBean;
	private MyHandler handler;
	/**
	 * Countdown started after a successful send; it stays null until then, which is why onDestroy
	 * checks it.
	 */
	private MyCount mc;
	/**
	 * Phone number from the 'mobile' extra, set in setData and used for both the masked label and
	 * the code request.
	 */
	private String mobile;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_forgetpassword);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		et_identity = (EditText) findViewById(R.id.et_identity);
		btn_next = findViewById(R.id.btn_next);
		tv_back = findViewById(R.id.tv_back);
		tv_call = findViewById(R.id.tv_call);
		btn_code = (Button) findViewById(R.id.bt_code);
		handler=new MyHandler(this);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_code.setOnClickListener(this);
	}

	@Override
	public void setData() {
		mobile = getIntent().getStringExtra("mobile");
		// Masks characters 3 to 7: for "13812345678", substring(3, 8) is "12345" and the text
		// becomes "138*****678". It needs a non-null extra of at least 8 characters, else this
		// line throws; replace swaps every occurrence of that five-character run, not only the one
		// at index 3.
		String number = mobile.replace(mobile.substring(3, 8), "*****");
		tv_tel.setText("请输入" + number + "收到的短信校验码");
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
			case R.id.btn_next:
				String et_code = et_identity.getText().toString().trim();
				// Empty or whitespace-only input is rejected before the server-state check below.
				if (StringUtil.isNotEmpty(et_code)) {
					// no code has been sent yet: treat as incorrect; the server checks the code itself
					// when the new password is saved
					if(returnBean != null && "10001".equals(returnBean.getErrorCode())){
						Intent intent=new Intent(mActivity, ForgetPaswordActivity.class);
						// The typed code is not compared with anything here; it is passed on as
						// 'generatecode', and ForgetPaswordActivity sends it as the 'code'
						// parameter.
						intent.putExtra("generatecode", et_code);
						startActivity(intent);
						// Finishing removes this screen, so going back from the next step does not
						// return here.
						mActivity.finish();
					}else{
						Toast.makeText(mActivity, "验证码不正确,请重新输入", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mActivity, "验证码不可为空", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.tv_call:
				IntentUtils.callPhoneDail(mContext,"135222222222");
				break;
			case R.id.bt_code:
				getAuthCode();
				break;
			default:
				break;
		}
	}
	
	public void getAuthCode() {
		// The button is disabled before the request so repeated taps cannot send several code
		// requests; MyHandler cases 2 and 3 enable it again, and case 1 hands it to the countdown.
		btn_code.setClickable(false);
		btn_code.setBackgroundResource(R.drawable.sec_msg);
		Map<String, String> conMap = new HashMap<String, String>();
		Long time = System.currentTimeMillis();
		// The token is the MD5 of phone, fixed salt and current millisecond time, and the same
		// time value is sent as 'time', so both fields come from one clock reading.
		String token=mobile+"TOKEN_SALT"+time;
		conMap.put("type", "1");
		conMap.put("phone", mobile);
		conMap.put("userNo", mobile);
		conMap.put("time", time + "");
		conMap.put("token", CommonUtils.getMD5(token));
		String url="https://www.medicalcare.example/mobile/userService!generateCode.do";
		HttpUtils.UniteHttp(url, conMap, new HttpCallBack_Code());
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from changing btn_code after the screen is
		// destroyed.
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	class HttpCallBack_Code implements HttpUtilsCallBack{

		@Override
		public void startCallBack() {
			
		}
		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {
			
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			try {
				CustomerLogUtils.d("数据结果："+responseInfo.result);
				// An exception here or on the next line, such as from a malformed or empty body,
				// goes to the catch and becomes message 3.
				returnBean=new Gson().fromJson(responseInfo.result, GenerateCodeBean.class);
				returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean.getErrorCode()));

				// The callback only records the result and picks a message number; MyHandler makes
				// all view changes.
				if ("10001".equals(returnBean.getErrorCode())) {
					handler.sendEmptyMessage(1);
				}else{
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
		}}
	class MyHandler extends Handler {
		WeakReference<Activity> mActivity;
		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}
		@Override
		public void dispatchMessage(Message msg) {
			final Activity theActivity = mActivity.get();
			switch (msg.what) {
				// Success: the button stays disabled, and a 60000 ms countdown with 1000 ms ticks
				// takes over its label.
				case 1:
					Toast.makeText(theActivity,
							"短信验证码已发送，请注意查收",
							Toast.LENGTH_SHORT).show();
					btn_code.setClickable(false);
					btn_code.setBackgroundResource(R.drawable.sec_msg);
					mc = new MyCount(60000, 1000);
					mc.start();
					break;

				case 2:
					btn_code.setClickable(true);
					btn_code.setBackgroundResource(R.drawable.corner_green);
					// Shows the message that CommonUtils mapped from the server's error code in
					// successCallBack.
					Toast.makeText(theActivity,returnBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
					break;
				case 3:
					btn_code.setClickable(true);
					btn_code.setBackgroundResource(R.drawable.corner_green);
					Toast.makeText(theActivity,"服务器异常，请重试", Toast.LENGTH_SHORT).show();
					break;

				default:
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
			btn_code.setText("获取");
			btn_code.setClickable(true);
			btn_code.setBackgroundResource(R.drawable.corner_green);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division rounds the remaining time down: 59980 ms shows "59秒".
			btn_code.setText(millisUntilFinished / 1000 + "秒");
		}

	}
}
