/*
 * Volley request whose body is the given form parameters and whose answer reaches the listener as
 * the trimmed response text. The type parameter T is not used by any method here; the request
 * always yields a String.
 */
package com.meldetro.challengesudoku.Request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meldetro.challengesudoku.Utils.Common;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that posts the player's scores and delivers the server's answer as text.
 */
public class SaveScoreRequest<T> extends Request<String> {
	private Common mApp;
	private final Response.Listener<String> listener;
	Map<String, String> mParams;
	int mProcess;

	public SaveScoreRequest(int method, Map<String, String> params, Common mApp, int mProcess, String url,
							Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mApp = mApp;
		mParams = params;
		this.listener = listener;
		this.mProcess = mProcess;
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes the bytes with the charset from Content-Type; Volley's parser falls back to
			// ISO-8859-1 when none is given.
			String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// trim drops surrounding whitespace and newlines before the listener sees the text;
			// the parsed cache headers decide whether Volley may reuse the answer.
			return Response.success(text.trim(), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley encodes this map as the form body for POST and PUT requests.
		return mParams;
	}
}
