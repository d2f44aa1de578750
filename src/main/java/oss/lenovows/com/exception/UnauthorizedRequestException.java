package oss.lenovows.com.exception;

/**
 * HTTP 401 returned by the storage service.
 */
public class UnauthorizedRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnauthorizedRequestException() {
		super("HTTP 401");
	}
}
