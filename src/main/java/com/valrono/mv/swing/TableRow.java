package com.valrono.mv.swing;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * One row of a {@code TableHolder}: the cell values of the row, together
 * with the domain object the row shows.
 */
public class TableRow extends Vector<Object>
{
	/** The domain object shown in this row */
	protected Object value;


	/**
	 * Creates an empty row without a domain object.
	 */
	public TableRow()
	{
		super();
	}


	/**
	 * Creates an empty row for a domain object.
	 *
	 * @param value     domain object shown in the row; may be null
	 * @param nColumns  expected number of cells (initial capacity)
	 */
	public TableRow(Object value, int nColumns)
	{
		super(nColumns);

		this.value = value;
	}


	/**
	 * Returns the domain object shown in this row.
	 *
	 * @return  the domain object, or null
	 */
	public Object getValue()
	{
		return (value);
	}


	/**
	 * Replaces the cell values of this row.
	 *
	 * @param columnValues  new cell values, in column order
	 */
	protected void setColumnValues(Object[] columnValues)
	{
		setColumnValues(Arrays.asList(columnValues));
	}


	/**
	 * Replaces the cell values of this row.
	 *
	 * @param columnValues  new cell values, in column order
	 */
	protected void setColumnValues(Collection<?> columnValues)
	{
		clear();
		addAll(columnValues);
	}


	/**
	 * Compares by identity: a row is only equal to itself, even when another
	 * row holds the same cell values.
	 */
	@Override
	public boolean equals(Object other)
	{
		return (this == other);
	}


	/**
	 * Returns the identity hash code, consistent with {@link #equals(Object)}.
	 */
	@Override
	public int hashCode()
	{
		return (System.identityHashCode(this));
	}
}
