/*
 * Shows a static about-us screen from its layout; the only action is the back text, whose click
 * finishes the activity.
 */
package com.team.medicalcare.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.team.medicalcare.R;
import com.team.medicalcare.app.BaseActivity;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;


    @Override
    public void loadXml() {
        setContentView(R.layout.activity_aboutus);
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        tv_back = (TextView) findViewById(R.id.tv_back);
    }

    /**
     * Relies on init having already assigned tv_back, otherwise the listener call fails on null.
     */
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
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
