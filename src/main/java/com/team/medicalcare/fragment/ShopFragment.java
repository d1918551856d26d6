/*
 * Shows a recommended-shop list beneath a row of shop-category shortcuts and a city picker.
 * onCreate sends the shop-list HTTP request and builds the whole view tree in init, so
 * onCreateView only detaches and returns that prebuilt root. HttpCallBack parses the JSON into the
 * static returnBean and posts a message to the handler made in onAttach. MyHandler's
 * dispatchMessage copies the data into the static adapter and stretches the ListView to its full
 * content height. Category taps pack request parameters into a SerializableMap and open
 * ShopActivity with them.
 */
package com.team.medicalcare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.activity.SearchActivity;
import com.team.medicalcare.activity.ShopActivity;
import com.team.medicalcare.activity.ShopDetailActivity;
import com.team.medicalcare.adapter.ShopRecommendAdapter;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.bean.BaseBean2;
import com.team.medicalcare.bean.ShopRecommendBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.SerializableMap;
import com.team.medicalcare.view.ActivityCustomCity;
import com.team.medicalcare.view.wheelView.DataPickWheelDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static so that the static MyHandler and setListViewHeightBasedOnChildren can reach the list,
	 * adapter and parsed response without a fragment reference; each new fragment instance
	 * overwrites them.
	 */
	private static ListView mListView;
	private static ShopRecommendAdapter adapter;
	/**
	 * Created in onAttach, which the fragment lifecycle runs before onCreate, so it exists before
	 * the request sent there can call back.
	 */
	private Handler handler;
	private static  ResponseInfo<String> mResponseInfo;
	private static BaseBean2<ShopRecommendBean> returnBean;
	private Context mContext;
	private View root;
	private View tv_yy;
	private View tv_yf;
	private View tv_tj;
	private View tv_zy;
	private View tv_lyy;
	private View tv_kq;
	private View tv_wsyd;
	private View tv_tx;
	private View ll_search;
	private View iv_selarea;
	private DataPickWheelDialog dataPickWheelDialog;
	private View btn_search;
	private TextView tv_area;
	private ActivityCustomCity acc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All values go to the server as strings; this first load asks for 500 entries starting at
		// 0, while gotoActivity asks for 50.
		Map<String, String> conMap = new HashMap<String, String>();
		conMap.put("token", Constant.mLoginBean.token);
		conMap.put("userNo", Constant.mLoginBean.userNo);
		conMap.put("time", Constant.mLoginBean.time);
		conMap.put("start", "0");
		conMap.put("size", "500");
		conMap.put("cityName", "江苏太仓");
		conMap.put("isImport", "true");
		HttpUtils.UniteHttp("https://api.example/mobile/shopService!queryShopList.do", conMap,
				new HttpCallBack());
		
			// Runs after the request is sent, and getActivity() is already non-null because
			// onAttach has run.
			init();
			System.out.println("ExampleFragment--onCreate");
	}
	
	@Override
	public void onAttach(final Activity activity) {
		handler = new MyHandler(activity);
		super.onAttach(activity);
	}
	
	/**
	 * Holds the activity only through a WeakReference, so a pending message does not keep it
	 * reachable.
	 */
	static class MyHandler extends Handler {

		WeakReference<Activity> mActivity;
		MyHandler(Activity activity) {
	        mActivity = new WeakReference<Activity>(activity);
	    }
		@Override
		public void dispatchMessage(Message msg) {
			Activity activity = mActivity.get();
			switch (msg.what) {
			case 0:
				// Message 0 is posted only when the response's error code is 10001; every bean is
				// copied into a fresh list before refresh.
				ArrayList<ShopRecommendBean> list = new ArrayList<ShopRecommendBean>();
				for (ShopRecommendBean sb : returnBean.getData()) {
					list.add(sb);
				}
				if (adapter != null && list != null) {
					adapter.refresh(list);
				}
				// Re-measures after refresh so the list height follows the new row count.
				setListViewHeightBasedOnChildren(mListView);
				break;
			// Message 2 comes from failCallBack; message 1, sent for any other error code, falls
			// to default and does nothing.
			case 2:
				Toast.makeText(activity, "请求失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is built once in init and reused; a View can have only one parent, so it is
		// detached from the previous container before being returned again.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);// 保证Root唯一性
		}
		return root;
	}

	private void init() {
		try {
			mContext = getActivity();
			root = LayoutInflater.from(mContext).inflate(
					R.layout.shop_tab_monitor, null);
			mListView = (ListView) root.findViewById(R.id.transformers);
			tv_yy = root.findViewById(R.id.tv_yy);
			tv_yf = root.findViewById(R.id.tv_yf);
			tv_tj = root.findViewById(R.id.tv_tj);
			tv_zy = root.findViewById(R.id.tv_zy);
			tv_lyy = root.findViewById(R.id.tv_lyy);
			tv_kq = root.findViewById(R.id.tv_kq);
			tv_wsyd = root.findViewById(R.id.tv_wsyd);
			tv_tx = root.findViewById(R.id.tv_tx);
			ll_search = root.findViewById(R.id.ll_search);
			btn_search = root.findViewById(R.id.btn_search);
			iv_selarea = root.findViewById(R.id.iv_selarea);
			tv_area = (TextView) root.findViewById(R.id.tv_area);

			tv_yy.setOnClickListener(this);
			tv_yf.setOnClickListener(this);
			tv_tj.setOnClickListener(this);
			tv_zy.setOnClickListener(this);
			tv_lyy.setOnClickListener(this);
			tv_kq.setOnClickListener(this);
			tv_wsyd.setOnClickListener(this);
			tv_tx.setOnClickListener(this);
			ll_search.setOnClickListener(this);
			btn_search.setOnClickListener(this);
			iv_selarea.setOnClickListener(this);
			tv_area.setOnClickListener(this);
			// Dialog is created once and reused by showAreaPicker2; its callback writes only a
			// non-null, non-empty city name into tv_area.
			acc = new ActivityCustomCity(mContext, R.layout.city_activite,
					new ActivityCustomCity.OnCustomDialogListener() {

						@Override
						public void back(String city) {
							if (city != null && !"".equals(city)) {
								tv_area.setText(city);
							}
						}
					});

			// Starts empty; rows arrive later through MyHandler calling adapter.refresh.
			ArrayList<ShopRecommendBean> list = new ArrayList<ShopRecommendBean>();
			adapter = new ShopRecommendAdapter(mContext, list);

			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext, ShopDetailActivity.class);
					// position indexes the adapter's current list, so it matches whatever the last
					// refresh supplied.
					ShopRecommendBean bean = adapter.getList().get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", bean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			setListViewHeightBasedOnChildren(mListView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the list's height to the sum of all measured rows, dividers and padding so every row is
	 * laid out without internal scrolling.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		adapter = (ShopRecommendAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) { // adapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			if (listItem != null) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// measure(0, 0) passes UNSPECIFIED for both dimensions, giving each row its
				// natural size.
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100px, divider 1px, padding 10px top and bottom gives 300 + 1*2 + 10
		// + 10 = 322.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1)) + listView.getPaddingTop() + listView.getPaddingBottom();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The area text and the area icon both open the same city dialog.
		case R.id.tv_area:
			showAreaPicker2(tv_area);
			break;
		case R.id.iv_selarea:
			showAreaPicker2(tv_area);
			break;
		case R.id.btn_search:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		// Each category shortcut differs only in the shopType label it hands to gotoActivity.
		case R.id.tv_yf:
			gotoActivity("药房");
			break;
		case R.id.tv_wsyd:
			gotoActivity("网上药店");
			break;
		case R.id.tv_tj:
			gotoActivity("体检");
			break;
		case R.id.tv_kq:
			gotoActivity("口腔");
			break;
		case R.id.tv_lyy:
			gotoActivity("疗养院");
			break;
		case R.id.tv_zy:
			gotoActivity("中医");
			break;
		case R.id.tv_tx:
			gotoActivity("特需");
			break;
		case R.id.tv_yy:
			gotoActivity("医院");
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the wheel dialog lazily, only when IApplication.provinces has entries; onChanged
	 * turns the province and city indices into a city name.
	 */
	private void showAreaPicker(View view){
		if(dataPickWheelDialog==null && IApplication.provinces.size()>0){
	        	dataPickWheelDialog=new DataPickWheelDialog(getActivity(),IApplication.provinces,3);
	        }
	        dataPickWheelDialog.setOnChangedListener(new DataPickWheelDialog.OnChangedListener(){
	     		@Override
	     		public void onChanged(int proinx, int cityinx, int coninx) {
	     			String city = IApplication.provinces.get(proinx).CityList.get(cityinx).CityName;
	     			tv_area.setText(city);
	     			dataPickWheelDialog.dismiss();
	     		}
	     	});
	     	dataPickWheelDialog.showAtLocation(tv_area, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private void showAreaPicker2(View view) {
		// Gravity and animation are set again on every show.
		Window window = acc.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialog_animation);
		acc.show();
	}
	
	public void gotoActivity(String type) {

		// Same credentials as the first load plus shopType; the map travels to ShopActivity
		// wrapped in a SerializableMap under the key data.
		Map<String, String> conMap = new HashMap<String, String>();
		conMap.put("token", Constant.mLoginBean.token);
		conMap.put("userNo", Constant.mLoginBean.userNo);
		conMap.put("time", Constant.mLoginBean.time);
		conMap.put("start", "0");
		conMap.put("size", "50");
		conMap.put("cityName", "江苏太仓");
		conMap.put("shopType", type);
		SerializableMap smap = new SerializableMap();
		smap.setStringMap(conMap);
		Intent intent = new Intent(mContext, ShopActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", smap);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Inner, non-static class so it can reach the fragment's handler field.
	 */
	class HttpCallBack implements HttpUtilsCallBack {

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			try {
				mResponseInfo = responseInfo; 
			CustomerLogUtils.d("数据结果：" + responseInfo.result);
			System.out.println("字符集=="+CommonUtils.getEncoding(responseInfo.result));
			Gson gs = new Gson();
			returnBean = gs.fromJson(responseInfo.result, ShopRecommendBean.class);
			String msg = CommonUtils.getErrorMsg(returnBean.getErrorCode());
			returnBean.setErrorMsg(msg);
			// Only the code 10001 counts as success here; the error message is looked up and
			// stored on the bean before the check.
			if ("10001".equals(returnBean.getErrorCode())) {
				// 此处添加刷新View事件
				handler.sendEmptyMessage(0);
			} else {
				handler.sendEmptyMessage(1);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Start and progress events are ignored.
		 */
		@Override
		public void startCallBack() {

		}

		@Override
		public void loadingCallBack(long total, long current,
				boolean isUploading) {

		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			CustomerLogUtils.e(error.getMessage());
			// Any transport failure posts message 2, which MyHandler shows as a short toast.
			handler.sendEmptyMessage(2);
		}

	}
}
