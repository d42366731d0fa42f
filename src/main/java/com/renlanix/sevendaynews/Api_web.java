/*
 * Holds one AsyncHttpClient for the whole process; get hands the URL, parameters and handler
 * straight to it, and the answer arrives later through the handler's callbacks.
 */
package com.renlanix.sevendaynews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The app's one HTTP client, for the calls to the backend.
 */
public class Api_web {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
}
