/*
 * Wraps a string map so it can travel in a Bundle as Serializable; serialization succeeds only if
 * the wrapped map itself is serializable.
 */
package com.team.medicalcare.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 通过 Bundle 传递请求参数
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, String> stringMap;

	public Map<String, String> getStringMap() {
		return stringMap;
	}

	public void setStringMap(Map<String, String> stringMap) {
		this.stringMap = stringMap;
	}
}
