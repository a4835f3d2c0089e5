package com.valrono.mv;

import java.awt.Window;

/**
 * A window that presents an {@code ApplicationModel} to the user.
 */
public interface ApplicationView
{
	/**
	 * Answers the model this view presents.
	 * 
	 * @return the model, or null when the view was opened without one
	 */
	public ApplicationModel getAppModel();


	/**
	 * Answers the top-level window of this view.
	 * 
	 * @return the view window
	 */
	public Window getMainWindow();


	/**
	 * Closes this view if its model allows it.
	 * 
	 * @return true if the window was closed, false if closing was refused
	 */
	public boolean requestCloseWindow();


	/**
	 * Presents the given model in this view, and initializes the view window.
	 * 
	 * @param model  the model to present
	 */
	public void attach(ApplicationModel model);
}
