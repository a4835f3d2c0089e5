package com.valrono.mv.swing;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Holds the rows of a table together with the selection in it, as the
 * table model and selection model a {@code JTable} shows. Each row is a
 * {@code TableRow}, which also carries the domain object it shows.
 */
public class TableHolder
{
	/**
	 * The table model of a {@code TableHolder}: a {@code DefaultTableModel}
	 * whose data vector is typed raw, so that callers can cast it to a
	 * vector of their own row class.
	 */
	public static class DataModel extends DefaultTableModel
	{
		/**
		 * Returns the data vector itself (not a copy): the rows of the table.
		 */
		@Override
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector getDataVector()
		{
			return (super.getDataVector());
		}
	}


	/** The table rows and column names */
	protected DataModel dataModel = new DataModel();

	/** The selected row indexes; a single row by default */
	protected ListSelectionModel selectionModel = new DefaultListSelectionModel();


	/**
	 * Creates an empty holder, without columns, allowing a single selected row.
	 */
	public TableHolder()
	{
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}


	/**
	 * Returns the table model holding the rows.
	 *
	 * @return  the table model; the same object as {@link #getConcreteDataModel()}
	 */
	public TableModel getDataModel()
	{
		return (dataModel);
	}


	/**
	 * Returns the table model holding the rows, as its concrete class.
	 *
	 * @return  the table model
	 */
	public DataModel getConcreteDataModel()
	{
		return (dataModel);
	}


	/**
	 * Returns the selection model of the table.
	 *
	 * @return  the selection model
	 */
	public ListSelectionModel getSelectionModel()
	{
		return (selectionModel);
	}


	/**
	 * Allows any number of rows to be selected.
	 */
	public void setMultiSelect()
	{
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}


	/**
	 * Sets the column names, keeping the rows.
	 *
	 * @param columnNames  the new column names
	 */
	public void setColumnNames(String[] columnNames)
	{
		dataModel.setColumnIdentifiers(columnNames);
	}


	/**
	 * Replaces the columns and all rows.
	 *
	 * @param columnNames  the column names
	 * @param rows         the new rows
	 */
	public void setData(List<String> columnNames, List<? extends TableRow> rows)
	{
		dataModel.setDataVector(new Vector<TableRow>(rows), new Vector<String>(columnNames));
	}


	/**
	 * Appends a row to the end of the table.
	 *
	 * @param row  row to append
	 */
	public void add(TableRow row)
	{
		dataModel.addRow(row);
	}


	/**
	 * Appends rows to the end of the table.
	 *
	 * @param rows  rows to append, in order
	 */
	public void addAll(List<? extends TableRow> rows)
	{
		for (TableRow row : rows)
		{
			add(row);
		}
	}


	/**
	 * Removes all rows (and so the selection). The data vector itself is
	 * kept, and emptied.
	 */
	public void clear()
	{
		selectionModel.clearSelection();
		dataModel.setRowCount(0);
	}


	/**
	 * Removes a row.
	 *
	 * @param rowIndex  index of the row to remove
	 */
	public void remove(int rowIndex)
	{
		dataModel.removeRow(rowIndex);
	}


	/**
	 * Removes the row showing a domain object, if there is one.
	 *
	 * @param value  domain object whose row to remove
	 */
	public void remove(Object value)
	{
		int rowIndex = indexOf(value);

		if (rowIndex != -1)
		{
			remove(rowIndex);
		}
	}


	/**
	 * Returns a row.
	 *
	 * @param rowIndex  index of the row
	 * @return  the row
	 */
	public TableRow getRow(int rowIndex)
	{
		return ((TableRow) dataModel.getDataVector().get(rowIndex));
	}


	/**
	 * Returns the index of the row showing a domain object.
	 *
	 * @param value  domain object to look for
	 * @return  the index of the first row whose value equals it, or -1
	 */
	public int indexOf(Object value)
	{
		int nRows = size();

		for (int i = 0; i < nRows; i++)
		{
			if (Objects.equals(value, getRow(i).getValue()))
			{
				return (i);
			}
		}

		return (-1);
	}


	/**
	 * Returns the number of rows.
	 *
	 * @return  the row count
	 */
	public int size()
	{
		return (dataModel.getRowCount());
	}


	/**
	 * Selects a single row.
	 *
	 * @param rowIndex  index of the row to select
	 */
	public void selectIndex(int rowIndex)
	{
		selectionModel.setSelectionInterval(rowIndex, rowIndex);
	}


	/**
	 * Returns the index of the (first) selected row.
	 *
	 * @return  the row index, or -1 when no row is selected
	 */
	public int getSelectedIndex()
	{
		return (selectionModel.getMinSelectionIndex());
	}


	/**
	 * Returns the (first) selected row.
	 *
	 * @return  the selected {@code TableRow}, or null when no row is selected
	 */
	public Object getSelectedValue()
	{
		int rowIndex = getSelectedIndex();

		return (rowIndex == -1 ? null : getRow(rowIndex));
	}


	/**
	 * Returns the selected rows, in table order.
	 *
	 * @return  a new list of the selected {@code TableRow}s; empty when nothing is selected
	 */
	public List<Object> getSelectedValues()
	{
		List<Object> rows = new ArrayList<Object>();

		for (int rowIndex : selectionModel.getSelectedIndices())
		{
			rows.add(getRow(rowIndex));
		}

		return (rows);
	}


	/**
	 * Returns the number of selected rows.
	 *
	 * @return  the selection size
	 */
	public int getSelectionSize()
	{
		return (selectionModel.getSelectedItemsCount());
	}
}
