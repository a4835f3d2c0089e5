package com.valrono.mv.swing;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer for tables whose cells cannot be edited: a cell
 * never shows the focus border of an editable cell, only the row selection.
 */
public class ReadOnlyTableCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Returns the label for a cell, always drawn as not having the focus.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column)
	{
		return (super.getTableCellRendererComponent(table, value, isSelected, false, row, column));
	}
}
