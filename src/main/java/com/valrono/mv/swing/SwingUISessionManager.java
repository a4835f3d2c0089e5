package com.valrono.mv.swing;

import javax.swing.UIManager;

/**
 * The session's Swing UI manager: installs the look and feel.
 */
public class SwingUISessionManager
{
	/** The session's Swing UI manager */
	public static SwingUISessionManager current = new SwingUISessionManager();


	/**
	 * Installs the look and feel of the host system.
	 */
	public void installHostSystemLookAndFeel()
	{
		installLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}


	/**
	 * Installs the cross-platform (Java) look and feel, with plain fonts, whose
	 * text fits the controls as the windows size them.
	 */
	public void installCrossPlatformLookAndFeel()
	{
		UIManager.put("swing.boldMetal", Boolean.FALSE);
		installLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
	}


	/**
	 * Installs the look and feel of the given class.
	 *
	 * @param className  class name of the look and feel
	 * @throws IllegalStateException  if the look and feel cannot be installed
	 */
	protected void installLookAndFeel(String className)
	{
		try
		{
			UIManager.setLookAndFeel(className);
		}
		catch (Exception ex)
		{
			throw new IllegalStateException("Cannot install look and feel " + className, ex);
		}
	}
}
