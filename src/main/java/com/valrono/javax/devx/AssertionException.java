package com.valrono.javax.devx;

/**
 * Exception created when an Assertion condition executed by the
 * {@link Assert} class is found to have failed. It is thrown to the
 * client only if the client handles assertion exceptions itself.
 */
public class AssertionException extends RuntimeException {
	/**
	 * A fixed serial version keeps previously serialized instances readable; changing it breaks
	 * deserializing them.
	 */
	private static final long serialVersionUID = -2038679192817221419L;

    /**
	 * Exception class constructor
	 */
	public AssertionException() {
		super();
	}

	/**
	 * Exception class constructor, with message string
	 */
	public AssertionException(String message) {
		super(message);
	}
}
