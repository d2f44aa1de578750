package oss.lenovows.com.exception;

/**
 * HTTP 400 returned by the storage service.
 */
public class BadRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public BadRequestException() {
		super("HTTP 400");
	}
}
