/*
 * Maps the HTTP library's JSON callbacks onto the IServerTime callbacks. A JSON object answer
 * becomes onSuccess(ServerTime). An array, a plain string or an object that lacks a field goes to
 * onFailure(Throwable). The three IServerTime methods are empty here, so a caller subclasses this
 * handler and overrides the ones it needs.
 */
package tr.com.obrito.mobile.fayans.okey.model;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Turns the time server's JSON answer into a ServerTime. A failed request reaches exactly one of
 * the two onFailure methods: the one with the error response when the server answered JSON.
 */
public class ServerTimeResponseHandler extends JsonHttpResponseHandler implements IServerTime {

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		ServerTime time;
		try {
			time = new ServerTime(response);
		} catch (JSONException e) {
			// A missing or non-numeric field is reported as a failure instead of producing a
			// partial time.
			onFailure(e);
			return;
		}
		onSuccess(time);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onFailure(new JSONException("Unexpected JSON array"));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onFailure(new JSONException("Unexpected answer: " + responseString));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// Only an error body that is a JSON object reaches the two-argument onFailure. Array and
		// string error bodies are dropped and only the throwable is passed on.
		if (errorResponse != null) {
			onFailure(throwable, errorResponse);
		} else {
			onFailure(throwable);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onFailure(throwable);
	}

	@Override
	public void onSuccess(ServerTime time) {
	}

	@Override
	public void onFailure(Throwable throwable) {
	}

	@Override
	public void onFailure(Throwable throwable, JSONObject errorResponse) {
	}
}
