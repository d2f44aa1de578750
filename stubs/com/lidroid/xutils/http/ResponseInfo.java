// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: a successful reply; result
// is the response body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
