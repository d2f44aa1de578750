package oss.lenovows.com.exception;

/**
 * HTTP 500 returned by the storage service.
 */
public class InternalServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalServerErrorException() {
		super("HTTP 500");
	}
}
