/*
 * Stand-in for the xUtils 2 class of this name, which no registry here serves: only the members
 * the app calls. A request that failed before an answer came back.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
