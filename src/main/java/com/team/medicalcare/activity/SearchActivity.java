/*
 * Searches shops by keyword and lists the matches. The search button, with non-empty text, posts
 * the login token, user number, time, a fixed page window, a fixed city and the keyword through
 * HttpUtils.UniteHttp. HttpCallBack parses the JSON reply into returnBean and sends a message to
 * SearchHandler, which copies the results into a new list and refreshes the adapter. returnBean
 * and adapter are the state that the callback and the handler share. Tapping a row opens
 * ShopDetailActivity with that row's bean.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.adapter.ShopRecommendAdapter;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BaseBean2;
import com.team.medicalcare.bean.ShopRecommendBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.ToastAlone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back;
	private Button btn_search;
	private ListView mListView;
	private ShopRecommendAdapter adapter;
	/**
	 * Initial backing list handed to the adapter; later results reach the adapter through refresh
	 * with a new list, not through this field.
	 */
	private ArrayList<ShopRecommendBean> list;
	private ResponseInfo<String> mResponseInfo;
	private BaseBean2<ShopRecommendBean> returnBean;
	private Handler handler;
	private Context mContext;
	protected static final String TAG = SearchActivity.class.getSimpleName();
	private EditText et_search;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {

		try {
			// A no-argument Handler binds to the Looper of the thread running init, so the
			// messages the callback sends are handled on that thread.
			handler = new SearchHandler(this);
			mContext = this;
			tv_back = (TextView) findViewById(R.id.as_back);
			btn_search = (Button) findViewById(R.id.as_search);
			et_search = (EditText) findViewById(R.id.et_search);

			// The watcher only logs edits; a search starts only from the button.
			et_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					Log.d(TAG, "beforeTextChanged:" + s + "-" + start + "-"
							+ count + "-" + after);
				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.d(TAG, "afterTextChanged" + s);
				}
			});
			mListView = (ListView) findViewById(R.id.transformers);
			list = new ArrayList<>();
			adapter = new ShopRecommendAdapter(mContext, list);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,
							ShopDetailActivity.class);
					// The bean comes from the adapter's current list, so the tapped position
					// matches the rows shown after a refresh.
					ShopRecommendBean bean = adapter.getList().get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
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
		case R.id.as_back:
			finish();
			break;
		case R.id.as_search:

			// Editable.toString does not return null, so this check comes down to non-empty text;
			// text of only spaces still sends a request.
			if (et_search.getText().toString() != null
					&& !"".equals(et_search.getText().toString())) {
				Map<String, String> conMap = new HashMap<>();

				// Constant.mLoginBean must already be set, or a NullPointerException is thrown
				// here.
				conMap.put("token", Constant.mLoginBean.token);
				conMap.put("userNo", Constant.mLoginBean.userNo);
				conMap.put("time", Constant.mLoginBean.time);
				// Start 0 and size 50 ask for the first fifty results. The city is a fixed value
				// in code, not taken from the user.
				conMap.put("start", "0");
				conMap.put("size", "50");
				conMap.put("cityName", "江苏太仓");
				conMap.put("keyName", et_search.getText().toString());
				HttpUtils.UniteHttp(
						"https://www.medicalcare.example/mobile/shopService!queryShopList.do",
						conMap, new HttpCallBack());
			}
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
		public void loadingCallBack(long total, long current,
				boolean isUploading) {
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			// The raw response is kept on the activity, next to the parsed returnBean.
			mResponseInfo = responseInfo;
			CustomerLogUtils.d("数据结果：" + responseInfo.result);
			System.out.println("字符集=="
					+ CommonUtils.getEncoding(responseInfo.result));
			// The parsed bean's error code is mapped to a message. Only the code "10001" sends
			// message 0, which the handler treats as success; any other code sends 1, which the
			// handler ignores.
			returnBean = new Gson().fromJson(responseInfo.result,
					ShopRecommendBean.class);
			returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean
					.getErrorCode()));

			if ("10001".equals(returnBean.getErrorCode()))
				handler.sendEmptyMessage(0);
			else
				handler.sendEmptyMessage(1);

		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			// On failure only a toast appears, and the list keeps its earlier results.
			ToastAlone.showToast(mContext, "请求失败!", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Overrides dispatchMessage, so messages are handled there directly rather than in
	 * handleMessage. Data comes from the enclosing activity's returnBean and adapter.
	 */
	class SearchHandler extends Handler {

		WeakReference<Activity> mActivity;

		SearchHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {

			Activity activity = mActivity.get();
			switch (msg.what) {
			case 0: // 成功
				// Each result is copied into a fresh list for refresh. A null getData() would
				// throw in this loop.
				ArrayList<ShopRecommendBean> list = new ArrayList<ShopRecommendBean>();
				for (ShopRecommendBean sb : returnBean.getData()) {
					list.add(sb);
				}
				if (adapter != null && list != null)
					adapter.refresh(list);
				break;
			default:
				break;
			}
		}
	}
}
