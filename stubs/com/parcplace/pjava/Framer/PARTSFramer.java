/*
 * A small stand-in replacement for the PARTS Framer layout manager,
 * written from its callers.
 */
package com.parcplace.pjava.Framer;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * A framing constraint: where the four edges of a component sit within its parent.
 * <p>
 * The values belong to the left, top, right and bottom edges. The code holds two
 * bits per edge (bits 7-6 left, 5-4 right, 3-2 top, 1-0 bottom), each edge being
 * <ul>
 * <li>{@code 00} free: its value is the component's extent along that axis;</li>
 * <li>{@code 10} fixed: its value is an inset from the parent's same side;</li>
 * <li>{@code 11} proportional: its value is an inset as a fraction of the parent's extent;</li>
 * <li>{@code 01} positioned: with the opposite edge free, its value is the fraction of
 * the spare room left on its side (0.5 centres the component); otherwise as {@code 11}.</li>
 * </ul>
 * Insets and extents are in twips (unit 1) or pixels (unit 3); fractions have no unit.
 */
public class PARTSFramer
{
	/** Edge mode: the edge is free and its value is the component's extent. */
	private static final int FREE = 0;

	/** Edge mode: the edge is placed at a fraction of the spare room. */
	private static final int POSITIONED = 1;

	/** Edge mode: the edge is at a fixed inset. */
	private static final int FIXED = 2;

	/** Unit code for values in pixels; any other unit is taken as twips. */
	private static final int PIXELS = 3;

	/** Unit of the insets and extents. */
	private final int unit;

	/** Value of the left edge. */
	private final float left;

	/** Value of the top edge. */
	private final float top;

	/** Value of the right edge. */
	private final float right;

	/** Value of the bottom edge. */
	private final float bottom;

	/** Edge modes, two bits per edge. */
	private final int code;


	/**
	 * Creates a framing constraint.
	 *
	 * @param unit    unit of the insets and extents: 1 twips, 3 pixels
	 * @param left    value of the left edge
	 * @param top     value of the top edge
	 * @param right   value of the right edge
	 * @param bottom  value of the bottom edge
	 * @param code    edge modes, two bits per edge
	 */
	public PARTSFramer(int unit, float left, float top, float right, float bottom, int code)
	{
		this.unit = unit;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.code = code;
	}


	/**
	 * Computes the bounds of the framed component within an area of the given size.
	 *
	 * @param width   width of the area, in pixels
	 * @param height  height of the area, in pixels
	 * @return  the component's bounds, in pixels, relative to the area
	 */
	public Rectangle frame(int width, int height)
	{
		int[] x = edges(mode(6), left, mode(4), right, width);
		int[] y = edges(mode(2), top, mode(0), bottom, height);
		return new Rectangle(x[0], y[0], Math.max(0, x[1] - x[0]), Math.max(0, y[1] - y[0]));
	}


	/**
	 * Computes the size of area the framed component needs to get the given size.
	 *
	 * @param size  size wanted for the component where both its edges are anchored, in pixels
	 * @return  the size of area needed, in pixels
	 */
	Dimension layoutSize(Dimension size)
	{
		return new Dimension(
			need(mode(6), left, mode(4), right, size.width),
			need(mode(2), top, mode(0), bottom, size.height)
		);
	}


	/**
	 * Computes where the near and far edges of the component fall along one axis.
	 *
	 * @param nearMode  mode of the left or top edge
	 * @param near      value of the left or top edge
	 * @param farMode   mode of the right or bottom edge
	 * @param far       value of the right or bottom edge
	 * @param extent    extent of the area along the axis, in pixels
	 * @return  the positions of the near and far edges, in pixels
	 */
	private int[] edges(int nearMode, float near, int farMode, float far, int extent)
	{
		double start;
		double end;
		if (nearMode == FREE)
		{
			double size = pixels(near);
			end = (farMode == POSITIONED) ? extent - far * (extent - size) : extent - inset(farMode, far, extent);
			start = end - size;
		}
		else if (farMode == FREE)
		{
			double size = pixels(far);
			start = (nearMode == POSITIONED) ? near * (extent - size) : inset(nearMode, near, extent);
			end = start + size;
		}
		else
		{
			start = inset(nearMode, near, extent);
			end = extent - inset(farMode, far, extent);
		}
		return new int[] { (int) Math.round(start), (int) Math.round(end) };
	}


	/**
	 * Computes the extent of area the component needs along one axis.
	 *
	 * @param nearMode  mode of the left or top edge
	 * @param near      value of the left or top edge
	 * @param farMode   mode of the right or bottom edge
	 * @param far       value of the right or bottom edge
	 * @param size      extent wanted for the component if both edges are anchored, in pixels
	 * @return  the extent needed, in pixels
	 */
	private int need(int nearMode, float near, int farMode, float far, int size)
	{
		double room = (nearMode == FREE) ? pixels(near) : (farMode == FREE) ? pixels(far) : size;
		double fixed = 0.0;
		double fraction = 0.0;
		if (nearMode == FIXED)
			fixed += pixels(near);
		else if (nearMode != FREE && farMode != FREE)
			fraction += near;
		if (farMode == FIXED)
			fixed += pixels(far);
		else if (farMode != FREE && nearMode != FREE)
			fraction += far;
		double needed = room + fixed;
		if (fraction < 0.9)
			needed /= 1.0 - fraction;
		return (int) Math.ceil(needed);
	}


	/**
	 * Computes the distance of an anchored edge from the area's same side.
	 *
	 * @param mode    mode of the edge
	 * @param value   value of the edge
	 * @param extent  extent of the area along the axis, in pixels
	 * @return  the distance, in pixels
	 */
	private double inset(int mode, float value, int extent)
	{
		return (mode == FIXED) ? pixels(value) : value * extent;
	}


	/**
	 * Converts an inset or extent to pixels.
	 *
	 * @param value  inset or extent in this framer's unit
	 * @return  the value in pixels
	 */
	private double pixels(float value)
	{
		return (unit == PIXELS) ? value : value * PARTSFramerExtra.PIXELS_PER_INCH / 1440.0;
	}


	/**
	 * Reads the mode of one edge from the code.
	 *
	 * @param shift  position of the edge's two bits
	 * @return  the edge's mode
	 */
	private int mode(int shift)
	{
		return (code >> shift) & 3;
	}
}
