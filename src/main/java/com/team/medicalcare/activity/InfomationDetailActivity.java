/*
 * Shows one information item's picture, title, subtitle and detail text, all read from the
 * launching Intent. setData picks the source. If a non-empty "imageId" extra is present, it uses
 * the plain "detail", "smallTitle" and "title" extras. Otherwise it reads a serialized list of
 * BusinessRcommendBean and an index, and shows that element. The back view just finishes the
 * activity.
 */
package com.team.medicalcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;
import com.team.medicalcare.bean.BusinessRcommendBean;

import java.util.List;

/**
 * 资讯详情
 */
public class InfomationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_back;
	private TextView tv_content;
	private TextView tv_titleContent;
	private TextView tv_title;
	private ImageView iv_image;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_infomationdetail);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_titleContent = (TextView) findViewById(R.id.tv_titleContent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_image = (ImageView) findViewById(R.id.iv_imageView);
	}

	@Override
	public void setListener() {
		tv_back.setOnClickListener(this);
	}

	@Override
	public void setData() {

		String imageId = getIntent().getStringExtra("imageId");

		// A null and an empty imageId both go to the list branch, so a caller must supply either a
		// non-empty imageId or the list together with a position.
		if (imageId != null && !"".equals(imageId)) {

			String detail = getIntent().getStringExtra("detail");
			String smallTitle = getIntent().getStringExtra("smallTitle");
			String title = getIntent().getStringExtra("title");

			// The image URL is a fixed query prefix with the id appended, and Universal Image
			// Loader fetches it asynchronously into iv_image.
			ImageLoader.getInstance().displayImage(
					"http://www.medicalcare.example/upload/test!getFileById.do?imgId=" + imageId,
					iv_image);
			tv_title.setText(title);
			tv_titleContent.setText(smallTitle);
			tv_content.setText(detail);
		} else {
			// The cast is unchecked. A missing "position" extra defaults to 0 and shows the first
			// element; a missing list or an out-of-range position throws at the first get call
			// below.
			@SuppressWarnings("unchecked")
			List<BusinessRcommendBean> businessRecommend = (List<BusinessRcommendBean>) getIntent()
					.getSerializableExtra("businessRecommend");
			int position = getIntent().getIntExtra("position", 0);

			ImageLoader.getInstance().displayImage(
					"http://www.medicalcare.example/upload/test!getFileById.do?imgId="
							+ businessRecommend.get(position).adviseImgId, iv_image);
			tv_title.setText(businessRecommend.get(position).getTitle());
			tv_titleContent.setText(businessRecommend.get(position).smallTitle);
			tv_content.setText(businessRecommend.get(position).detail);
		}
	}

	@Override
	public void setOther() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back only closes the screen and returns no result to the caller.
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
	}

}
