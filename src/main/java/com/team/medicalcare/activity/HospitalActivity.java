/*
 * Lists recommended medical businesses through BusinessRecommendAdapter, using nine entries built
 * in memory that share the same logo, name and slogan. Tapping any row opens
 * HospitalDetailActivity with no extras, so the detail screen cannot tell which row was chosen.
 * The back text closes the screen.
 */
package com.team.medicalcare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.adapter.BusinessRecommendAdapter;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BusinessRcommendBean;

import java.util.ArrayList;

public class HospitalActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private TextView tv_back;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_hospital);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		mContext=this;
		tv_back=(TextView)findViewById(R.id.tv_back);
		// The list and the adapter exist only in this method, and the ListView keeps the adapter.
		ListView mListView = (ListView) findViewById(R.id.transformers);
		ArrayList<BusinessRcommendBean> mList = new ArrayList<BusinessRcommendBean>();
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		mList.add(new BusinessRcommendBean(R.drawable.logo, "慈铭体检中心", "早诊断，早发现，早治疗"));
		BaseAdapter mAdapter = new BusinessRecommendAdapter(
				mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position and id are ignored, so every row opens the same screen.
				startActivity(new Intent(mContext,HospitalDetailActivity.class));
			}

		});

	}

	@Override
	public void setListener() {
		// tv_back is bound in init, which has to run before this.
		tv_back.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View v) {
		// tv_back is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}

	}

}
