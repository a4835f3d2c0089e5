/*
 * Applies one settings section to the running session: it loads listed classes, runs static
 * "Class::method" init actions, registers "name=value" session options, sets the default window
 * icon and sends logging to a window or a file. processSessionControlOptions runs these steps in a
 * fixed order: session manager class, icon, options, then logging. Because of that order, a
 * sessionLogWindow option from sessionOptions is already registered when createWindowLog reads it
 * from SessionManager.current. The log file directory is per-instance state, set at construction
 * or through setLogFileDirectory, and read by the file-log path.
 */
package org.ixvarel.aces.tools.foundation.processors;

import com.valrono.javax.execution.ClassReference;
import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.execution.StaticMethodAction;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.io.SystemIOStreams;
import com.valrono.javax.util.PropagatedException;
import com.valrono.mv.UISessionManager;
import com.valrono.toolbox.settings.SettingsFileHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.SettingsSectionHolder;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ixvarel.aces.tools.foundation.settings.LoggingConfigurationSettings;

public class ConfigurationSettingsProcessor extends SettingsSectionHolder {
	public static final String SESSION_LOG_WINDOW_OPEN_METHOD = "createWindow";
	public static final Class<?>[] SESSION_LOG_WINDOW_OPEN_PARM_TYPES = new Class<?>[] { String.class };
	public static final String DEFAULT_SESSION_LOG_WINDOW_CLASS = "com.valrono.toolbox.mv.text.TextLogWindow";
	/**
	 * Base directory for file logs; subclass helpers replace it with setLogFileDirectory before
	 * they start processing.
	 */
	protected File logFileDirectory;


	public ConfigurationSettingsProcessor(SettingsSection settings, SettingsFileHolder fileHolder) {
		// Used when no directory is given; the fixed relative reference is passed to File
		// unchanged.
		this(settings, fileHolder, new File("-r-../log"));
	}


	public ConfigurationSettingsProcessor(SettingsSection settings, SettingsFileHolder fileHolder, File logFileDirectory) {
		super(settings, fileHolder);
		this.logFileDirectory = logFileDirectory;
	}

	public Object createCompositeLog(Collection<Object> logs) {
		throw new UnsupportedOperationException("PrintTargetCollection not yet reinvented");
	}


	protected Object createFileLog(String logFileName, boolean appendToExistingContents) throws IOException {
		new File(getLogFileDirectory(), logFileName);
		FileSystemServices.getCurrent().realizeDirectory(getLogFileDirectory());
		throw new UnsupportedOperationException("NEED TO REINVENT THIS");
	}


	/**
	 * Calls a static factory method on logClass by reflection; parmTypes picks the overload, and
	 * args must match it in count and order.
	 */
	protected Object createLog(Class<?> logClass, String createSelector, Class<?>[] parmTypes, Object[] args) {
		return StaticMethodAction.create(logClass, createSelector, parmTypes).evaluate(args);
	}


	protected Object createWindowLog(String windowTitle) {
		// Both lookups fall back to the constants, so with no options set the result is
		// TextLogWindow.createWindow(windowTitle).
		String logWindowClassName = (String)SessionManager.current.getOption("sessionLogWindow", DEFAULT_SESSION_LOG_WINDOW_CLASS);
		String createSelector = (String)SessionManager.current.getOption("sessionLogWindowCreateSelector", SESSION_LOG_WINDOW_OPEN_METHOD);
		return createLog(getLogWindowClass(logWindowClassName), createSelector, SESSION_LOG_WINDOW_OPEN_PARM_TYPES, new Object[] { windowTitle });
	}


	public File getLogFileDirectory() {
		return logFileDirectory;
	}


	/**
	 * A name that Class.forName cannot find falls back to the default class, which is resolved
	 * through ClassReference. A warning naming both classes then goes to stderr.
	 */
	protected Class<?> getLogWindowClass(String logWindowClassName) {
		Class<?> logWindowClass;
		try {
			logWindowClass = Class.forName(logWindowClassName);
		}
		catch (ClassNotFoundException ex) {
			logWindowClass = loadClass(DEFAULT_SESSION_LOG_WINDOW_CLASS, "Default log window class"); 
			System.err.println("The log window class " + logWindowClassName + " specified in the settings not found ; using the default log window class: " + DEFAULT_SESSION_LOG_WINDOW_CLASS);
		}
		return logWindowClass;
	}


	protected String getSectionName() {
		return getSettingsSection().getQualifiedName();
	}


	/**
	 * Logs that are not PrintStreams are ignored without notice. If both flags are set, one call
	 * redirects both streams; if neither is set, nothing changes.
	 */
	public void installLog(Object log, boolean setSysOut, boolean setSysErr) {
		if (!(log instanceof PrintStream)) {
			// only print streams can be installed as system streams
			return;
		}
		
		PrintStream logTarget = (PrintStream)log;
		
		if (setSysOut && setSysErr) {
			SystemIOStreams.setSystemOutputStreams(logTarget);
			return;
		} 
		
		if (setSysOut) {
			SystemIOStreams.setSysOut(logTarget);
		}

		if (setSysErr) {
			SystemIOStreams.setSysErr(logTarget);
		}
	}


	protected Class<?> loadClass(String aClassName, String description) {
		return ClassReference.resolve(aClassName, description);
	}


	public void processClassLoadList() {
		String propertyName = "classLoadList";
		List<String> classLoadList = getSettings().getStringValueList(propertyName);
		int index = 0;
		for (String className : classLoadList) {
			// For example, if the qualified name is "System", the third entry is described as
			// "System.classLoadList[2]", so a failed load can be traced to its position in the
			// settings.
			String description = String.format("%s.%s[%s]", getSectionName(), propertyName, index);
			loadClass(className, description);
			index++;
		}		
	}


	/**
	 * Splits at the first "::", so "a.b.Setup::init" gives class a.b.Setup and selector init. An
	 * entry without "::" makes indexOf return -1, and substring then throws
	 * StringIndexOutOfBoundsException.
	 */
	protected void processInitAction(String initAction, String description) {
		String separator = "::";
		int ixSeparator = initAction.indexOf(separator);
		String className = initAction.substring(0, ixSeparator);
		String selector = initAction.substring(ixSeparator + 2, initAction.length());
		Class<?> aClass = ClassReference.resolve(className, description);
		try {
			StaticMethodAction.create(aClass, selector).evaluate();
		}
		catch (PropagatedException ex) {
			System.err.println("FATAL ERROR: Unable to perform initAction " + className + "::" + selector + ": " + ex.getCause());
			SessionManager.current.shutdown();
		}
	}


	protected void processInitActions() {
		String propertyName = "initActions";
		List<String> initActions = getSettings().getStringValueList(propertyName);
		int index = 0;
		for (String initAction : initActions) {
			String description = String.format("%s.%s[%s]", getSectionName(), propertyName, index);
			processInitAction(initAction, description);
			index++;
		}
	}


	/**
	 * Gathers up to two destinations: a window if a title is configured and a file if a file name
	 * is configured. If neither is configured it returns null and installs nothing. Otherwise the
	 * result becomes both System.out and System.err.
	 */
	protected Object processLogDestinationSettings(LoggingConfigurationSettings loggingSettings) {
		ArrayList<Object> logs = new ArrayList<Object>();
		String windowTitle = loggingSettings.getLogWindowName();
		if (windowTitle != null) {
			logs.add(createWindowLog(windowTitle));
		}
		
		String logFileName = loggingSettings.getLogFileName();
		if (logFileName != null) {
			// true is the fallback, so an unset append flag keeps existing file contents.
			boolean append = loggingSettings.getLogFileAppend(true);
			try {
				logs.add(createFileLog(logFileName, append));
			}
			catch (IOException e) {
				// A file that cannot be created is reported on stdout and skipped, so a window log
				// alone can still be installed.
				System.out.println("Unable to create log file '" + logFileName + "' as configured in settings file " + getFileHolder().getFile().getAbsolutePath());
			}
		}
		
		if (logs.isEmpty()) {
			return null;
		}
		
		// A single destination is installed directly; two go through createCompositeLog.
		Object systemLog = (logs.size() == 1) ? logs.get(0) : createCompositeLog(logs);
		installLog(systemLog, true, true);
		
		return systemLog;
	}


	public void processLoggingSettings() {
		LoggingConfigurationSettings loggingSettings = new LoggingConfigurationSettings(getSettingsSection());
		processLogDestinationSettings(loggingSettings);
	}


	/**
	 * Logging comes last so that options registered just before it are visible to the window-log
	 * lookup.
	 */
	public void processSessionControlOptions() {
		processSessionManagerSetting();
		processSessionDefaultWindowIconSetting();
		processSessionOptions();
		processLoggingSettings();
	}


	public void processSessionDefaultWindowIconSetting() {
		String iconReference = getStringValueOrNull("defaultWindowIcon");
		if (iconReference != null) {
			UISessionManager.current.setDefaultWindowIconReference(iconReference);
		}
	}


	/**
	 * Loading the named class is the only action; the bare property name serves as the
	 * description.
	 */
	public void processSessionManagerSetting() {
		String propertyName = "sessionManager";
		String aClassName = getStringValueOrNull(propertyName);
		if (aClassName == null) {
			return;
		}
		
		loadClass(aClassName, propertyName);
	}


	public void processSessionOptions() {
		List<Object> sessionOptions = getSettings().getValueList("sessionOptions");
		for (Object option : sessionOptions) {
			// Every entry is cast to String, so a non-string value throws ClassCastException.
			processSessionOptionSetting((String)option);
		}
	}


	/**
	 * Splits at the first "=" and trims both sides, so "theme = dark" registers "theme" with
	 * normalizeValue("dark"), and "a=b=c" gives name "a" with value "b=c". A setting without "="
	 * throws from substring.
	 */
	protected void processSessionOptionSetting(String optionSetting) {
		String separator = "=";
		int indexSeparator = optionSetting.indexOf(separator);
		String name = optionSetting.substring(0, indexSeparator).trim();
		Object value = normalizeValue(optionSetting.substring(indexSeparator + 1, optionSetting.length()).trim());
		SessionManager.current.registerOption(name, value);
	}


	public void setLogFileDirectory(File aDirectory) {
		this.logFileDirectory = aDirectory;
	}



}
