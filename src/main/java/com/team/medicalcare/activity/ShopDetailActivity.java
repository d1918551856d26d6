/*
 * Shows one shop handed over as a ShopRecommendBean under the "data" extra. getIntentData stores
 * it in bean; init fills in the name, address and introduction and loads the shop image; and the
 * appointment button dials the bean's contact phone. Both init and the click listener read bean,
 * so getIntentData must run first.
 */
package com.team.medicalcare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.ShopRecommendBean;
import com.team.medicalcare.utils.IntentUtils;

public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_back;
	private TextView name, address, detail;
	private ImageView img;
	private Button appointment;
	ShopRecommendBean bean;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_shopdetail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		 // The intent must carry a serializable ShopRecommendBean under "data".
		 bean = (ShopRecommendBean)intent.getExtras().getSerializable("data");
	}

	@Override
	public void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		name = (TextView) findViewById(R.id.name);
		address = (TextView) findViewById(R.id.address);
		detail = (TextView) findViewById(R.id.detail);
		img = (ImageView) findViewById(R.id.img);
		appointment = (Button) findViewById(R.id.appointment);
		// The appointment button uses its own listener, onclick, while the back text uses the
		// activity's onClick.
		appointment.setOnClickListener(onclick);

		name.setText(bean.getShopName());
		address.setText("--"+bean.getShopAddress());
		detail.setText(bean.getShopintroduce());
		// The image address is built by appending the bean's image key as the imgId query
		// parameter; ImageLoader loads it asynchronously into img.
		String imgUrl = "http://www.medicalcare.example/upload/test!getFileById.do?imgId="+bean.getShopImgKey();
		ImageLoader.getInstance().displayImage(imgUrl, img);

	}

	@Override
	public void setListener() {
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
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;

		}
	}

	public View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.appointment) {
				String phone = bean.getContactPhone();
				IntentUtils.callPhoneDail(ShopDetailActivity.this, phone);
				}
		}
	};
	
}
