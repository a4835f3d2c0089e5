package com.valrono.javax.util;

import java.lang.reflect.Array;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of event listeners of one listener type.
 */
public class EventListenerList
{
	/** Type of the listeners held */
	protected final Class<? extends EventListener> listenerType;

	/** Listeners, in order of addition */
	protected final List<EventListener> listeners = new CopyOnWriteArrayList<>();


	/**
	 * Creates an empty list.
	 *
	 * @param listenerType  type of the listeners held
	 */
	public EventListenerList(Class<? extends EventListener> listenerType)
	{
		this.listenerType = listenerType;
	}


	/**
	 * Adds a listener.
	 *
	 * @param l  listener of the list's listener type
	 */
	public void add(EventListener l)
	{
		listeners.add(l);
	}


	/**
	 * Removes a listener.
	 *
	 * @param l  listener to remove
	 */
	public void remove(EventListener l)
	{
		listeners.remove(l);
	}


	/**
	 * Returns the current listeners.
	 *
	 * @return  a new array of the listener type holding the listeners
	 */
	public EventListener[] getListeners()
	{
		return listeners.toArray((EventListener[]) Array.newInstance(listenerType, 0));
	}
}
