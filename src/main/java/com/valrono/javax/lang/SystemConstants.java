package com.valrono.javax.lang;

/**
 * Constants of the host system.
 */
public class SystemConstants
{
	/** Line separator of the host system */
	public static final String NEW_LINE = System.lineSeparator();
}
