/*
 * A small stand-in replacement for the PARTS Framer layout manager,
 * written from its callers.
 */
package com.parcplace.pjava.Framer;

/**
 * Unit conversions for framed views.
 */
public final class PARTSFramerExtra
{
	/**
	 * Screen resolution assumed, in pixels per inch: Java itself scales these
	 * logical pixels on high-resolution screens.
	 */
	static final int PIXELS_PER_INCH = 96;


	/** Not instantiable. */
	private PARTSFramerExtra()
	{
	}


	/**
	 * Converts a size in points to pixels.
	 *
	 * @param points  size in points (1/72 inch)
	 * @return  the size in pixels
	 */
	public static int pointToPixel(int points)
	{
		return Math.round(points * PIXELS_PER_INCH / 72.0f);
	}
}
