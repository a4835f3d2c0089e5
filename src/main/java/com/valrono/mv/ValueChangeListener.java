package com.valrono.mv;

import java.util.EventListener;

/**
 * Listener told when the value of a value holder changes.
 */
public interface ValueChangeListener extends EventListener
{
	/**
	 * Called after the holder's value changed.
	 * 
	 * @param event  describes the change
	 */
	public void valueChanged(ValueChangeEvent event);
}
