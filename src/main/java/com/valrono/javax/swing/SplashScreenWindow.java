package com.valrono.javax.swing;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * An undecorated window, centred on the screen, that shows a splash image
 * until it is disposed.
 */
public class SplashScreenWindow extends JWindow
{
	/**
	 * Creates and shows a splash screen for the given image.
	 *
	 * @param image  image to show
	 * @return  the visible splash screen window
	 */
	public static SplashScreenWindow openOn(ImageIcon image)
	{
		SplashScreenWindow window = new SplashScreenWindow(image);

		window.setVisible(true);

		return (window);
	}


	/**
	 * Creates and shows a splash screen for the image in the given file.
	 *
	 * @param imageFile  image file to show
	 * @return  the visible splash screen window
	 */
	public static SplashScreenWindow openOn(File imageFile)
	{
		return (openOn(new ImageIcon(imageFile.getPath())));
	}


	/**
	 * Creates a splash screen window sized to the image and centred on the screen.
	 *
	 * @param image  image to show
	 */
	public SplashScreenWindow(ImageIcon image)
	{
		getContentPane().add(new JLabel(image));
		pack();
		setLocationRelativeTo(null);
	}
}
