package com.valrono.mv.swing;

/**
 * Converts a value to the text shown for it in a list or combo box.
 */
public interface ValueRenderer
{
	/**
	 * Returns the display text for a value.
	 *
	 * @param value  value to show; never null
	 * @return  the text to show
	 */
	public String toDisplayString(Object value);
}
