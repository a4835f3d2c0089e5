package com.valrono.mv;

import java.awt.Window;

/**
 * Application model whose view is a modal dialog: {@code openWindow()}
 * returns when the dialog has closed, and the result is then read from the
 * model (null when the dialog was cancelled).
 */
public class DialogApplicationModel extends ApplicationModel
{
	/** Owner of the dialog, or null */
	private Window owner;


	/**
	 * Creates a dialog model without owner window.
	 */
	public DialogApplicationModel()
	{
		this(null);
	}


	/**
	 * Creates a dialog model whose dialog is owned by the given window.
	 * 
	 * @param owner  owner window, or null for none
	 */
	public DialogApplicationModel(Window owner)
	{
		this.owner = owner;
	}


	/**
	 * Clears the result, then opens the dialog; returns when it has closed.
	 * 
	 * @param view  the dialog view
	 * @return the dialog window
	 */
	@Override
	public Window openWindow(ApplicationView view)
	{
		clearResult();
		return super.openWindow(view);
	}


	/**
	 * Commits the edited values; does nothing by default.
	 * 
	 * @throws Exception  if the changes cannot be committed
	 */
	public void acceptChanges() throws Exception
	{
	}


	/**
	 * Clears the dialog's result; called when the dialog opens. Does nothing by default.
	 */
	public void clearResult()
	{
	}


	/**
	 * Answers whether the user changed any value; false by default.
	 * 
	 * @return true if there are changes
	 */
	public boolean hasChanges()
	{
		return false;
	}


	/**
	 * Answers the dialog title; null by default.
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return null;
	}


	/**
	 * Creates the models the dialog edits; does nothing by default.
	 * Subclass constructors call it.
	 */
	protected void initializeModels()
	{
	}


	/**
	 * Answers the owner of the dialog.
	 * 
	 * @return the owner window, or null
	 */
	@Override
	protected Window getOwnerWindow()
	{
		return owner;
	}
}
