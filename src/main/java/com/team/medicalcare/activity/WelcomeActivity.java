/*
 * Routes the app at launch. setData starts a background thread that reads the "isFirst" flag,
 * which defaults to true. On the first launch it waits two seconds, clears the flag and opens
 * GuideActivity; otherwise it opens AccountLoginActivity at once, and both paths then finish this
 * screen. The thread uses sharedpreferencesutil, so init must run before setData.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.utils.SharedPreferencesUtil;

public class WelcomeActivity extends BaseActivity {
	private Context mContext;
	private SharedPreferencesUtil sharedpreferencesutil;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		mContext = this;
		sharedpreferencesutil = SharedPreferencesUtil.getinstance(mActivity);

	}

	@Override
	public void setListener() {

	}

	@Override
	public void setData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 判断第一次进入应用显示引导页
				if (sharedpreferencesutil.getBoolean("isFirst", true)) {
					try {
						// The pause happens only on the first launch; an interruption is logged
						// and navigation still goes ahead.
						Thread.sleep(2000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(WelcomeActivity.this,
							GuideActivity.class);
					// Clearing the flag before leaving sends the next launch to the login branch.
					sharedpreferencesutil.setBoolean("isFirst", false);
					startActivity(intent);
					WelcomeActivity.this.finish();
					return;

				} else {
					Intent intent = new Intent(WelcomeActivity.this,
							AccountLoginActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}
			}
		}).start();

	}

	@Override
	public void setOther() {

	}

}
