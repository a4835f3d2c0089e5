/*
 * Applies the optional Debug section. If debugging is off, it is turned on only when debugEnabled
 * is true, and only then do the full session options, the debug hook, the class-load list and the
 * init actions run. If debugging was already on, only sessionOptions is applied before the
 * class-load list and the init actions.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.devx.DebugSupport;
import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;

import java.io.File;

public class DebugConfigurationSettingsProcessor extends ConfigurationSettingsProcessor {
	public static final String SECTION_NAME = "Debug";


	public DebugConfigurationSettingsProcessor(SettingsSection settings, SettingsFileHolder fileHolder) {
		super(settings, fileHolder);
	}


	public DebugConfigurationSettingsProcessor(SettingsFileHolder fileHolder) {
		// Uses getOptionalSection, so a settings file without a Debug section is accepted.
		this(fileHolder.getOptionalSection(SECTION_NAME), fileHolder);
	}


	public void processConfigurationSettings() {
		// The second check returns early when debugEnabled is absent or false, leaving the session
		// untouched.
		if (!DebugSupport.debugEnabled) {
			processDebugEnabledSetting();
			if (!DebugSupport.debugEnabled) {
				return;
			}
			processSessionControlOptions();
			processDebugControlOptions();
		} else {
			processSessionOptions();
		}

		processClassLoadList();
		processInitActions();
	}


	protected void processDebugControlOptions() {
		// hook for subclasses; nothing to do by default
	}


	/**
	 * debugEnabled defaults to false. Enabling it also clears Assert.exitSystemOnAssertionFailure.
	 */
	protected void processDebugEnabledSetting() {
		boolean enableDebug = getSettings().getBooleanValue("debugEnabled", false);
		if (enableDebug) {
			DebugSupport.debugEnabled = true;
			Assert.exitSystemOnAssertionFailure = false;
		}
	}


	public static void processConfigurationSettings(SettingsFileHolder fileHolder) {
		new DebugConfigurationSettingsProcessor(fileHolder).processConfigurationSettings();
	}


	public static void processConfigurationSettings(SettingsFileHolder fileHolder, File logFileDirectory) {
		DebugConfigurationSettingsProcessor settingsProcessor = new DebugConfigurationSettingsProcessor(fileHolder);
		// The directory is set before processing so that any file log from this section is placed
		// there.
		settingsProcessor.setLogFileDirectory(logFileDirectory);
		settingsProcessor.processConfigurationSettings();
	}

}
