package com.valrono.toolbox.partsframer;

import com.parcplace.pjava.Framer.PARTSFramer;
import com.parcplace.pjava.Framer.PARTSFramerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Frames views with the PARTS Framer layout: a framer layout for each container,
 * a framing constraint for each component, and window bounds on screen.
 * The edge values and codes are those of {@link PARTSFramer}.
 */
public class FramerFactory
{
	/** The factory in use. */
	public static final FramerFactory current = new FramerFactory();


	/**
	 * Creates a layout manager for one container.
	 *
	 * @return  a new framer layout
	 */
	public LayoutManager newLayoutManager()
	{
		return new PARTSFramerLayout();
	}


	/**
	 * Adds a component to a container laid out by a framer layout, framed as given.
	 *
	 * @param component  component to add
	 * @param parent     container to add it to
	 * @param unit       unit of the insets and extents: 1 twips, 3 pixels
	 * @param code       edge modes, two bits per edge
	 * @param left       value of the left edge
	 * @param top        value of the top edge
	 * @param right      value of the right edge
	 * @param bottom     value of the bottom edge
	 */
	public void installComponent(Component component, Container parent, int unit, int code,
		float left, float top, float right, float bottom)
	{
		installComponent(component, parent, new PARTSFramer(unit, left, top, right, bottom, code));
	}


	/**
	 * Adds a component to a container laid out by a framer layout, framed as given;
	 * a component already in the container is just framed anew.
	 *
	 * @param component  component to add
	 * @param parent     container to add it to
	 * @param framer     framing constraint of the component
	 */
	public void installComponent(Component component, Container parent, PARTSFramer framer)
	{
		parent.add(component, framer);
	}


	/**
	 * Sets the bounds of a window on the screen, as framed by the given edge values
	 * (code 136: left, top, width and height).
	 *
	 * @param window  window to place
	 * @param unit    unit of the insets and extents: 1 twips, 3 pixels
	 * @param code    edge modes, two bits per edge
	 * @param left    value of the left edge
	 * @param top     value of the top edge
	 * @param right   value of the right edge
	 * @param bottom  value of the bottom edge
	 */
	public void setWindowSize(Window window, int unit, int code, float left, float top, float right, float bottom)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setBounds(new PARTSFramer(unit, left, top, right, bottom, code).frame(screen.width, screen.height));
	}
}
