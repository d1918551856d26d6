/*
 * The home tab, which loads advertisements from the server and shows them in two places. Entries
 * of one type fill a list; every other entry becomes a page of an image ViewPager with a row of
 * indicator dots. init sends the request, and HttpCallBack sorts the JSON reply into adviseList
 * and imgurl_list, then posts message 0 or 1 to MyHandler. MyHandler builds the pager and
 * refreshes the list, or shows a failure toast. Separately, TaggleHandler advances the pager every
 * three seconds, starting four seconds after onCreate, and onDestroy cancels its pending tick.
 */
package com.team.medicalcare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.team.medicalcare.R;
import com.team.medicalcare.activity.InfomationDetailActivity;
import com.team.medicalcare.adapter.BusinessRecommendAdapter;
import com.team.medicalcare.bean.BusinessRcommendBean;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.view.SVListView;
import com.team.medicalcare.view.imageslider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener{

	private BusinessRecommendAdapter childAdapter;
	private Context mContext;
	private View root;
	private SVListView mListView;	
	private BusinessRcommendBean businessBean;
	private ArrayList<BusinessRcommendBean> adviseList;
	private Map<String,String> adviseMap;
	private HashMap<String, Object> file_map;
	/**
	 * Holds one map per pager entry, with keys imageId, title, detail and smallTitle. Index i
	 * matches page i of the pager.
	 */
	private List<HashMap<String, Object>> imgurl_list = new ArrayList<HashMap<String, Object>>();
	/**
	 * Page views built by setPicContent. The same list object is handed to MyViewPagerAdapter.
	 */
	private List<View> mListViews = new ArrayList<View>();
	private LinearLayout ll_group;
	private ViewPager pager;		
	private MyHandler handler;
	/**
	 * The page TaggleHandler shows on its next tick; it cycles 0, 1, 2, 3, then back to 0.
	 */
	private int currentItem = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Schedules the first auto-advance. taggletHandler is created by a field initializer, so
		// it already exists here.
		taggletHandler.sleep(4000);
		System.out.println("ExampleFragment--onCreate");
	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}
		return root;
	}
	
	private void init() {
		try {
			mContext = getActivity();
			root = LayoutInflater.from(mContext).inflate(R.layout.home_tab_monitor, null);
			// The global ImageLoader must be initialized before setPicContent calls displayImage.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
			
			mListView = (SVListView) root.findViewById(R.id.transformers);
			pager = (ViewPager) root.findViewById(R.id.pager);
			ll_group = (LinearLayout) root.findViewById(R.id.ll_group);
			//初始化
			handler = new MyHandler();	
			// The callback appends to adviseList, which is assigned a few lines below, so the
			// reply is expected after init has finished.
			getAdviseList();
			
			adviseList = new ArrayList<BusinessRcommendBean>();
			childAdapter = new BusinessRecommendAdapter(mContext,adviseList);
			mListView.setAdapter(childAdapter);
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(mContext,InfomationDetailActivity.class);
					// Passes the whole list and the tapped index, and the detail screen picks the
					// item itself.
					intent.putExtra("businessRecommend", adviseList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void getAdviseList(){
			adviseMap = new HashMap<String, String>();
			adviseMap.put("userNo", Constant.mLoginBean.userNo);
			adviseMap.put("time", Constant.mLoginBean.time);
			adviseMap.put("token", Constant.mLoginBean.token);
			adviseMap.put("start", "0");
			// Requests up to 50 entries from offset 0; no further pages are fetched.
			adviseMap.put("size", "50");
			adviseMap.put("cityName", "苏州太仓");

			HttpUtils.UniteHttp("https://www.app-server.example/mobile/cityService!getAdviseList.do", adviseMap, new HttpCallBack());
	}

	@Override
	public void onDestroy() {
		// Removes the queued tick, so TaggleHandler stops moving the pager once the fragment is
		// gone.
		taggletHandler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// Shows the slider bundle's "extra" value; a missing key prints as null.
		Toast.makeText(mContext,
				slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
	}
	
	private void setPicContent(){
		// Holds one dot per image. It is final so the page listener below can recolor the dots.
		final ImageView[] imageViews = new ImageView[imgurl_list.size()];
		ll_group.removeAllViews();
		
		
		for (int i = 0; i < imgurl_list.size(); i++) {
			LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// The image is fetched by each entry's imageId; for example, imageId 42 ends the fixed
			// download URL with imgId=42.
			String url = "http://www.app-server.example/upload/test!getFileById.do?imgId="+imgurl_list.get(i).get("imageId");
			ImageView iv = new ImageView(mContext);
			iv.setLayoutParams(pa);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageLoader.getInstance().displayImage(url, iv);
			// This method does not clear mListViews, whereas ll_group is emptied at its start.
			mListViews.add(iv);
			
			//创建显示指示图标的图片
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			ImageView imageView = new ImageView(mContext);
			imageViews[i] = imageView;
			params.setMargins(5, 0, 5, 0);
			imageViews[i].setLayoutParams(params);
			// The first dot starts red, marking page 0 as current.
			if (i == 0) {
				//被选中时的图片
				imageViews[i].setBackgroundResource(R.drawable.scrollred);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.scrollwhite);// 其他页面默认的图片
			}

			ll_group.addView(imageViews[i]);
		}
		
		pager.setAdapter(new MyViewPagerAdapter(mListViews));
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				try {
					// The modulo maps a page to a dot; with 3 dots, page 4 lights dot 1. The loop
					// then turns the chosen dot red and every other dot white.
					int index = position % imageViews.length;
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[index].setBackgroundResource(R.drawable.scrollred);
						if (index != i) {
							imageViews[i].setBackgroundResource(R.drawable.scrollwhite);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	/**
	 * Adapts a fixed list of views. Each position shows the view at that index, and tapping it
	 * opens the detail screen with the imgurl_list fields at the same index.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews = new ArrayList<View>();

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(mListViews.get(position));
			// The listener is set again each time the page is instantiated, and it reads
			// imgurl_list by the same position as mListViews.
			mListViews.get(position).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,InfomationDetailActivity.class);
					try {
						intent.putExtra("imageId", (String) imgurl_list.get(position).get("imageId"));
						intent.putExtra("title", (String) imgurl_list.get(position).get("title"));
						intent.putExtra("detail", (String) imgurl_list.get(position).get("detail"));
						intent.putExtra("smallTitle", (String) imgurl_list.get(position).get("smallTitle"));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			return mListViews.get(position);
		}
		@Override
		public int getCount() {
			return mListViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the views themselves, since instantiateItem returns the view.
			return view == object;
		}
	}
	
	class HttpCallBack implements HttpUtilsCallBack{
		
		@Override
		public void startCallBack() {
			
		}

		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {
			
		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {
			JsonParser parser = new JsonParser();
			// Expects a JSON object with errorCode and, on success, a data array.
			JsonObject jsonObject = parser.parse(responseInfo.result).getAsJsonObject();
			System.out.println("返回结果:"+responseInfo.result);
			String jsonElement = jsonObject.get("errorCode").getAsString();
			// errorCode 10001 counts as success; any other code posts message 1.
			if("10001".equals(jsonElement)){
				JsonArray jsonArray = jsonObject.getAsJsonArray("data");
				
				for (int i = 0; i < jsonArray.size(); i++) {
					file_map = new HashMap<String, Object>();
					JsonElement el = jsonArray.get(i);
					businessBean = new Gson().fromJson(el, BusinessRcommendBean.class);
					// Entries whose adviseType is 竖向广告 go to the list; every other type becomes a
					// pager page.
					if(businessBean.adviseType.equals("竖向广告")){
						adviseList.add(businessBean);
					}else{
						//文件id集合
						file_map.put("imageId", businessBean.adviseImgId);
						file_map.put("title", businessBean.getTitle());
						file_map.put("detail", businessBean.detail);
						file_map.put("smallTitle", businessBean.smallTitle);
						imgurl_list.add(file_map);
					}
				}
				// Posted only after the whole array is sorted, so MyHandler sees both lists
				// complete.
				handler.sendEmptyMessage(0);
			}else{
				handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			// A network failure shows the same toast as a non-success errorCode.
			handler.sendEmptyMessage(1);
		}
	}
	
	class MyHandler	 extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setPicContent();
				
				if(childAdapter != null && adviseList != null){
					// Gives the filled adviseList to the adapter so the list redraws.
					childAdapter.refresh(adviseList);
				}
				
				pager.setFocusable(true);
				pager.setFocusableInTouchMode(true);
				pager.requestFocus();
				break;
			case 1:
				Toast.makeText(mContext, "请求失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Created at field initialization, so it is ready before onCreate calls sleep on it.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();
	class TaggleHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Shows the current index, reschedules itself for three seconds later, then advances.
			// ViewPager clamps an index past the last page, so with two pages indexes 2 and 3 show
			// page 1.
			pager.setCurrentItem(currentItem);
			taggletHandler.sleep(3000);//延时3秒钟
			if (currentItem >= 3) {//到达3时，从新赋值0，重新开始
				currentItem = 0;
			}else {
				currentItem++;
			}
		}
		/**
		 * Drops any queued message 0 before queuing a new one, so at most one tick is pending at a
		 * time.
		 */
		public void sleep(long delayMillis) {//清除以前的handler，重新发送一个
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
}
