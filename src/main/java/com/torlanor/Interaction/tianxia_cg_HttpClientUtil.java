/*
 * Sends a form POST through one shared OkHttp client and returns the response body as a string.
 */
package com.torlanor.Interaction;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.List;

public class tianxia_cg_HttpClientUtil {
	private static OkHttpClient client = new OkHttpClient();

	/**
	 * 同步POST表单(params可为null), 返回内容; 请求失败时返回null. 不能在主线程调用.
	 */
	public static String postHttpToString(String url, List<NameValuePair> params) {
		FormEncodingBuilder body = new FormEncodingBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				body.add(pair.getName(), pair.getValue());
			}
		}
		try {
			// execute() blocks until the response arrives. The body is returned whatever the HTTP
			// status, and only an IOException yields null.
			return client.newCall(new Request.Builder().url(url).post(body.build()).build()).execute().body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
