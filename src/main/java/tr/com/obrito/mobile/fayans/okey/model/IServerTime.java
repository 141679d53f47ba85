/*
 * Callback that receives a ServerTime on success, or a failure with an optional JSON error body.
 */
package tr.com.obrito.mobile.fayans.okey.model;

import org.json.JSONObject;

public interface IServerTime {

	void onSuccess(ServerTime time);

	void onFailure(Throwable throwable);

	void onFailure(Throwable throwable, JSONObject errorResponse);
}
