/*
 * Plain holder for one district's code and name, kept in a CityModel's AreaList.
 */
package com.team.medicalcare.view.wheelView;

/**
 * 区县
 */
public class AreaModel {
	public String AreaCode;
	public String AreaName;
}
