/*
 * Sends the text of the feedback box to the feedback endpoint, together with userNo, time and
 * token from Constant.mLoginBean. onClick rejects empty text with a toast before it builds the
 * request. HttpCallBack parses the reply into the static returnBean and posts 0, 1 or 2 to the
 * static MyHandler. MyHandler then thanks the user and closes the screen, shows the mapped server
 * message, or shows a network-error toast.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Context;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_back;
	private View btn_send;
	private EditText et_view;
	private Context mContext;
	private SharedPreferencesUtil sharedpreferencesutil;
	private Handler handler;
	/**
	 * Static because the static MyHandler reads it directly and has no reference to this
	 * instance's fields.
	 */
	private static BaseBean returnBean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_feedback);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		btn_send = findViewById(R.id.btn_send);
		et_view = (EditText) findViewById(R.id.et_view);
		sharedpreferencesutil = SharedPreferencesUtil.getinstance(mActivity);
		handler = new MyHandler(this);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		btn_send.setOnClickListener(this);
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
		case R.id.btn_send:
			// Empty feedback stops here with a toast, and the break skips building the request.
			if (StringUtil.isNullOrEmpty(et_view.getText().toString())) {
				ToastAlone.showToast(mContext, "请填写反馈意见", Toast.LENGTH_LONG);
				break;
			}
			Map<String, String> conMap = new HashMap<String, String>();
			conMap.put("userNo", Constant.mLoginBean.userNo);
			conMap.put("time", Constant.mLoginBean.time);
			conMap.put("token", Constant.mLoginBean.token);
			// The feedback text is sent untrimmed under the key "yijian".
			conMap.put("yijian", et_view.getText().toString());
			HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/userService!addYijian.do", conMap, new HttpCallBack());
			break;
		default:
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
				// The text shown for message 1 comes from CommonUtils's lookup of the code, not
				// from the response body.
				returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean.getErrorCode()));

				// "10001" posts 0 and any other code posts 1. Parse exceptions and transport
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

	/**
	 * Static and holding only a WeakReference to the activity, so queued messages do not keep the
	 * activity alive. It reaches state only through that reference and the static returnBean.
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
				ToastAlone.showToast(theActivity, "反馈成功，感谢您的反馈", Toast.LENGTH_LONG);
				// After a successful send, the feedback screen closes itself.
				theActivity.finish();
				break;
			case 1:
				ToastAlone.showToast(theActivity, returnBean.getErrorMsg(), Toast.LENGTH_LONG);
				break;
			case 2:
				// The same toast is shown for parse errors and transport failures.
				ToastAlone.showToast(theActivity, "登录异常，请检查网络是否正常", Toast.LENGTH_LONG);
				break;
			}
		}
	}
}
