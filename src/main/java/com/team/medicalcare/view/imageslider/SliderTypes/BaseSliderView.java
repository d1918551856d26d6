/*
 * One page of the image slider, which carries a Bundle that callers fill with extra data for the
 * page. The Bundle is created on first access, so every later call returns that same instance.
 */
package com.team.medicalcare.view.imageslider.SliderTypes;

import android.os.Bundle;

/**
 * 轮播图的一页，附带一个Bundle存放额外数据
 */
public abstract class BaseSliderView {

	private Bundle mBundle;

	public Bundle getBundle() {
		if (mBundle == null) {
			mBundle = new Bundle();
		}
		return mBundle;
	}

	public interface OnSliderClickListener {
		public void onSliderClick(BaseSliderView slider);
	}
}
