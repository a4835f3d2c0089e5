package com.valrono.mv;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Session-wide registry of the open windows and of window defaults.
 */
public class UISessionManager
{
	/** The session's UI manager */
	public static UISessionManager current = new UISessionManager();

	/** Icon reference used for windows whose model names no icon of its own */
	protected String defaultWindowIconReference;


	/**
	 * Answers a snapshot of the windows currently open (not yet disposed).
	 * 
	 * @return the open windows
	 */
	public List<Window> getOpenWindows()
	{
		List<Window> openWindows = new ArrayList<Window>();
		for (Window aWindow : Window.getWindows())
		{
			if (aWindow.isDisplayable())
			{
				openWindows.add(aWindow);
			}
		}
		return openWindows;
	}


	/**
	 * Answers the icon reference used for windows by default.
	 * 
	 * @return a classpath resource name or file path, or null for none
	 */
	public String getDefaultWindowIconReference()
	{
		return defaultWindowIconReference;
	}


	/**
	 * Sets the icon reference used for windows by default.
	 * 
	 * @param iconReference  a classpath resource name or file path
	 */
	public void setDefaultWindowIconReference(String iconReference)
	{
		defaultWindowIconReference = iconReference;
	}
}
