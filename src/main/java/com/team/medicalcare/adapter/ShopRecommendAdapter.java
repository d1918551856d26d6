/*
 * Lists ShopRecommendBean shops in item_shopcommand rows showing name, address and introduction.
 * The caller replaces the list with refresh, or reads the live list through getList to reach the
 * item at a position.
 */
package com.team.medicalcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.bean.ShopRecommendBean;

import java.util.ArrayList;

/**
 * 商家列表适配器
 */
public class ShopRecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<ShopRecommendBean> viewList;

	/**
	 * Last bound item; it refers to the row bound most recently, not to any selection.
	 */
	private ShopRecommendBean itembean;

	public ShopRecommendAdapter(Context context, ArrayList<ShopRecommendBean> list) {
		this.viewList = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 替换数据并刷新
	 */
	public void refresh(ArrayList<ShopRecommendBean> list) {
		this.viewList = list;
		notifyDataSetChanged();
	}

	/**
	 * 当前显示的数据
	 */
	public ArrayList<ShopRecommendBean> getList() {
		// Returns the adapter's own list. Changing it in place needs a notifyDataSetChanged call
		// before the rows catch up.
		return viewList;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so refresh(null) empties the view.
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
			convertView = inflater.inflate(R.layout.item_shopcommand, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.address);
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.detail);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		itembean = viewList.get(position);

		viewHolder.tv_name.setText(itembean.getShopName());
		viewHolder.tv_address.setText(itembean.getShopAddress());
		viewHolder.tv_detail.setText(itembean.getShopintroduce());

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name,tv_address,tv_detail;
	}
}
