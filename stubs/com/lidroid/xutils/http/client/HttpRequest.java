// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: holds the HttpMethod enum
// that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
