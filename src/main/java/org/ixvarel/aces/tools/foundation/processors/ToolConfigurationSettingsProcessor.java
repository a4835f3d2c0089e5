/*
 * Applies the Tools section of an installation settings file to a tool session. It runs
 * early-startup, system and tool processing in that order, and mirrors splash-screen state and the
 * default tool icon into the session manager as named session resources. The Tools section is
 * required and is captured in setRootSettings, and image references are resolved against the
 * session manager's tool installation directory.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.devx.Assert;
import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;

import java.awt.Window;
import java.io.File;

import javax.swing.ImageIcon;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;

public class ToolConfigurationSettingsProcessor extends InstallationConfigurationSettingsProcessor {
	
	protected RaceScoringSessionManager toolSessionManager;
	
	protected SettingsSection toolSettings;

	
	/**
	 * toolSessionManager is assigned only after super returns, so overrides that read it must not
	 * be reached from the base constructor.
	 */
	public ToolConfigurationSettingsProcessor(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings) {
		super(rootSettings);
		this.toolSessionManager = toolSessionManager;
	}

	protected void displaySplashScreen(ImageIcon splashScreen) {
		super.displaySplashScreen(splashScreen);
		String resourceName = "SplashScreenFile";
		toolSessionManager.registerSessionResource(resourceName, splashScreen);
	}

	protected File getBaseDirectory() {
		return this.toolSessionManager.getToolInstallationDirectory();
	}

	protected SettingsSection getConfigSettings() {
		return this.toolSettings;
	}
	
	public void processConfigurationSpecifications() {
		processEarlyStartupSpecifications();
		processSystemSpecifications();
		processToolSpecifications();
	}

	protected void processGeneralSpecifications() {
		// The icon is registered as the raw configured string, not as a loaded image.
		String defaultToolIcon = getConfigSettings().getStringValue(
			"defaultToolIcon");
		this.toolSessionManager.registerSessionResource(
			"DefaultToolIcon", defaultToolIcon);
	}

	protected void processToolSpecifications() {
		processGeneralSpecifications();
	}
	
	protected void setRootSettings(SettingsFileHolder rootSettings) {
		super.setRootSettings(rootSettings);
			
		this.toolSettings = rootSettings.getSection(
			"Tools");
		// A settings file without a Tools section fails here, and the message names the file's
		// absolute path.
		Assert.isTrue(this.toolSettings != null,
			"No <Tools> config specifications section in " + getRootSettings().getFile().getAbsolutePath());
	}

	protected void setSplashScreenWindow(Window aSplashScreenWindow) {
		super.setSplashScreenWindow(aSplashScreenWindow);
		String resourceName = "SplashScreen";
		// A null window means the splash screen is gone, so the resource is removed rather than
		// left pointing at a stale window.
		if (aSplashScreenWindow != null) {
			this.toolSessionManager.registerSessionResource(resourceName, aSplashScreenWindow);			
		}
		else
			this.toolSessionManager.removeSessionResource(resourceName);			
	}

	public static void processConfigurationSpecifications(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings, String splashScreenPathName) {
		ToolConfigurationSettingsProcessor settingsProcessor = new ToolConfigurationSettingsProcessor(toolSessionManager, rootSettings);
		// The splash screen is shown before any configuration runs, so it stays up through the
		// early-startup, system and tool steps.
		settingsProcessor.displaySplashScreen(splashScreenPathName);
		settingsProcessor.processConfigurationSpecifications();		
	}
	
	protected ImageIcon resolveSplashScreenReference(String splashScreenFileRef) {
		return loadImageFile(splashScreenFileRef, toolSessionManager.getToolInstallationDirectory());
    }

}
