/*
 * Hosts the four main screens as fragments in a tab host whose tab strip is hidden, so a bottom
 * radio group does the switching. On creation it starts a version check, builds the tabs, loads
 * the province, city and district tree from a bundled SQLite file and stores the province list on
 * IApplication. A tab change goes through onCheckedChanged, which detaches every known fragment
 * and then attaches or adds only the chosen one. The back key needs two presses within two seconds
 * to close the screen, and each resume passes the context to the gesture password check.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.team.medicalcare.R;
import com.team.medicalcare.app.IApplication;
import com.team.medicalcare.bean.BaseBean;
import com.team.medicalcare.bean.Version;
import com.team.medicalcare.fragment.CenterFragment;
import com.team.medicalcare.fragment.HomeFragment;
import com.team.medicalcare.fragment.ServiceFragment;
import com.team.medicalcare.fragment.ShopFragment;
import com.team.medicalcare.inter.HttpUtilsCallBack;
import com.team.medicalcare.utils.CommonUtils;
import com.team.medicalcare.utils.CustomerLogUtils;
import com.team.medicalcare.utils.ToastAlone;
import com.team.medicalcare.utils.UpdateUtil;
import com.team.medicalcare.view.wheelView.AreaModel;
import com.team.medicalcare.view.wheelView.CityModel;
import com.team.medicalcare.view.wheelView.ProvinceModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 所有着陆页总控类
 */
public class HomeFragmentHost extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentTabHost mTabHost;
	private RadioButton radio_home, radio_service, radio_shop, radio_center;
	private RadioGroup radioGroup;
	private UpdateUtil mUpdateUtil;
	private Context mContext;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 puts the first press
	 * in the toast branch.
	 */
	private long mExitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		checkVersionFromNet();
		InitView();

	}

	private void checkVersionFromNet() {
		mUpdateUtil = new UpdateUtil(this);
		mUpdateUtil.checkVersion();
	}

	private void InitView() {
		mContext = this;
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		radio_home = (RadioButton) findViewById(R.id.radio_home);
		radio_service = (RadioButton) findViewById(R.id.radio_service);
		radio_shop = (RadioButton) findViewById(R.id.radio_shop);
		radio_center = (RadioButton) findViewById(R.id.radio_center);

		// The tab host must be set up with the fragment manager and the content frame before any
		// tab can be added.
		mTabHost.setup(this, getSupportFragmentManager(),
				android.R.id.tabcontent);

		// With the tab widget gone, the radio buttons are the only way to change tabs.
		mTabHost.getTabWidget().setVisibility(View.GONE); // 设置不显示
		mTabHost.addTab(mTabHost.newTabSpec("home").setIndicator("home"),
				HomeFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("service").setIndicator("service"),
				ServiceFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("shop").setIndicator("shop"),
				ShopFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("center").setIndicator("center"),
				CenterFragment.class, null);

		// Home is the starting tab, and its button is checked before the listener below is
		// registered, so this first check does not run onCheckedChanged.
		mTabHost.setCurrentTabByTag("home");
		((RadioButton) findViewById(R.id.radio_home)).setChecked(true);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);

		// 获得地区列表
		readAreasFromDataBase();

		/**
		 * 初始化较全的地区列表
		 */
		IApplication.provinces = provinces;
		// 设置RadioButton图标大小
		Resources res = getResources();
		// setCompoundDrawables draws with each drawable's own bounds, so the bounds set below must
		// be in place first; 1 to 50 gives a 49 by 49 pixel icon.
		Drawable sy = res.getDrawable(R.drawable.sy);
		Drawable xf = res.getDrawable(R.drawable.xf);
		Drawable sh = res.getDrawable(R.drawable.sh);
		Drawable grzx = res.getDrawable(R.drawable.grzx);

		radio_home = (RadioButton) findViewById(R.id.radio_home);
		radio_service = (RadioButton) findViewById(R.id.radio_service);
		radio_shop = (RadioButton) findViewById(R.id.radio_shop);
		radio_center = (RadioButton) findViewById(R.id.radio_center);
		// 设置图标的大小
		sy.setBounds(1, 1, 50, 50);
		xf.setBounds(1, 1, 50, 50);
		sh.setBounds(1, 1, 50, 50);
		grzx.setBounds(1, 1, 50, 50);

		radio_home.setCompoundDrawables(null, sy, null, null);
		radio_service.setCompoundDrawables(null, xf, null, null);
		radio_shop.setCompoundDrawables(null, sh, null, null);
		radio_center.setCompoundDrawables(null, grzx, null, null);

	}

	/**
	 * Detaches every fragment the manager already holds, then attaches the chosen one, or adds a
	 * new instance under its tag the first time, all in one transaction. A detached fragment stays
	 * in the manager, so a later attach reuses that instance. An id outside the four cases only
	 * detaches, and nothing is shown.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		/**
		 * 筛选已经添加的fragment，分别设置隐藏或显示状态
		 */
		FragmentManager fm = getSupportFragmentManager();
		Fragment home = fm.findFragmentByTag("home");
		Fragment service = fm.findFragmentByTag("service");
		Fragment shop = fm.findFragmentByTag("shop");
		Fragment center = fm.findFragmentByTag("center");
		FragmentTransaction ft = fm.beginTransaction();
		if (home != null)
			ft.detach(home);
		if (service != null)
			ft.detach(service);
		if (shop != null)
			ft.detach(shop);
		if (center != null)
			ft.detach(center);
		switch (checkedId) {
		case R.id.radio_home:
			if (home == null) {
				ft.add(android.R.id.tabcontent, new HomeFragment(), "home");
			} else
				ft.attach(home);
			mTabHost.setCurrentTabByTag("home");
			break;
		case R.id.radio_service:
			if (service == null)
				ft.add(android.R.id.tabcontent, new ServiceFragment(),
						"service");
			else
				ft.attach(service);
			mTabHost.setCurrentTabByTag("service");
			break;
		case R.id.radio_shop:
			if (shop == null)
				ft.add(android.R.id.tabcontent, new ShopFragment(), "shop");
			else
				ft.attach(shop);
			mTabHost.setCurrentTabByTag("shop");
			break;
		case R.id.radio_center:
			if (center == null)
				ft.add(android.R.id.tabcontent, new CenterFragment(), "center");
			else
				ft.attach(center);
			mTabHost.setCurrentTabByTag("center");
			break;
		}

		ft.commit();

	}

	/**
	 * Filled by readAreasFromDataBase; provinces is the same list object later stored on
	 * IApplication.
	 */
	ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	ArrayList<CityModel> citys = new ArrayList<CityModel>();
	ArrayList<AreaModel> areas = new ArrayList<AreaModel>();

	/***
	 * 从数据库获取省市区域数据
	 */
	public void readAreasFromDataBase() {
		// Reads the District, City and Province tables in full, then links the rows by position: a
		// child whose parent code, parsed as an int, equals n joins the n-th parent in cursor
		// order. For example, a district with CityId "3" is added to the city at index 2. A code
		// that is not a number makes Integer.parseInt throw.
		ProvinceModel Province = new ProvinceModel();
		CityModel City = new CityModel();
		AreaModel Area = new AreaModel();
		DataManager dbmanager = new DataManager(this);
		SQLiteDatabase db = dbmanager.openDatabase();
		Cursor cur = db.query("District", null, null, null, null, null, null);
		while (cur.moveToNext()) {
			Area = new AreaModel();
			// AreaCode holds the district's parent city id, not a code of its own.
			Area.AreaCode = cur.getString(cur.getColumnIndex("CityId"))
					.toString();
			Area.AreaName = cur.getString(cur.getColumnIndex("Name")).toString();
			areas.add(Area);

		}
		cur.close();
		cur = db.query("City", null, null, null, null, null, null);
		while (cur.moveToNext()) {
			City = new CityModel();
			// CityCode holds the parent province id.
			City.CityCode = cur.getString(cur.getColumnIndex("ProvinceId"))
					.toString();
			City.CityName = cur.getString(cur.getColumnIndex("Name"))
					.toString();
			citys.add(City);

		}
		cur.close();
		cur = db.query("Province", null, null, null, null, null, null);
		while (cur.moveToNext()) {
			Province = new ProvinceModel();
			// Linking below uses list position, not this Orderid value.
			Province.ProvinceCode = cur.getString(cur.getColumnIndex("Orderid"))
					.toString();
			Province.ProvinceName = cur.getString(cur.getColumnIndex("Name"))
					.toString();
			provinces.add(Province);

		}
		cur.close();
		db.close();
		// Positions count from 1 in the comparison, so index i matches code i + 1.
		for (int i = 0; i < citys.size(); i++) {
			for (int j = 0; j < areas.size(); j++) {
				if (Integer.parseInt(areas.get(j).AreaCode) == (i + 1)) {
					citys.get(i).AreaList.add(areas.get(j));
				}
			}
		}
		for (int i = 0; i < provinces.size(); i++) {
			for (int j = 0; j < citys.size(); j++) {
				if (Integer.parseInt(citys.get(j).CityCode) == (i + 1)) {
					provinces.get(i).CityList.add(citys.get(j));
				}
			}
		}

	}

	/**
	 * Being a non-static inner class, its field initializers call getPackageName on the enclosing
	 * activity.
	 */
	public class DataManager {

		final int BUFFER_SIZE = 500000;

		private Context mContext = null;

		final String DB_NAME = "areas";

		private SQLiteDatabase database;
		final String PACKAGE_NAME = getPackageName();
		final String DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ PACKAGE_NAME;

		DataManager(Context context) {
			this.mContext = context;
		}

		public SQLiteDatabase openDatabase() {
			database = this.openDatabase(DB_PATH + "/" + DB_NAME);
			return database;
		}

		/**
		 * Copies the raw areas resource to the target path only when that file does not exist, so
		 * an existing file is opened as it is. On FileNotFoundException or IOException it logs the
		 * error and returns null.
		 */
		private SQLiteDatabase openDatabase(String dbfile) {
			SQLiteDatabase database = null;
			try {
				if (!(new File(dbfile).exists())) {

					InputStream is = this.mContext.getResources()
							.openRawResource(R.raw.areas);
					FileOutputStream fos = new FileOutputStream(dbfile);

					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();
				}
				database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
				return database;
			} catch (FileNotFoundException e) {
				Log.e("Database", "File not found");
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("Database", "IO exception");
				e.printStackTrace();
			}
			return database;
		}
	}

	/**
	 * On success it parses the body as BaseBean<Version>, using a TypeToken so that Gson keeps the
	 * generic type, and prints only the error code; parse errors are caught and printed.
	 */
	class HttpCallBack implements HttpUtilsCallBack {

		@Override
		public void startCallBack() {
		}

		@Override
		public void loadingCallBack(long total, long current, boolean isUploading) {

		}

		@Override
		public void successCallBack(ResponseInfo<String> responseInfo) {

			try {
				Gson gson = new Gson();
				BaseBean<Version> baseBean = gson.fromJson(
						responseInfo.result,
						new TypeToken<BaseBean<Version>>() {
						}.getType());

				System.out.println("successCallBack::Version-----------------"
						+ baseBean.getErrorCode());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void failCallBack(HttpException error, String msg) {
			CustomerLogUtils.e(error.getMessage());
			System.out
					.println("successCallBack::failCallBack-----------------");
		}

	};

	/**
	 * Only the first event of a back press is handled; held-key repeats and other keys return
	 * false. Presses more than 2000 ms apart reset mExitTime and show the toast, and a closer one
	 * finishes. Presses at 10000 and 11500 ms differ by 1500, so the second one closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			// Set on every handled back press while a password is saved, including one that only
			// shows the toast.
			if(IApplication.isSavePassword){
				IApplication.isBack= true;
			}
			if (System.currentTimeMillis() - mExitTime > 2 * 1000) {
				mExitTime = System.currentTimeMillis();
				ToastAlone.showToast(mContext, "再按一次退出程序", Toast.LENGTH_LONG);
			} else {
				finish();

			}

		} else
			flag = false;
		return flag;
	}
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("HomeFragmentHost:::onResumeonResumeon-----------------");
		// mContext is assigned in InitView during onCreate, so it is already set when onResume
		// runs.
		CommonUtils.DealGeatherPassword(mContext);
	}
}
