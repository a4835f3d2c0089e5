package com.valrono.javax.util;

/**
 * Unchecked wrapper passing on an exception, e.g. the one thrown by a method
 * invoked by reflection; {@link #getCause()} returns it.
 */
public class PropagatedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;


	/**
	 * Creates a wrapper for the given exception.
	 *
	 * @param cause  exception being passed on
	 */
	public PropagatedException(Throwable cause)
	{
		super(cause);
	}
}
