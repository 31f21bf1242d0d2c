/*
 * Sends a request with optional form parameters and delivers the reply body to its listener as one
 * JSON object. parseNetworkResponse decodes the bytes with the charset from the response headers,
 * parseJSON turns the text into a JSONObject, and deliverResponse passes the result on.
 */
package com.meldetro.challengesudoku.Request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meldetro.challengesudoku.Utils.Common;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

public class GetScoreCountryRequest<T> extends Request<JSONObject> {
	private static final String TAG = "RamadanRequest";
	private Common mApp;
	private final Response.Listener<JSONObject> listener;
	Map<String, String> mParams;
	int mProcess;

	DocumentBuilderFactory icFactory = DocumentBuilderFactory
			.newInstance();
	DocumentBuilder icBuilder;
	NodeList nodeListitem;
	NodeList nodeListrest;
	File cDir;


	/**
	 * Parameters are kept only when isList is true; otherwise getParams returns null and Volley
	 * sends no form body. mApp must be non-null, since its base context is read here for the cache
	 * directory.
	 */
	public GetScoreCountryRequest(int method, Map<String, String> params, boolean isList, Common mApp,
						  String url, Response.Listener<JSONObject> listener,
						  Response.ErrorListener errorListener) {
		super(method, url, errorListener);

		this.mApp = mApp;
		if (isList) {
			mParams = params;
		}
		this.listener = listener;

		cDir = this.mApp.getBaseContext().getCacheDir();

	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> rSt = null;


		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// parseJSON returns null for malformed JSON, so the listener can receive a
			// successful null.
			rSt = Response.success(parseJSON(jsonString), HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// Only a charset the platform cannot decode becomes a Volley error.
			rSt = Response.error(new ParseError(e));
		}
		return rSt;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}


	/**
	 * Logs the raw body, then parses it; a JSONException is printed and swallowed, leaving the
	 * null the method started with.
	 */
	public JSONObject parseJSON(String content) {

		JSONObject jsonMainNode = null;
		try {

				Common.logDebug(TAG, "content: " + content);
				 jsonMainNode = new JSONObject(content);

		} catch (JSONException e) {
			e.printStackTrace();

		}


		return jsonMainNode;
	}

}
