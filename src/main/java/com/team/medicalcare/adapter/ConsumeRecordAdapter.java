/*
 * Adapter that binds a list of ConsumeRecordBean to rows of item_consumerecord, showing shop name,
 * amount, time and pay type. getView inflates a row only when no recycled view is given, and keeps
 * that row's four text views in a ViewHolder tag for reuse.
 */
package com.team.medicalcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.bean.ConsumeRecordBean;

import java.util.ArrayList;

/**
 * 消费记录适配器
 */
public class ConsumeRecordAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	private ArrayList<ConsumeRecordBean> viewList;

	/**
	 * Set on every getView call to the bean for that position; it only carries data between the
	 * lines of one call.
	 */
	private ConsumeRecordBean itembean;

	public ConsumeRecordAdapter(Context context, ArrayList<ConsumeRecordBean> list) {
		this.viewList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_consumerecord, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_consumename);
			viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_consumemoney);
			viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_consumetime);
			viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_consumetype);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		itembean = viewList.get(position);

		viewHolder.tv_name.setText(itembean.shopName);
		// The amount gets a fixed ".00" suffix: a cardMoney of 25 shows as "¥25.00 元".
		viewHolder.tv_amount.setText("¥"+itembean.cardMoney+".00 元");
		viewHolder.tv_date.setText(itembean.consumeTime);
		viewHolder.tv_state.setText(itembean.payType);

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_name,tv_amount,tv_date,tv_state;
	}
}
