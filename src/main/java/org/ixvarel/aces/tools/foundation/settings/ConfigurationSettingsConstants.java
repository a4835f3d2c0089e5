package org.ixvarel.aces.tools.foundation.settings;

/**
 * Property and option names used in configuration settings; holds constants only and cannot be
 * instantiated.
 */
public class ConfigurationSettingsConstants {
	
	/** Name of the property specifying the class of the session manager. */
	public static final String PROPERTY_SESSION_MANAGER = "sessionManager";
	
	/** Name of the code-based property specifying the default window icon for the session. */
	public static final String PROPERTY_SESSION_DEFAULT_WINDOW_ICON = "defaultWindowIcon";

	/** Name of a code-based property holding a list of session configuration options. */
	public static final String PROPERTY_SESSION_OPTIONS = "sessionOptions";
	
	/** Name of property holding the class load list. */
	public static final String PROPERTY_CLASS_LOAD_LIST = "classLoadList";
	
	/** Name of property holding the initialization actions. */
	public static final String PROPERTY_INIT_ACTIONS = "initActions";

	/** Name of the property specifying the session log window to be used. */
	public static final String PROPERTY_SESSION_LOGWINDOW = "logWindow";

	/** Name of the property specifying the file name of the session log file to be used. */
	public static final String PROPERTY_SESSION_LOGFILE = "logFile";

	/** Name of the property specifying whether an existing session log file is appended to. */
	public static final String PROPERTY_SESSION_LOGFILE_APPEND = "logFileAppend";

	/** Name of the session option specifying the session log window class name. */
	public static final String OPTION_SESSION_LOG_WINDOW_CLASS = "sessionLogWindow";

	/** Name of the session option specifying the session log window create window selector specification. */
	public static final String OPTION_SESSION_LOG_WINDOW_CREATE_SELECTOR =
		"sessionLogWindowCreateSelector";

	
	private ConfigurationSettingsConstants() {
		super();
	}

}
