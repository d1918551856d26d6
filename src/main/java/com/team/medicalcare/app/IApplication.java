/*
 * The application object that holds process-wide state. On creation it stores itself as the
 * instance returned by getInstance, caches the screen size and the saved-password preference, sets
 * the external storage path, starts the image loader, and registers a receiver for
 * system-dialog-close broadcasts. Static fields hold login, session and activity-list state that
 * other classes read directly. isLogin and setLogin only wrap the static flag.
 */
package com.team.medicalcare.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.team.medicalcare.broad.HomeKeyEventBroadCastReceiver;
import com.team.medicalcare.utils.Constant;
import com.team.medicalcare.utils.HttpUtils;
import com.team.medicalcare.utils.Logger;
import com.team.medicalcare.utils.SharedPreferencesUtil;
import com.team.medicalcare.view.wheelView.ProvinceModel;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class IApplication extends Application{
	private static IApplication myApplicationInstance;
	public SharedPreferencesUtil spUtil;
	public static int displayWidth; 
	public static int displayHeight; 
	public static final boolean debugOn = true;
	public static String token = "";
	public static String casCookie = "";
	public static String sessionId = "";
	public static String casesessionId = "";
	public static boolean isSavePassword = false;
	public static boolean isBack = false;
	public static boolean isOpenHomeLogin =  false;
	public static LinkedList<Activity> activities = new LinkedList<Activity>();
	public static boolean isLogin = false;
	
	public static int outpush = 0;
	public static long notificationId = 0;
	public static ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	
	String carNum = "";
	String countyNum = "000";
	String phoneNum;
	String carAddress;
	String errorCodeMes;
	String datetime;
	String msgs;
	
	Handler handler;
	
	final int TIME_INTERVAL = 60000;
	final double LONGEST_LOCATION = 1000.0;
	public static int timeChangeLoc = 5;
	double timeCounter = 1;
	double lat;
	double lon;
	double latOld = 0.00;
	double lonOld = 0.00;
	String province;
	String city;
	String county;
	
	@Override
	public void onCreate() {
		Logger.d( "IApplication初始化");
		// Set first, so getInstance returns this framework-created object for the rest of the
		// process.
		myApplicationInstance = this;
		spUtil = SharedPreferencesUtil.getinstance(this);
		
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();  
        displayWidth = dm.widthPixels;  
        displayHeight = dm.heightPixels;
        
        // Falls back to false when the key has never been saved.
        isSavePassword =  SharedPreferencesUtil.getinstance(this).getBoolean("isSavePassword", false);
        Constant.extDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        spUtil=SharedPreferencesUtil.getinstance(this);
        HttpUtils.initImageLoader(this);
        
        initHomeKeyEvent();
	}
	
	
	// Returns the instance set in onCreate. If it is called before onCreate has run, it builds a
	// new IApplication through its constructor, and that object has not been through onCreate.
	public static IApplication getInstance() {
		if (myApplicationInstance == null) {
			myApplicationInstance = new IApplication();
		}
		return myApplicationInstance;
	}

	private void initHomeKeyEvent(){
	    HomeKeyEventBroadCastReceiver receiver = new HomeKeyEventBroadCastReceiver();
	    // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, which
	    // includes pressing the home key.
	    registerReceiver(receiver, new IntentFilter( Intent.ACTION_CLOSE_SYSTEM_DIALOGS ));
	}

	public boolean isLogin() {
		return isLogin;
	}

	// Writes the static field, so the new value is seen through every reference and every direct
	// static read.
	public void setLogin(boolean isLogin) {
		IApplication.isLogin = isLogin;
	}
}
