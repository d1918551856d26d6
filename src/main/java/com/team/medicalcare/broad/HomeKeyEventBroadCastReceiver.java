/*
 * Stores isShowGestureView as true when the system closes dialogs because of a Home press.
 * CommonUtils.DealGeatherPassword reads that flag; any other close reason leaves it unchanged.
 */
package com.team.medicalcare.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.team.medicalcare.utils.SharedPreferencesUtil;

/**
 * 监听 Home 键：按下后记下需要显示手势密码，回到应用时显示手势解锁
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			SharedPreferencesUtil.getinstance(context).setBoolean("isShowGestureView", true);
		}
	}
}
