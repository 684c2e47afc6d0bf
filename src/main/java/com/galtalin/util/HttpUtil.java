/*
 * Sends URL-encoded UTF-8 form POSTs with Apache HttpClient. buildPostConnection builds a new
 * client per call, routed through the system default ProxySelector, and returns the raw response.
 * post turns that response into the body string, returning null for a non-200 status or any
 * exception, and request is the same call under another name.
 */
package com.galtalin.util;

import android.util.Log;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * 向后台发送表单（UTF-8）的 POST 请求
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";

	/** 发送请求，返回后台的应答；系统设置了代理时经由代理 */
	public static HttpResponse buildPostConnection(String url, List<NameValuePair> params) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault()));
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return client.execute(post);
	}

	/** 返回应答的正文，失败时返回 null */
	public static String post(String url, List<NameValuePair> params) {
		try {
			HttpResponse response = buildPostConnection(url, params);
			// Any other status, including other 2xx codes, gives null.
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// Callers get null for both failure kinds and must check it before parsing.
			Log.e(TAG, url, e);
			return null;
		}
	}

	public static String request(String url, List<NameValuePair> params) {
		return post(url, params);
	}
}
