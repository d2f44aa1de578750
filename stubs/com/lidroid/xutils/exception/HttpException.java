// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: the error a request
// callback receives.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
