/*
 * Downloads puzzle groups and puzzles as JSON and writes them into the local database while Volley
 * parses the response, then hands the listener a status string. parseNetworkResponse decodes the
 * body with the charset from the response headers and passes it to storeUpdateToDataBase. Its
 * result, "1" or "0", becomes the successful response that deliverResponse forwards. Groups from
 * the GTables array are written first in one statement, then puzzles from the Sudokus array in
 * batches, each batch as a single REPLACE INTO ... SELECT ... UNION SELECT ... statement.
 */
package com.meldetro.challengesudoku.Request;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.meldetro.challengesudoku.Utils.Common;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMoreRequest<T> extends Request<String> {
	private static final String TAG = "UpdateRequest";
	private Common mApp;
	private final Response.Listener<String> listener;
	Map<String, String> mParams;
	int mProcess;

	public GetMoreRequest(int method, Map<String, String> params, Common mApp, int mProcess, String url,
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
		Response<String> rSt = null;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			// The JSON parsing and the database writes both run inside this call on Volley's
			// network thread, so the listener hears about them only after they finish; a failed
			// write still arrives as a success carrying "0".
			rSt = Response.success(storeUpdateToDataBase(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			rSt = Response.error(new ParseError(e));
		}
		return rSt;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	/**
	 * Returns "1" only when the Sudokus array is non-empty and every statement ran; a null body,
	 * an empty Sudokus array, a missing key, a non-numeric id or a database error all give "0".
	 * The GTables statement runs before the Sudokus array is read, so groups may already be stored
	 * when "0" comes back.
	 */
	public String storeUpdateToDataBase(String content) {
		try {
			if (content != null) {
				Log.i("Content: ", content);
				JSONObject jsonResponse = null;
				String insertQuery = "Replace INTO GTables";
				String unionString = " ";

				jsonResponse = new JSONObject(content);

				String temp = jsonResponse.getString("GTables");
				Log.i("Group Content: ", temp);
				JSONArray jsonMainNode = new JSONArray(temp);

				// An empty GTables array skips this write; only the Sudokus array decides the
				// return value.
				if (jsonMainNode.length() != 0) {
					for (int i = 0; i < jsonMainNode.length(); i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						String GID = jsonChildNode.optString("GID");
						String GName = jsonChildNode.optString("GName");
						String UpdateDate = jsonChildNode.optString("UpdateDate");
						// ids must be numeric; quotes inside text values are escaped
						insertQuery += unionString + "SELECT " + Long.parseLong(GID)
								+ " ,'" + GName.replace("'", "''") + "',0,0,0,'"
								+ UpdateDate.replace("'", "''") + "'";
						// The first row follows a single space and each later one is joined with
						// UNION, which also drops rows that are exactly identical.
						unionString = " UNION ";
					}

					mApp.getDBAccessHelper().getDatabase().execSQL(insertQuery);
				}

				temp = jsonResponse.getString("Sudokus");
				Log.i("Sudokus Content: ", temp);
				jsonMainNode = new JSONArray(temp);

				if (jsonMainNode.length() != 0) {
					insertQuery = "Replace INTO Sudoku";
					unionString = " ";
					int counter = 0;
					for (int i = 0; i < jsonMainNode.length(); i++) {
						JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
						String id = jsonChildNode.optString("ID");
						String GID = jsonChildNode.optString("GID");
						String Sequence = jsonChildNode.optString("SudokuSequence");
						String UpdateDate = jsonChildNode.optString("UpdateDate");

						// With no column list, the selected values fill the Sudoku columns in
						// table order: id, group id, then fixed defaults around the sequence and
						// the update date.
						insertQuery += unionString + "SELECT " + Long.parseLong(id) + "," + Long.parseLong(GID)
								+ ",'',1,0,'',"
								+ "'" + Sequence.replace("'", "''") + "','',0,0,'"
								+ UpdateDate.replace("'", "''") + "'";
						unionString = " UNION ";
						// flush the batch every 201 rows
						if (counter == 200) {
							mApp.getDBAccessHelper().getDatabase().execSQL(insertQuery);
							counter = 0;

							insertQuery = "Replace INTO Sudoku";
							unionString = " ";
						} else {
							counter++;
						}

					}


					// counter counts rows added since the last flush. With 450 rows, flushes
					// happen at rows 201 and 402, leaving counter at 48 for this final write; if
					// the last row triggered a flush, counter is 0 and nothing is left to send.
					if (counter != 0) {
						mApp.getDBAccessHelper().getDatabase().execSQL(insertQuery);
					}


					return "1";
				} else {
					return "0";
				}

			} else {
				return "0";
			}
		} catch (JSONException e) {
			// Each failure is logged and reported as "0" rather than as a Volley error, so the
			// error listener is not called for it.
			Log.i(TAG, ("error when inserting Sudoku:  " + e));
			return "0";
		} catch (SQLiteException e) {
			Log.i(TAG, ("error when inserting Sudoku:  " + e));
			return "0";
		} catch (Exception e) {
			Log.i(TAG, ("error when inserting Sudoku:  " + e));
			return "0";
		}


	}


}
