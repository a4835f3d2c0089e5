/*
 * Applies the System section. It runs session control options first, then the Debug section with
 * the same file holder and log directory, and then this section's class-load list and init
 * actions. The static helpers build a processor, optionally set its log directory, and run it.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsSection;

import java.io.File;

public class SystemConfigurationSettingsProcessor extends ConfigurationSettingsProcessor {
	public static final String SECTION_NAME = "System";


	public SystemConfigurationSettingsProcessor(SettingsSection settings, SettingsFileHolder fileHolder) {
		super(settings, fileHolder);
	}


	public SystemConfigurationSettingsProcessor(SettingsFileHolder fileHolder) {
		this(fileHolder.getSection(SECTION_NAME), fileHolder);
		// If the settings file has no System section, an empty section named System is put in its
		// place so that later lookups have a section to read.
		if (getSettings() == null) {
			setSettings(new StandardSettingsSection(SECTION_NAME));
		}
	}


	public void processConfigurationSettings() {
		processSessionControlOptions();
		processDebugSettings();
		processClassLoadList();
		processInitActions();
	}



	protected void processDebugSettings() {
		// The Debug processor gets this instance's log directory, so both sections write file logs
		// to the same place.
		DebugConfigurationSettingsProcessor.processConfigurationSettings(getFileHolder(), getLogFileDirectory());
	}


	public static void processConfigurationSettings(SettingsFileHolder fileHolder) {
		new SystemConfigurationSettingsProcessor(fileHolder).processConfigurationSettings();
	}

	public static void processConfigurationSettings(SettingsFileHolder fileHolder, File logFileDirectory) {
		SystemConfigurationSettingsProcessor settingsProcessor = new SystemConfigurationSettingsProcessor(fileHolder);
		// The directory must be set before processing, because logging is set up during
		// processConfigurationSettings.
		settingsProcessor.setLogFileDirectory(logFileDirectory);
		settingsProcessor.processConfigurationSettings();
	}

}
