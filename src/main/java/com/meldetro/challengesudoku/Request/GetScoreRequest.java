/*
 * Sends a request with optional form parameters and delivers the reply body to its listener as a
 * JSON array. Inside parseNetworkResponse the decoded body goes through parseJSON, and whatever
 * that returns, including null, is wrapped as a success for deliverResponse.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.w3c.dom.NodeList;

public class GetScoreRequest<T> extends Request<JSONArray> {
	private static final String TAG = "RamadanRequest";
	private Common mApp;
	private final Response.Listener<JSONArray> listener;
	Map<String, String> mParams;
	int mProcess;

	DocumentBuilderFactory icFactory = DocumentBuilderFactory
			.newInstance();
	DocumentBuilder icBuilder;
	NodeList nodeListitem;
	NodeList nodeListrest;
	File cDir;


	/**
	 * Form parameters are stored only when isList is true, so with false getParams yields null and
	 * Volley sends none; mApp is dereferenced here and must not be null.
	 */
	public GetScoreRequest(int method, Map<String, String> params, boolean isList, Common mApp,
						   String url, Response.Listener<JSONArray> listener,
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
	protected void deliverResponse(JSONArray response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> rSt = null;


		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			rSt = Response.success(parseJSON(jsonString), HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			// An unsupported charset is the only case reported through the error listener.
			rSt = Response.error(new ParseError(e));
		}
		return rSt;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}


	/**
	 * Text that is not a JSON array, such as an object body, makes the constructor throw; the
	 * exception is printed and null is returned.
	 */
	public JSONArray parseJSON(String content) {

		JSONArray jsonMainNode = null;
		try {

				Common.logDebug(TAG, "content: " + content);
				 jsonMainNode = new JSONArray(content);

		} catch (JSONException e) {
			e.printStackTrace();

		}


		return jsonMainNode;
	}

}
