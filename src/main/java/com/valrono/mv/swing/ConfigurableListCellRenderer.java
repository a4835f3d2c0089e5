package com.valrono.mv.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A list cell renderer (for lists and combo boxes) that shows each value as
 * the text a {@code ValueRenderer} gives for it.
 */
public class ConfigurableListCellRenderer extends DefaultListCellRenderer
{
	/** Gives the text for each value */
	protected ValueRenderer valueRenderer;


	/**
	 * Creates a renderer.
	 *
	 * @param valueRenderer  gives the text shown for each value
	 */
	public ConfigurableListCellRenderer(ValueRenderer valueRenderer)
	{
		this.valueRenderer = valueRenderer;
	}


	/**
	 * Returns the label for a cell, showing the display text of the value;
	 * a null value (e.g. an empty combo box selection) shows as empty text.
	 */
	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index,
		boolean isSelected, boolean cellHasFocus)
	{
		String text = (value == null) ? "" : valueRenderer.toDisplayString(value);

		return (super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus));
	}
}
