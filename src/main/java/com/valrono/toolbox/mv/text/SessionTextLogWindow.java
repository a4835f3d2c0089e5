package com.valrono.toolbox.mv.text;

import com.valrono.mv.ApplicationView;

import java.awt.Frame;
import java.awt.Window;

/**
 * A log window that, while open, receives the session's System.out and
 * System.err output.
 */
public class SessionTextLogWindow extends TextLogWindow
{
	/**
	 * Creates a session log window model with the given window title.
	 * 
	 * @param title  window title
	 */
	public SessionTextLogWindow(String title)
	{
		super(title);
	}


	/**
	 * Opens the window, then sends System.out and System.err into it until
	 * it closes.
	 * 
	 * @param view  the view to open on this model
	 * @return the view window
	 */
	@Override
	public Window openWindow(ApplicationView view)
	{
		Window window = super.openWindow(view);
		constructSessionLogController(window).installInSessionStreams(true, true);
		return window;
	}


	/**
	 * Creates the controller connecting the system streams to this window.
	 * 
	 * @param aWindow  the view window (a frame)
	 * @return the controller
	 */
	protected SessionStreamWindowController constructSessionLogController(Window aWindow)
	{
		return new SessionStreamWindowController(getPrintStream(), (Frame) aWindow);
	}
}
