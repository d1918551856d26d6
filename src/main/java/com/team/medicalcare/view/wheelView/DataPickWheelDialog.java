/*
 * A bottom popup with up to three NumberPickers that select a province, a city and a district from
 * the ProvinceModel tree given to the constructor. Choosing a province refills the city picker,
 * which in turn refills the district picker. Each refill resets the lower pickers to their first
 * entry, so the three indices always point into the currently selected branch. The confirm button
 * reports the three picker indices to the OnChangedListener, and cancel dismisses the popup.
 */
package com.team.medicalcare.view.wheelView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.team.medicalcare.R;

import java.util.ArrayList;

/**
 * 省、市、区选择弹窗
 */
public class DataPickWheelDialog extends PopupWindow implements
		View.OnClickListener {

	/**
	 * The caller's list is kept by reference, and all picker indices refer to positions in it.
	 */
	private ArrayList<ProvinceModel> mProvinces;
	private NumberPicker np_province;
	private NumberPicker np_city;
	private NumberPicker np_area;
	private OnChangedListener mListener;

	/**
	 * @param count 显示几个滚轮，3为省、市、区
	 */
	public DataPickWheelDialog(Activity activity,
			ArrayList<ProvinceModel> provinces, int count) {
		super(activity);
		this.mProvinces = provinces;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.public_picker_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		// The layout ids year, month and day are reused for province, city and district.
		np_province = (NumberPicker) view.findViewById(R.id.year);
		np_city = (NumberPicker) view.findViewById(R.id.month);
		np_area = (NumberPicker) view.findViewById(R.id.day);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);

		// 不弹出输入法编辑
		np_province.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_city.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		np_area.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// A count of 3 shows all three pickers, 2 hides the district picker, and 1 or less hides
		// both the city and district pickers. Hidden pickers are still filled and keep index 0.
		if (count < 3) {
			np_area.setVisibility(View.GONE);
		}
		if (count < 2) {
			np_city.setVisibility(View.GONE);
		}

		String[] names = new String[mProvinces.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = mProvinces.get(i).ProvinceName;
		}
		fillPicker(np_province, names);
		// Fills the city and district pickers for the first province, matching the province
		// picker's starting value of 0.
		fillCity(0);

		np_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The city picker goes back to 0, so the district picker is refilled from the
				// first city of the new province.
				fillCity(newVal);
			}
		});
		np_city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// The province is read from its picker, since this callback only supplies the city
				// index.
				fillArea(np_province.getValue(), newVal);
			}
		});
	}

	/**
	 * 按所选省份刷新城市，城市回到第一个
	 */
	private void fillCity(int provinceIndex) {
		ArrayList<CityModel> cities = new ArrayList<CityModel>();
		// If the index is out of range, for example 0 when the province list is empty, the empty
		// list is kept, and fillPicker turns it into a single blank entry.
		if (provinceIndex < mProvinces.size()) {
			cities = mProvinces.get(provinceIndex).CityList;
		}
		String[] names = new String[cities.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cities.get(i).CityName;
		}
		fillPicker(np_city, names);
		// This call is explicit because setValue does not fire the city picker's change listener.
		fillArea(provinceIndex, 0);
	}

	/**
	 * 按所选城市刷新区县，区县回到第一个
	 */
	private void fillArea(int provinceIndex, int cityIndex) {
		ArrayList<AreaModel> areas = new ArrayList<AreaModel>();
		// Both indices are checked, so a province with no cities gives an empty district list
		// instead of an index error.
		if (provinceIndex < mProvinces.size()
				&& cityIndex < mProvinces.get(provinceIndex).CityList.size()) {
			areas = mProvinces.get(provinceIndex).CityList.get(cityIndex).AreaList;
		}
		String[] names = new String[areas.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = areas.get(i).AreaName;
		}
		fillPicker(np_area, names);
	}

	/**
	 * 先清空显示值再改最大值，否则数组长度与范围不符会抛异常
	 */
	private void fillPicker(NumberPicker picker, String[] values) {
		// An empty array becomes one blank entry, so the max value is 0 rather than -1.
		if (values.length == 0) {
			values = new String[] { "" };
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// setValue does not notify the OnValueChangeListener, so callers refill the pickers below
		// by hand.
		picker.setValue(0);
		// This is set after the range, because changing the min and max values re-evaluates
		// wrapping.
		picker.setWrapSelectorWheel(false);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_datetime_cancel:
			dismiss();
			break;
		case R.id.btn_datetime_sure:
			if (mListener != null) {
				// Sends the raw indices; a hidden picker reports 0. For a province that has no
				// cities, the city and district indices are 0 although no such entry exists.
				mListener.onChanged(np_province.getValue(), np_city.getValue(),
						np_area.getValue());
			}
			break;
		default:
			break;
		}
	}

	public interface OnChangedListener {
		/**
		 * The arguments are indices into the province list, then that province's CityList, then
		 * that city's AreaList.
		 */
		public void onChanged(int proinx, int cityinx, int coninx);
	}
}
