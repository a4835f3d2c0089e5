package com.valrono.mv.swing;

import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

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
	 * Installs the cross-platform (Java) look and feel, with plain 10-point
	 * Dialog fonts, whose text fits the controls as the windows size them.
	 */
	public void installCrossPlatformLookAndFeel()
	{
		MetalLookAndFeel.setCurrentTheme(new PlainFontTheme());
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


	/**
	 * The Ocean theme with all its text fonts plain Dialog 10.
	 */
	protected static class PlainFontTheme extends OceanTheme
	{
		/** The font of all text */
		protected final FontUIResource font = new FontUIResource(Font.DIALOG, Font.PLAIN, 10);

		public FontUIResource getControlTextFont() { return font; }
		public FontUIResource getSystemTextFont() { return font; }
		public FontUIResource getUserTextFont() { return font; }
		public FontUIResource getMenuTextFont() { return font; }
		public FontUIResource getWindowTitleFont() { return font; }
		public FontUIResource getSubTextFont() { return font; }
	}
}
