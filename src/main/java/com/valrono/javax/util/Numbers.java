package com.valrono.javax.util;

/**
 * Static helpers for numbers.
 */
public class Numbers
{
	/**
	 * Compares two integers.
	 *
	 * @param a  first value
	 * @param b  second value
	 * @return  a negative, zero or positive number as {@code a} is less than, equal to or greater than {@code b}
	 */
	public static int compare(int a, int b)
	{
		return Integer.compare(a, b);
	}
}
