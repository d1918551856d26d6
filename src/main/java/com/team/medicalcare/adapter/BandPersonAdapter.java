/*
 * Binds BandPersonBean records to item_bandperson rows showing amount, time and type. Row views
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.team.medicalcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.bean.BandPersonBean;

import java.util.ArrayList;

/**
 * 充值记录适配器
 */
public class BandPersonAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<BandPersonBean> viewList;

	/**
	 * Holds whichever item was bound last; every getView call overwrites it.
	 */
	private BandPersonBean itembean;

	public BandPersonAdapter(Context context, ArrayList<BandPersonBean> list) {
		this.viewList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still need a non-null list for any
		// position they are asked for.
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
			convertView = inflater.inflate(R.layout.item_bandperson, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

			convertView.setTag(viewHolder);
		} else {
			// Recycled rows already carry their holder, so the findViewById lookups run once per
			// inflated view.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		itembean = viewList.get(position);

		// Wraps the amount in currency text; for example, addMoney "50" shows as "¥50 元".
		viewHolder.tv_money.setText("¥" + itembean.addMoney + " 元");
		viewHolder.tv_time.setText(itembean.addTime);
		viewHolder.tv_name.setText(itembean.addType);

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_money,tv_time,tv_name;
	}
}
