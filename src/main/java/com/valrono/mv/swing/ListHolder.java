package com.valrono.mv.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.ListSelectionModel;

/**
 * Holds the values of a list together with the selection in it, as the
 * list model and selection model a {@code JList} shows.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListHolder
{
	/** The list values */
	protected DefaultListModel dataModel;

	/** The selected indexes of the values */
	protected ListSelectionModel selectionModel;


	/**
	 * Returns a new empty list model.
	 *
	 * @return  the list model
	 */
	public static DefaultListModel createDefaultDataModel()
	{
		return (new DefaultListModel());
	}


	/**
	 * Returns a new selection model.
	 *
	 * @param selectionMode  one of the {@code ListSelectionModel} selection modes
	 * @return  the selection model
	 */
	public static ListSelectionModel createDefaultSelectionModel(int selectionMode)
	{
		ListSelectionModel model = new DefaultListSelectionModel();

		model.setSelectionMode(selectionMode);

		return (model);
	}


	/**
	 * Creates an empty holder allowing a single selected value.
	 */
	public ListHolder()
	{
		this(createDefaultDataModel(), createDefaultSelectionModel(ListSelectionModel.SINGLE_SELECTION));
	}


	/**
	 * Creates a holder on the given models.
	 *
	 * @param dataModel       the list values
	 * @param selectionModel  the selection in the list
	 */
	public ListHolder(DefaultListModel dataModel, ListSelectionModel selectionModel)
	{
		this.dataModel = dataModel;
		this.selectionModel = selectionModel;
	}


	/**
	 * Returns the list model holding the values.
	 *
	 * @return  the list model
	 */
	public DefaultListModel getDataModel()
	{
		return (dataModel);
	}


	/**
	 * Returns the selection model of the list.
	 *
	 * @return  the selection model
	 */
	public ListSelectionModel getSelectionModel()
	{
		return (selectionModel);
	}


	/**
	 * Returns the selected values, in list order.
	 *
	 * @return  a new list of the selected values; empty when nothing is selected
	 */
	public List<Object> getSelectedValues()
	{
		List<Object> values = new ArrayList<Object>();

		for (int index : selectionModel.getSelectedIndices())
		{
			values.add(dataModel.get(index));
		}

		return (values);
	}


	/**
	 * Appends values to the end of the list.
	 *
	 * @param values  values to append
	 */
	public void addAll(List<?> values)
	{
		dataModel.addAll(values);
	}


	/**
	 * Removes all values (and so the selection).
	 */
	public void clear()
	{
		selectionModel.clearSelection();
		dataModel.clear();
	}


	/**
	 * Returns the index of a value in the list.
	 *
	 * @param value  value to look for
	 * @return  the index of the first equal value, or -1 if absent
	 */
	public int indexOf(Object value)
	{
		return (dataModel.indexOf(value));
	}


	/**
	 * Returns the number of values in the list.
	 *
	 * @return  the list size
	 */
	public int size()
	{
		return (dataModel.size());
	}
}
