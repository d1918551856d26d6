/*
 * Stand-in for the xUtils 2 class of this name, which no registry here serves: only the members
 * the app calls. The body of a finished request.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
