/*
 * Shows a list of shops fetched from the server. getIntentData takes a SerializableMap of request
 * parameters from the "data" extra and posts it through HttpUtils. HttpCallBack parses the reply
 * into returnBean and posts message 0 or 1 to ShopHandler, which copies returnBean's data into the
 * adapter. The callback uses handler, which init creates, so a reply must not arrive before init
 * has run. Tapping a row sends that row's bean to ShopDetailActivity under the same "data" key.
 */
package com.team.medicalcare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.SerializableMap;
import com.team.medicalcare.utils.ToastAlone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView tv_back;
	private ListView mListView;
	private ShopRecommendAdapter adapter;
	private Handler handler;
	private ResponseInfo<String> mResponseInfo;
	/**
	 * Written by successCallBack and read by ShopHandler on message 0, so the handler reads
	 * whatever reply was parsed last.
	 */
	private BaseBean2<ShopRecommendBean> returnBean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_shop);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Map<String, String> conMap = new HashMap<String, String>();
		Intent intent = getIntent();
		// The starting intent must carry a SerializableMap under "data"; its string map replaces
		// the empty map above and becomes the request parameters.
		SerializableMap serializableMap = (SerializableMap) intent.getExtras()
				.get("data");
		conMap = serializableMap.getStringMap();
		HttpUtils.UniteHttp("https://www.medicalcare.example/mobile/shopService!queryShopList.do", conMap,
				new HttpCallBack());

	}

	@Override
	public void init() {
		handler = new ShopHandler(this);
		mContext = this;
		tv_back = (TextView) findViewById(R.id.tv_back);
		mListView = (ListView) findViewById(R.id.shoplist);
		// The adapter starts empty; rows appear only when ShopHandler refreshes it after a reply
		// with code "10001".
		ArrayList<ShopRecommendBean> list = new ArrayList<ShopRecommendBean>();
		adapter = new ShopRecommendAdapter(mContext, list);
		mListView.setAdapter(adapter);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext,
								ShopDetailActivity.class);
						// The position indexes the adapter's current list, so the bean handed on
						// is the one shown in the tapped row.
						ShopRecommendBean bean = adapter.getList().get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", bean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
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

		default:
			break;
		}
	}

	/**
	 * Sums the measured height of every row, adds one divider between each pair of rows plus the
	 * top and bottom padding, and sets that as the list's height so all rows fit without
	 * scrolling. Example: 3 rows of 100 px, a 2 px divider and 10 px padding on each side give 300
	 * + 2*2 + 20 = 324. With no rows the divider term is minus one divider height. It also
	 * reassigns the adapter field from the list passed in.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		adapter = (ShopRecommendAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// adapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Zero specs mean MeasureSpec.UNSPECIFIED, so each row reports its unconstrained
				// height.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1))
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
	/**
	 * Only the success and failure callbacks act; the start and progress callbacks do nothing.
	 */
	class HttpCallBack implements HttpUtilsCallBack {

		@Override
		public void startCallBack() {

		}

		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {

		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			mResponseInfo = responseInfo;
			CustomerLogUtils.d("数据结果：" + responseInfo.result);
			System.out.println("字符集=="
					+ CommonUtils.getEncoding(responseInfo.result));
			returnBean = new Gson().fromJson(responseInfo.result,
					ShopRecommendBean.class);
			// The readable error text is looked up from the error code before the code is checked.
			returnBean.setErrorMsg(CommonUtils.getErrorMsg(returnBean
					.getErrorCode()));
			// Only the code "10001" leads to message 0, which loads the rows; any other code sends
			// 1, which ShopHandler's default branch ignores, so the list keeps its rows.
			if ("10001".equals(returnBean.getErrorCode())) {
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			// A failed request only shows a toast; the list keeps its current rows.
			ToastAlone.showToast(mContext, "请求失败!", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Acts only on message 0, reading returnBean and adapter from the enclosing activity.
	 */
	class ShopHandler extends Handler {
		WeakReference<Activity> mActivity;

		ShopHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void dispatchMessage(Message msg) {
			Activity theActivity = mActivity.get();

			switch (msg.what) {
			case 0:
				// Copies the parsed data into a fresh ArrayList, so the adapter is given its own
				// list rather than returnBean's.
				ArrayList<ShopRecommendBean> list = new ArrayList<ShopRecommendBean>();
				for (ShopRecommendBean sb : returnBean.getData()) {
					list.add(sb);
				}
				if (adapter != null && list != null) {
					adapter.refresh(list);
				}
				break;

			default:
				break;
			}
		}
	}
}
