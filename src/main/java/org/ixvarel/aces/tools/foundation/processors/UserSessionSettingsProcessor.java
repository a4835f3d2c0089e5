/*
 * Applies a user session settings file with system processing only. The file's own top-level
 * section serves as the configuration settings, and the current session root's user data directory
 * is the base for relative references. Unlike the tool processors, it does not require a Tools
 * section.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;

import java.io.File;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.settings.SessionRootSettings;

public class UserSessionSettingsProcessor extends InstallationConfigurationSettingsProcessor {

	protected RaceScoringSessionManager toolSessionManager;
	
	protected SettingsSection userSettings;

	
	public static void processConfigurationSpecifications(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings) {
		UserSessionSettingsProcessor settingsProcessor = new UserSessionSettingsProcessor(toolSessionManager, rootSettings);
		settingsProcessor.processConfigurationSpecifications();		
	}
	
	public UserSessionSettingsProcessor(RaceScoringSessionManager toolSessionManager, SettingsFileHolder rootSettings) {
		super(rootSettings);
		this.toolSessionManager = toolSessionManager;
	}

	protected File getBaseDirectory() {
		return SessionRootSettings.getCurrent().getUserDataDirectory();
	}

	protected SettingsSection getConfigSettings() {
		return this.userSettings;
	}
	
	public void processConfigurationSpecifications() {
		processSystemSpecifications();
	}

	protected void setRootSettings(SettingsFileHolder rootSettings) {
		super.setRootSettings(rootSettings);
			
		// The whole file's settings section is used, so no named section has to be present.
		this.userSettings = rootSettings.getSettingsSection();
	}

}
