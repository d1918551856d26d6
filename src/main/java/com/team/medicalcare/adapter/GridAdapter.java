/*
 * Renders a small preview grid of a gesture pattern. Each cell shows the checked or the plain
 * image according to its entry in the caller's string array.
 */
package com.team.medicalcare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.team.medicalcare.R;

/**
 * 手势密码小九宫格适配器，"1"为已选中，"0"为未选中
 */
public class GridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Shared with the caller and not copied: the caller writes "1" or "0" into it, then calls
	 * notifyDataSetChanged.
	 */
	private String[] gridList;

	public GridAdapter(Context context, String[] list) {
		this.gridList = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return gridList == null ? 0 : gridList.length;
	}

	@Override
	public Object getItem(int position) {
		return gridList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.locus_gridview_image, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 调用方修改数组后notifyDataSetChanged，这里每次按当前值显示
		if ("1".equals(gridList[position])) {
			// Only the exact text "1" marks a cell; null or any other value falls to the plain
			// image.
			viewHolder.img.setImageResource(R.drawable.grid_checked);
		} else {
			viewHolder.img.setImageResource(R.drawable.grid_imit);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView img;
	}
}
