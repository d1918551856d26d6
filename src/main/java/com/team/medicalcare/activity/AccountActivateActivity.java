/*
 * Lets the logged-in user set a new password by sending the old password, the new one and the SMS
 * code received from AccountCheckActivity to the updatePass endpoint, with session fields taken
 * from Constant.mLoginBean. init builds the views, the message handler and the success dialog that
 * the click handler and callbacks use later. The HTTP callback parses the reply into the static
 * returnBean and posts a numbered message to MyHandler. MyHandler then reads returnBean to show
 * the success dialog or a toast. Closing the success dialog through its back callback finishes the
 * screen.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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

/**
 * 账号激活页面
 */

public class AccountActivateActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private Dialog alertDialog;
    private View btn_save;
    private EditText et_oldpass;
    private EditText et_pass;
    private EditText et_confirmpass;
    private TextView tv_showpass;
    private boolean isShow = false;     //设计是否显示密码
    private ActivityCustomDialog dialog;
    private Handler handler;
    private SharedPreferencesUtil sharedpreferencesutil;
    /**
     * Written by HttpCallBack just before it posts a message and read by MyHandler while handling
     * that message; being static, it keeps its value beyond this instance.
     */
    private static BaseBean returnBean;


    @Override
    public void loadXml() {
        setContentView(R.layout.activity_accountactivate);
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        btn_save = findViewById(R.id.btn_save);
        et_oldpass = (EditText) findViewById(R.id.et_oldpass);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_confirmpass = (EditText) findViewById(R.id.et_confirmpass);
        tv_showpass = (TextView) findViewById(R.id.tv_showpass);
        sharedpreferencesutil = SharedPreferencesUtil.getinstance(mActivity);
        // Results from the HTTP callback reach the UI only as message codes sent through this
        // handler: 0 success, 1 server error code, 2 parse or network failure.
        handler = new MyHandler(this);
        // Shown once the server accepts the change; its back callback ends this activity.
        dialog = new ActivityCustomDialog(this, R.layout.dialog_activite_success, new ActivityCustomDialog.OnCustomDialogListener() {

            @Override
            public void back() {
                finish();
            }

        }, R.style.dialog);
    }

    @Override
    public void setListener() {
        tv_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_showpass.setOnClickListener(this);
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
            // Flips isShow and switches both new-password fields together between masked and
            // visible text, leaving the old-password field masked; the icon shows the current
            // state.
            case R.id.tv_showpass:
                Drawable remberDrawable = null;
                if (isShow) {
                    remberDrawable = getResources().getDrawable(R.drawable.gox_mr);
                    isShow = false;
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_confirmpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    remberDrawable = getResources().getDrawable(R.drawable.gox);
                    isShow = true;
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_confirmpass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // setCompoundDrawables draws with the drawable's own bounds, which start at zero
                // size, so the bounds must be set here or the icon stays invisible.
                remberDrawable.setBounds(0, 0, remberDrawable.getMinimumWidth(), remberDrawable.getMinimumHeight());
                tv_showpass.setCompoundDrawables(remberDrawable, null, null, null);
                break;
            case R.id.btn_save:

                // The checks run in order: all three fields must be non-empty, then the new and
                // confirm entries must match exactly; only then is a request sent.
                if (!StringUtil.isNullOrEmpty(et_oldpass.getText().toString()) && !StringUtil.isNullOrEmpty(et_pass.getText().toString())
                        && !StringUtil.isNullOrEmpty(et_confirmpass.getText().toString())) {
                    if (et_pass.getText().toString().equals(et_confirmpass.getText().toString())) {
                        Map<String, String> conMap = new HashMap<>();
                        conMap.put("token", Constant.mLoginBean.token);
                        conMap.put("userNo", Constant.mLoginBean.userNo);
                        conMap.put("time", Constant.mLoginBean.time);
                        conMap.put("passWord", et_oldpass.getText().toString());
                        conMap.put("newPass", et_pass.getText().toString());
                        conMap.put("phone", Constant.mLoginBean.mobile);
                        // Sends the ID number from index 12 onward; for an 18-character number
                        // "abcdefghijklmnopqr" that is "mnopqr". cardNo needs at least 12
                        // characters or substring throws.
                        conMap.put("idNo", Constant.mLoginBean.cardNo.substring(12));
                        // The code typed on AccountCheckActivity arrives under this extra name;
                        // getStringExtra gives null if the screen was started without it.
                        conMap.put("code", getIntent().getStringExtra("generatecode"));
                        // The call is asynchronous; the outcome arrives later through
                        // HttpCallBack, not as a return value.
                        HttpUtils.UniteHttp("https://www.medical-service.example/mobile/userService!updatePass.do", conMap, new HttpCallBack());

                    } else {
                        ToastAlone.showToast(mActivity, "两次输入密码不一致，请重新输入", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastAlone.showToast(mActivity, "密码不可为空", Toast.LENGTH_LONG);
                }

                break;
        }
    }

    private void showDialog() {

        dialog.show();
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

            // Any exception here, including a null bean that Gson returns for empty input, is
            // reported as message 2, the same as a network failure.
            try {
                CustomerLogUtils.d("数据结果：" + responseInfo.result);
                returnBean = new Gson().fromJson(responseInfo.result, BaseBean.class);
                // Replaces the message with the app's own text for the returned error code, which
                // message 1 later shows in a toast.
                returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean.getErrorCode()));
                // Only error code 10001 counts as success; every other code becomes message 1.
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

            // Network or HTTP failures share message 2 with parse errors, so the user sees the
            // same network hint for both.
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
                    // Message 0 is sent only when the code is 10001, so this shows the success
                    // dialog built in init.
                    if ("10001".equals(returnBean.getErrorCode())) {
                        dialog.show();


                    } else {
                        theActivity.startActivity(new Intent(theActivity, HomeFragmentHost.class));
                        theActivity.finish();
                    }

                    break;
                case 1:
                    ToastAlone.showToast(theActivity, returnBean.getErrorMsg(), Toast.LENGTH_LONG);
                    break;
                case 2:
                    ToastAlone.showToast(theActivity, "登录异常，请检查网络是否正常", Toast.LENGTH_LONG);
                    break;
            }

        }
    }
}
