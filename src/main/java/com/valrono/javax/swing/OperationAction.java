package com.valrono.javax.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * An action with a name and a description (shown as tool tip) that hands
 * its events to an {@code ActionListener}.
 */
public class OperationAction extends AbstractAction
{
	/** Receives the events of this action */
	protected ActionListener handler;


	/**
	 * Creates an action.
	 *
	 * @param name         label of the action
	 * @param description  short description, used as tool tip
	 * @param handler      listener that performs the operation
	 */
	public OperationAction(String name, String description, ActionListener handler)
	{
		super(name);

		putValue(Action.SHORT_DESCRIPTION, description);
		this.handler = handler;
	}


	/**
	 * Performs the operation by passing the event to the handler.
	 *
	 * @param event  the triggering event; may be null
	 */
	@Override
	public void actionPerformed(ActionEvent event)
	{
		handler.actionPerformed(event);
	}


	/**
	 * Adds a menu item for this action to the end of a menu.
	 *
	 * @param menu  menu to extend
	 * @return  the new menu item
	 */
	public JMenuItem appendTo(JMenu menu)
	{
		return (menu.add(this));
	}


	/**
	 * Adds a menu item for this action to the end of a popup menu.
	 *
	 * @param menu  popup menu to extend
	 * @return  the new menu item
	 */
	public JMenuItem appendTo(JPopupMenu menu)
	{
		return (menu.add(this));
	}


	/**
	 * Sets the keyboard accelerator of the menu items for this action.
	 *
	 * @param keyStroke  accelerator key, or null for none
	 */
	public void setAccelerator(KeyStroke keyStroke)
	{
		putValue(Action.ACCELERATOR_KEY, keyStroke);
	}
}
