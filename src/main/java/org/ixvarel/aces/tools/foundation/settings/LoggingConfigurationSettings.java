package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.SettingsSectionHolder;

/**
 * Reads and writes the session logging properties; an absent property means that log target is
 * off.
 */
public class LoggingConfigurationSettings extends SettingsSectionHolder {

	
	/**
	 * Construct a LoggingConfigurationSettings object that holds all of the specified settings
	 * without code or config specification file.  This should only be used when the settings are
	 * maintained completely in program code.
	 * 
	 * @param settings are the settings for the LoggingConfigurationSettings object that uses
	 * 	them.
	 */
	public LoggingConfigurationSettings(SettingsSection settings) {
		this(settings, null);
	}
	
	public LoggingConfigurationSettings(SettingsSection settings, SettingsFileHolder fileHolder) {
		super(settings, fileHolder);
	}

	/**
	 * File name and append flag are removed together, so a later enable does not inherit a stale
	 * append flag.
	 */
	public void disableLogFile() {
		getSettings().removeValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE);
		getSettings().removeValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE_APPEND);
	}

	public void disableLogWindow() {
		getSettings().removeValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGWINDOW);
	}

	/**
	 * Always writes both properties, matching disableLogFile.
	 */
	public void enableLogFile(String logFileName, boolean appendIfFileExists) {
		getSettings().setStringValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE,
			logFileName);
		getSettings().setBooleanValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE_APPEND,
			appendIfFileExists);
	}

	public void enableLogWindow(String logWindowName) {
		getSettings().setStringValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGWINDOW,
			logWindowName);
	}

	/**
	 * The caller supplies the default because disableLogFile removes the flag.
	 */
	public boolean getLogFileAppend(boolean valueIfAbsent) {
		return getSettings().getBooleanValue(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE_APPEND,
			valueIfAbsent);
	}

	public String getLogFileName() {
		return getStringValueOrNull(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGFILE);
	}

	public String getLogWindowName() {
		return getStringValueOrNull(ConfigurationSettingsConstants.PROPERTY_SESSION_LOGWINDOW);
	}

	/**
	 * A log file target exists whenever a file name is present.
	 */
	public boolean hasLogFileTarget() {
		return getLogFileName() != null;
	}

	public boolean hasLogWindowTarget() {
		return getLogWindowName() != null;
	}

}
