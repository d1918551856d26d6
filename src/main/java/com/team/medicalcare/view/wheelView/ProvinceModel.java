/*
 * Holds one province's code and name, plus its cities, starting empty.
 */
package com.team.medicalcare.view.wheelView;

import java.util.ArrayList;

/**
 * 省
 */
public class ProvinceModel {
	public String ProvinceCode;
	public String ProvinceName;
	public ArrayList<CityModel> CityList = new ArrayList<CityModel>();
}
