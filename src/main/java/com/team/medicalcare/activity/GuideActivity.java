/*
 * Shows a swipeable run of full-screen images from GUIDES in a ViewPager. onCreate calls init
 * before setData, so the pager is found before GuideAdapter is attached. Only the last page reacts
 * to a tap.
 */
package com.team.medicalcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;

/**
 * 首次启动的引导页：三张图片，点击最后一张进入登录
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Array order is page order, and the array length is the page count.
	 */
	private static final int[] GUIDES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	private ViewPager mViewPager;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {
		mViewPager.setAdapter(new GuideAdapter());
	}

	@Override
	public void setOther() {

	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are not recycled: each call builds a new ImageView, and destroyItem removes it
			// again.
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(GUIDES[position]);
			if (position == GUIDES.length - 1) {
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(GuideActivity.this, AccountLoginActivity.class));
						// finish() takes the guide off the back stack, so Back from the login page
						// does not return here.
						finish();
					}
				});
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
