/*
 * Lets a ListView sit inside a ScrollView by measuring it at full content height, so every row is
 * laid out and the outer ScrollView does the scrolling.
 */
package com.team.medicalcare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中使用的ListView，测量时展开全部行
 */
public class SVListView extends ListView {

	public SVListView(Context context) {
		super(context);
	}

	public SVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SVListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给一个足够大的AT_MOST，让ListView量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Shifting right by 2 keeps the size within the bits MeasureSpec reserves for size, since
		// its top two bits hold the mode. The width spec from the parent is passed on unchanged.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
