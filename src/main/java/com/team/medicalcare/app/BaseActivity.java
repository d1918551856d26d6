/*
 * Fixes the setup order for every page: subclasses fill in six hooks, and onCreate runs them once,
 * in sequence, after recording the page in mActivity.
 */
package com.team.medicalcare.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有页面的基类：onCreate 中依次调用 loadXml、getIntentData、init、setListener、setData、setOther
 */
public abstract class BaseActivity extends Activity {
	/**
	 * 最近创建的页面
	 */
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		// The layout loads first so that init can find views; listeners and data follow once the
		// views exist.
		loadXml();
		getIntentData(savedInstanceState);
		init();
		setListener();
		setData();
		setOther();
	}

	/**
	 * 加载布局
	 */
	public abstract void loadXml();

	/**
	 * 读取启动页面的数据
	 */
	public abstract void getIntentData(Bundle savedInstanceState);

	/**
	 * 初始化控件
	 */
	public abstract void init();

	/**
	 * 设置监听
	 */
	public abstract void setListener();

	/**
	 * 填充数据
	 */
	public abstract void setData();

	/**
	 * 其他操作
	 */
	public abstract void setOther();
}
