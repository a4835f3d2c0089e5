package com.valrono.mv;

import java.util.EventObject;

/**
 * Event sent by a value holder to its listeners when its value changed.
 */
public class ValueChangeEvent extends EventObject
{
	/**
	 * Creates an event for a change of the given holder's value.
	 * 
	 * @param source  the holder whose value changed
	 */
	public ValueChangeEvent(Object source)
	{
		super(source);
	}
}
