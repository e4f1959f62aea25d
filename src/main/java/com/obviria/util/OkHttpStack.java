/*
 * Keeps Volley's HttpURLConnection-based stack but opens each connection through OkHttp's URL
 * factory. One client is created per stack and shared by all of that stack's connections.
 */
package com.obviria.util;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Volley's HurlStack with its connections opened by OkHttp.
 */
public class OkHttpStack extends HurlStack {
	private final OkUrlFactory mFactory = new OkUrlFactory(new OkHttpClient());

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return mFactory.open(url);
	}
}
