package com.valrono.javax.util;

/**
 * Outcome of an operation: a status code, 0 for success, and a message.
 */
public class StatusValue
{
	/** Shared success result; must not be changed */
	public static final StatusValue SUCCESS_RESULT = new StatusValue(0, null);


	/** Status code: 0 for success, otherwise a failure code */
	protected int status;

	/** Message describing the outcome, or null */
	protected String message;


	/**
	 * Creates a status value.
	 *
	 * @param status   status code: 0 for success, otherwise a failure code
	 * @param message  message describing the outcome, or null
	 */
	public StatusValue(int status, String message)
	{
		this.status = status;
		this.message = message;
	}


	/**
	 * Tells whether this is a shared success constant, which must not be changed.
	 *
	 * @return  true if this is {@link #SUCCESS_RESULT}
	 */
	protected boolean isSuccessConstant()
	{
		return this == SUCCESS_RESULT;
	}


	/**
	 * Tells whether the operation failed.
	 *
	 * @return  true if the status code is not 0
	 */
	public boolean failed()
	{
		return status != 0;
	}


	/**
	 * Tells whether the operation succeeded.
	 *
	 * @return  true if the status code is 0
	 */
	public boolean succeeded()
	{
		return status == 0;
	}


	/**
	 * Returns the message describing the outcome.
	 *
	 * @return  the message, or null
	 */
	public String getMessage()
	{
		return message;
	}


	/**
	 * Sets the status code.
	 *
	 * @param status  0 for success, otherwise a failure code
	 * @throws IllegalStateException  if this is a success constant
	 */
	public void setStatus(int status)
	{
		checkChangeable();
		this.status = status;
	}


	/**
	 * Sets the message describing the outcome.
	 *
	 * @param message  the message, or null
	 * @throws IllegalStateException  if this is a success constant
	 */
	public void setMessage(String message)
	{
		checkChangeable();
		this.message = message;
	}


	/**
	 * Refuses changes to a success constant.
	 *
	 * @throws IllegalStateException  if this is a success constant
	 */
	private void checkChangeable()
	{
		if (isSuccessConstant())
		{
			throw new IllegalStateException("Changing a success constant is not allowed");
		}
	}
}
