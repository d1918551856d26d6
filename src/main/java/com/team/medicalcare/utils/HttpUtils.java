/*
 * Runs form POST requests on a new thread per call and reports back on the main thread through
 * HttpUtilsCallBack. serverUrl, driven by a system property, rewrites the scheme and host of
 * request and image URLs, and initImageLoader wires that rewrite into ImageLoader.
 */
package com.team.medicalcare.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.team.medicalcare.inter.HttpUtilsCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求：表单 POST 在后台线程执行，结果回到主线程
 */
public class HttpUtils {
	/**
	 * 设置后（如 http://127.0.0.1:8080），所有请求及图片地址的协议和主机都换成它
	 */
	public static final String SERVER_PROPERTY = "medicalcare.server";

	public static String serverUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (StringUtil.isNullOrEmpty(server)) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return server.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
	}

	/**
	 * 图片也按 serverUrl 下载，在 HomeFragment 初始化 ImageLoader 之前调用
	 */
	public static void initImageLoader(Context context) {
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Every network image URI passes through serverUrl before it is
						// downloaded.
						return super.getStreamFromNetwork(serverUrl(imageUri), extra);
					}
				}).build());
	}

	public static void UniteHttp(final String url, final Map<String, String> params, final HttpUtilsCallBack callBack) {
		// startCallBack runs synchronously on the caller's thread, before any network work.
		callBack.startCallBack();
		// Results are posted to the main looper, so callbacks may touch views whatever thread
		// called this.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = post(serverUrl(url), params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.successCallBack(new ResponseInfo<String>(result));
						}
					});
				} catch (final IOException e) {
					// Only IOException reaches failCallBack; that includes timeouts and non-200
					// responses.
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.failCallBack(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Null values are sent as empty; for example, {a="x y", b=null} encodes to "a=x+y&b="
			// in map iteration order.
			String value = entry.getValue() == null ? "" : entry.getValue();
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading each give up after 15 seconds and raise an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, such as 404, becomes the IOException "HTTP 404".
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			// The whole body is buffered, then decoded as UTF-8.
			return body.toString("UTF-8");
		} finally {
			// Runs whether the request succeeded or threw.
			conn.disconnect();
		}
	}
}
