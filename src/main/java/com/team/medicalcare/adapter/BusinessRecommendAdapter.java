/*
 * Binds BusinessRcommendBean entries to item_businesscommand rows with image, title and subtitle.
 * Each row takes its picture either from a bundled resource or, through ImageLoader, from the
 * server by image id.
 */
package com.team.medicalcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.team.medicalcare.R;
import com.team.medicalcare.bean.BusinessRcommendBean;

import java.util.ArrayList;

/**
 * 推荐商家(广告)适配器
 */
public class BusinessRecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BusinessRcommendBean> viewList;

	/**
	 * Last bound item; it is reassigned on every getView call.
	 */
	private BusinessRcommendBean itembean;

	public BusinessRecommendAdapter(Context context, ArrayList<BusinessRcommendBean> list) {
		this.viewList = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据并刷新
	 */
	public void refresh(ArrayList<BusinessRcommendBean> list) {
		// The new list replaces the old reference and is not copied, so later in-place edits by
		// the caller appear on the next redraw.
		this.viewList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_businesscommand, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		itembean = viewList.get(position);

		// 本地条目用图片资源，服务器条目按图片 id 下载
		if (itembean.imageRes != 0) {
			viewHolder.img.setImageResource(itembean.imageRes);
		} else {
			// An imageRes of 0 marks a server entry, fetched by adviseImgId through ImageLoader.
			// When HttpUtils.initImageLoader configured ImageLoader, its downloader routes this
			// URL through serverUrl.
			ImageLoader.getInstance().displayImage(
					"http://www.app-server.example/upload/test!getFileById.do?imgId=" + itembean.adviseImgId,
					viewHolder.img);
		}
		viewHolder.tv_title.setText(itembean.getTitle());
		viewHolder.tv_content.setText(itembean.smallTitle);

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
		TextView tv_title,tv_content;
	}
}
