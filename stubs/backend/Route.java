package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * Stands in for the app's backend server (not available here): one path of its API. Registered with
 * {@link BackendServer#register}; runs while holding the {@link Store}'s lock and returns the JSON
 * object to send (HTTP 200).
 */
public interface Route {
	JSONObject handle(Request request) throws Exception;
}
