/*
 * Turns a Volley response into an object of the given class. The body bytes are decoded with the
 * charset named in the response headers, then parsed by a single shared Gson. Success is handed to
 * the listener on delivery. A decoding or syntax failure becomes a ParseError, which Volley routes
 * to the error listener.
 */
package com.obviria.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A Volley request whose response body is parsed by Gson into the given class. Non-null params
 * are sent as the form body.
 */
public class GsonRequest<T> extends Request<T> {
	/**
	 * A Gson instance holds no per-request state, so one serves every request of every type.
	 */
	private static final Gson GSON = new Gson();

	private final Class<T> mClazz;
	private final Map<String, String> mParams;
	private final Response.Listener<T> mListener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClazz = clazz;
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mParams;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, so bodies in other encodings are
			// read correctly.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The cache entry is built from the same response, so Volley can serve a cached parse
			// of this class later.
			return Response.success(GSON.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
