package com.valrono.mv;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a boolean value and tells its listeners when the value changes.
 */
public class BooleanHolder
{
	/** Current value */
	private boolean value;

	/** Listeners told of changes */
	private final List<ValueChangeListener> listeners = new ArrayList<ValueChangeListener>();


	/**
	 * Creates a holder with the value false.
	 */
	public BooleanHolder()
	{
		this(false);
	}


	/**
	 * Creates a holder with the given value.
	 * 
	 * @param value  initial value
	 */
	public BooleanHolder(boolean value)
	{
		this.value = value;
	}


	/**
	 * Answers the value.
	 * 
	 * @return the current value
	 */
	public boolean getValue()
	{
		return value;
	}


	/**
	 * Sets the value, telling the listeners if it changed.
	 * 
	 * @param newValue  the new value
	 */
	public void setValue(boolean newValue)
	{
		if (newValue != value)
		{
			value = newValue;
			fireValueChanged();
		}
	}


	/**
	 * Inverts the value, which always tells the listeners.
	 */
	public void toggleValue()
	{
		setValue(!value);
	}


	/**
	 * Adds a listener to be told of value changes.
	 * 
	 * @param listener  the listener
	 */
	public void addChangeListener(ValueChangeListener listener)
	{
		listeners.add(listener);
	}


	/**
	 * Tells every listener that the value changed.
	 */
	private void fireValueChanged()
	{
		ValueChangeEvent event = new ValueChangeEvent(this);
		for (ValueChangeListener listener : listeners)
		{
			listener.valueChanged(event);
		}
	}
}
