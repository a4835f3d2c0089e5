package com.valrono.javax.execution;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.SystemUtils;

/**
 * Manages the application session: its named options and its end.
 * {@link #current} holds the session manager of the application.
 */
public class SessionManager
{
	/** Directory the application was started in */
	public static final File DEFAULT_DIRECTORY = SystemUtils.getUserDir();

	/** Session manager of the application */
	public static final SessionManager current = new SessionManager();

	/** Session options, by name */
	private final Map<String, Object> options = new HashMap<String, Object>();


	/**
	 * Creates a session manager without options.
	 */
	private SessionManager()
	{
	}


	/**
	 * Tells the session manager that the session has been started; no action is needed.
	 */
	public void fireSessionStarted()
	{
	}


	/**
	 * Returns the value of a session option.
	 *
	 * @param name  option name
	 * @return  the option value, or null if the option is not set
	 */
	public Object getOption(String name)
	{
		return (options.get(name));
	}


	/**
	 * Returns the value of a session option, or a default value if it is not set.
	 *
	 * @param name          option name
	 * @param defaultValue  value returned if the option is not set
	 * @return  the option value, or the default value
	 */
	public Object getOption(String name, Object defaultValue)
	{
		return (options.getOrDefault(name, defaultValue));
	}


	/**
	 * Sets a session option.
	 *
	 * @param name   option name
	 * @param value  option value
	 */
	public void registerOption(String name, Object value)
	{
		options.put(name, value);
	}


	/**
	 * Ends the session by terminating the application.
	 */
	public void shutdown()
	{
		System.exit(0);
	}
}
