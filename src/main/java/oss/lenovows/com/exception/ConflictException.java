package oss.lenovows.com.exception;

/**
 * HTTP 409 returned by the storage service.
 */
public class ConflictException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConflictException() {
		super("HTTP 409");
	}
}
