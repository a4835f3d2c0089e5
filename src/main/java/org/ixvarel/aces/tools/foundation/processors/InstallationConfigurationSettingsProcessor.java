/*
 * Base for startup code that reads early options from a config section that subclasses supply
 * through getConfigSettings. It installs a Swing look and feel, opens and closes a splash screen
 * window, and hands the root settings to the System processor. The splashScreenWindow field is the
 * shared state: it is set when a splash opens, cleared by closeSplashScreen, and checked so that a
 * second splash is not opened on top of the first.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.SplashScreenWindow;
import com.valrono.mv.swing.SwingUISessionManager;
import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.apache.commons.io.IOUtils;
import org.ixvarel.aces.tools.foundation.settings.SessionRootSettings;

public abstract class InstallationConfigurationSettingsProcessor {
	protected SettingsFileHolder rootSettings;
	protected Window splashScreenWindow;


	public InstallationConfigurationSettingsProcessor(SettingsFileHolder rootSettings) {
		setRootSettings(rootSettings);
	}
	

	/**
	 * Does nothing if no window is open. Clearing the field after dispose lets a later splash be
	 * shown.
	 */
	public void closeSplashScreen() {
		if (splashScreenWindow == null) {
			return;
		}
		splashScreenWindow.dispose();
		setSplashScreenWindow(null);
	}


	protected void displaySplashScreen(ImageIcon splashScreen) {
		setSplashScreenWindow(SplashScreenWindow.openOn(splashScreen));
	}


	protected void displaySplashScreen(File imageFile) {
		setSplashScreenWindow(SplashScreenWindow.openOn(imageFile));
	}


	/**
	 * A null reference is skipped. The assertion fails if a splash is already open. An image that
	 * cannot be resolved is reported through DebugSupport, and no window is opened.
	 */
	public void displaySplashScreen(String splashScreenFileRef) {
		if (splashScreenFileRef == null) {
			return;
		}
		
		Assert.isTrue(splashScreenWindow == null, "Attempting to display splash screen from " + splashScreenFileRef + " when already displayed");
		ImageIcon splashScreen = resolveSplashScreenReference(splashScreenFileRef);
		if (splashScreen == null) {
			DebugSupport.current().dump("Session splash screen not found: " + splashScreenFileRef);
			return;
		}
		
		displaySplashScreen(splashScreen);
	}


	abstract protected File getBaseDirectory();


	abstract protected SettingsSection getConfigSettings();


	protected File getLogFileDirectory() {
		return SessionRootSettings.getCurrent().getLogDirectory();
	}


	protected SettingsFileHolder getRootSettings() {
		return rootSettings;
	}


	/**
	 * Only "crossPlatform" selects the cross-platform look; "hostSystem", null and any other value
	 * install the host look.
	 */
	protected void installLookAndFeel(String lookAndFeelName) {
		if ("hostSystem".equals(lookAndFeelName)) {
			SwingUISessionManager.current.installHostSystemLookAndFeel();
		} else if ("crossPlatform".equals(lookAndFeelName)) {
			SwingUISessionManager.current.installCrossPlatformLookAndFeel();
		} else {
			//default
			SwingUISessionManager.current.installHostSystemLookAndFeel();
		}
	}


	protected void processEarlyStartupSpecifications() {
		processLookAndFeelSetting();
		processSplashScreenSetting();
	}


	public void processLookAndFeelSetting() {
		String lookAndFeel = getConfigSettings().getStringValue("lookAndFeel");
		installLookAndFeel(lookAndFeel);
	}


	public void processSplashScreenSetting() {
		// Returning early here means the assertion in displaySplashScreen is never reached through
		// this path.
		if (splashScreenWindow != null) {
			return;
		}

		String splashScreenFileRef = getConfigSettings().getStringValue("splashScreen");
		displaySplashScreen(splashScreenFileRef);
	}


	protected void processSystemSpecifications() {
		// Passes the SessionRootSettings log directory, which the System processor also hands on
		// to the Debug processor.
		SystemConfigurationSettingsProcessor.processConfigurationSettings(getRootSettings(), getLogFileDirectory());
	}


	/**
	 * Treats the reference as a plain filesystem path. If the path is not a regular file, or
	 * reading it fails, it returns null, and a failed read also prints a stack trace.
	 */
	protected ImageIcon resolveSplashScreenReference(String splashScreenFileRef) {
		File imageFile = new File(splashScreenFileRef);
		if (imageFile.isFile()) {
			try {
				return new ImageIcon(IOUtils.toByteArray(imageFile.toURI()));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}


	/**
	 * Looks for the image as a classpath resource first and falls back to a file under
	 * fileSystemDirectory. Try-with-resources closes the resource stream. Any IOException is
	 * printed and leads to null.
	 */
	protected ImageIcon loadImageFile(String imageFileRef, File fileSystemDirectory) {
		byte[] image = null;
		
		try {
			try (InputStream fs = getClass().getResourceAsStream(imageFileRef)) {
				if (fs != null) {
					image = IOUtils.toByteArray(fs);
				}
			}
			if (image == null) {
				File imageFile = new File(fileSystemDirectory, imageFileRef);
				if (imageFile.isFile()) {
					image = IOUtils.toByteArray(imageFile.toURI());
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		ImageIcon splashScreen = null;
		if (image != null) {
			splashScreen = new ImageIcon(image);
		}
		return splashScreen;
	}


	protected void setRootSettings(SettingsFileHolder rootSettings) {
		this.rootSettings = rootSettings;
	}


	protected void setSplashScreenWindow(Window aSplashScreenWindow) {
		splashScreenWindow = aSplashScreenWindow;
	}

}
