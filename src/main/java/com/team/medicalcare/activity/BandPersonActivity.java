/*
 * Screen listing bound persons. init() requests the first 50 entries, using the session userNo,
 * time and token stored in Constant.mLoginBean at login. When the reply's error code is 10001,
 * each returned entry is appended to the list and a new adapter is set on the list view. Other
 * codes leave the view unchanged, and a request failure shows a toast. The back button closes the
 * screen.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.adapter.BandPersonAdapter;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BandPersonBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.ToastAlone;
import com.team.medicalcare.view.SVListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 绑定人员界面
 * 
 */
public class BandPersonActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back;
	private SVListView mListView;
	private Context mContext;
	private BandPersonBean returnBean;
	/**
	 * Entries are appended, never cleared. Only init() triggers a request, so the list holds at
	 * most one reply.
	 */
	private ArrayList<BandPersonBean> list;
	private BandPersonAdapter adapter;
	private HashMap<String, String> consumeMap;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_bandperson);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		mListView = (SVListView) findViewById(R.id.sv_list);
		list=new ArrayList<BandPersonBean>();
		getConsumeList();
	}
	/**
	 * Asks for offset 0 and size 50, so at most the first 50 entries are requested. No later page
	 * is requested in this class.
	 */
	public void getConsumeList() {
		consumeMap=new HashMap<>();
		consumeMap.put("userNo", Constant.mLoginBean.userNo);
		consumeMap.put("time", Constant.mLoginBean.time);
		consumeMap.put("token", Constant.mLoginBean.token);
		consumeMap.put("start", "0");
		consumeMap.put("size", "50");
		HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/userService!getAddMoneyList.do", consumeMap, new HttpCallBack());
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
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
			// The reply is parsed into a BandPersonBean whose getData() holds the individual
			// entries as BandPersonBean items.
			returnBean = new Gson().fromJson(responseInfo.result,
					BandPersonBean.class);
			System.out.println("code:"+returnBean.getErrorCode());
			if ("10001".equals(returnBean.getErrorCode())) {
				for(BandPersonBean band:returnBean.getData()){
					list.add(band);
				}
				// A fresh adapter over the whole list is set after each successful reply.
				adapter = new BandPersonAdapter(mContext, list);
				mListView.setAdapter(adapter);
			}
			
		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			ToastAlone.showToast(mContext, "请求失败!", Toast.LENGTH_SHORT);
		}
	}
}
