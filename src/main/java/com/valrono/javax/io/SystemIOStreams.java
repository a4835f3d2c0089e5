package com.valrono.javax.io;

import java.io.PrintStream;

/**
 * Redirects the system output streams ({@code System.out} and {@code System.err}).
 */
public class SystemIOStreams
{
	/**
	 * Sends both {@code System.out} and {@code System.err} to a stream.
	 *
	 * @param stream  stream to receive the system output
	 */
	public static void setSystemOutputStreams(PrintStream stream)
	{
		setSysOut(stream);
		setSysErr(stream);
	}


	/**
	 * Sends {@code System.out} to a stream.
	 *
	 * @param stream  stream to receive the standard output
	 */
	public static void setSysOut(PrintStream stream)
	{
		System.setOut(stream);
	}


	/**
	 * Sends {@code System.err} to a stream.
	 *
	 * @param stream  stream to receive the error output
	 */
	public static void setSysErr(PrintStream stream)
	{
		System.setErr(stream);
	}
}
