/*
 * Holds one HTTP result from HttpUtil: its status code, a header map and the reply parsed as
 * either a JSON object or a JSON array.
 */
package oss.lenovows.com;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResponse {
	private int statusCode;
	private Map<String, String> headers;
	/**
	 * Only one of the two bodies is filled per request, and either stays null when the reply was
	 * empty or failed to parse.
	 */
	private JSONObject jsonBody;
	private JSONArray jsonArrayBody;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public JSONObject getJsonBody() {
		return jsonBody;
	}

	public void setJsonBody(JSONObject jsonBody) {
		this.jsonBody = jsonBody;
	}

	public JSONArray getJsonArrayBody() {
		return jsonArrayBody;
	}

	public void setJsonArrayBody(JSONArray jsonArrayBody) {
		this.jsonArrayBody = jsonArrayBody;
	}

}
