/*
 * A small stand-in replacement for the PARTS Framer layout manager,
 * written from its callers.
 */
package com.parcplace.pjava.Framer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out each component of a container by its {@link PARTSFramer}, within the
 * container's insets. Components without a framer are left where they are.
 */
public class PARTSFramerLayout implements LayoutManager2
{
	/** Framers of the components. */
	private final Map<Component, PARTSFramer> framers = new HashMap<>();


	/**
	 * Sets the framer of a component, before or after it is added.
	 *
	 * @param component  component to frame
	 * @param framer     its framing constraint
	 */
	public void setFramer(Component component, PARTSFramer framer)
	{
		framers.put(component, framer);
	}


	/**
	 * Takes a {@link PARTSFramer} constraint for a component being added; a null
	 * constraint keeps the framer already set.
	 */
	@Override
	public void addLayoutComponent(Component component, Object constraints)
	{
		if (constraints instanceof PARTSFramer)
			setFramer(component, (PARTSFramer) constraints);
		else if (constraints != null)
			throw new IllegalArgumentException("Not a PARTSFramer: " + constraints);
	}


	/** Named components get no framer. */
	@Override
	public void addLayoutComponent(String name, Component component)
	{
	}


	/** Forgets the framer of a removed component. */
	@Override
	public void removeLayoutComponent(Component component)
	{
		framers.remove(component);
	}


	/** Sets the bounds of each framed component. */
	@Override
	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			int width = parent.getWidth() - insets.left - insets.right;
			int height = parent.getHeight() - insets.top - insets.bottom;
			for (Component component : parent.getComponents())
			{
				PARTSFramer framer = framers.get(component);
				if (framer != null)
				{
					Rectangle bounds = framer.frame(width, height);
					component.setBounds(bounds.x + insets.left, bounds.y + insets.top, bounds.width, bounds.height);
				}
			}
		}
	}


	/** The size giving each component its fixed insets and extents, and its preferred size where stretched. */
	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		return layoutSize(parent, true);
	}


	/** The size giving each component its fixed insets and extents, and its minimum size where stretched. */
	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return layoutSize(parent, false);
	}


	/** No maximum size. */
	@Override
	public Dimension maximumLayoutSize(Container target)
	{
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}


	/** Centred. */
	@Override
	public float getLayoutAlignmentX(Container target)
	{
		return 0.5f;
	}


	/** Centred. */
	@Override
	public float getLayoutAlignmentY(Container target)
	{
		return 0.5f;
	}


	/** Nothing is cached. */
	@Override
	public void invalidateLayout(Container target)
	{
	}


	/**
	 * Computes the size the container needs to frame all its components.
	 *
	 * @param parent     the container
	 * @param preferred  whether to use the components' preferred sizes rather than their minimum sizes
	 * @return  the size needed, insets included
	 */
	private Dimension layoutSize(Container parent, boolean preferred)
	{
		synchronized (parent.getTreeLock())
		{
			int width = 0;
			int height = 0;
			for (Component component : parent.getComponents())
			{
				PARTSFramer framer = framers.get(component);
				if (framer != null)
				{
					Dimension size = framer.layoutSize(preferred ? component.getPreferredSize() : component.getMinimumSize());
					width = Math.max(width, size.width);
					height = Math.max(height, size.height);
				}
			}
			Insets insets = parent.getInsets();
			return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
		}
	}
}
