/*
 * Stand-in for the xUtils 2 class of this name, which no registry here serves: only the members
 * the app calls. UpdateUtil builds one and sends its form through HttpUtils instead.
 */
package com.lidroid.xutils.http;

public class RequestParams {
}
