/*
 * Holder for one city's code, name and districts; AreaList starts as an empty list.
 */
package com.team.medicalcare.view.wheelView;

import java.util.ArrayList;

/**
 * 市
 */
public class CityModel {
	public String CityCode;
	public String CityName;
	public ArrayList<AreaModel> AreaList = new ArrayList<AreaModel>();
}
