/*
 * Holds the state of one tool session: startup options, session and working-set resource
 * registries, a registry of tools keyed by ToolID, and listeners for working-set and model events.
 * Startup options live in a static map filled by processCommandLineArgs and the static setters, so
 * they can be set before any instance exists. The static initializer presets the session and
 * configuration settings file names, while the root settings and splash screen options stay null
 * until given. Each instance creates its registries and listener lists in initialize, which the
 * constructor calls. Callers report model changes through the notify methods; each builds a
 * WorkingSetModelEvent and passes it to every registered model listener, and the working-set fire
 * methods do the same with a WorkingSetChangeEvent. The directory getters delegate to
 * SessionRootSettings.current.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.util.EventListenerList;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.tools.foundation.settings.SessionRootSettings;
import org.ixvarel.aces.tools.foundation.settings.ToolConfigurationSettings;
import org.ixvarel.aces.tools.foundation.settings.ToolSessionSettings;

public class ToolSessionManager {
	/**
	 * Static slot for the session's manager; the constructor does not fill it.
	 */
	public static ToolSessionManager current;
	
	/**
	 * The four option names are also the keys of sessionStartupOptions, and processCommandLineArgs
	 * matches them without regard to case.
	 */
	public static final String SESSION_STARTUP_OPTION_ROOT_SETTINGS = "-rootSettings";
	public static final String SESSION_STARTUP_OPTION_SESSION_SETTINGS = "-sessionSettings";
	public static final String SESSION_STARTUP_OPTION_CONFIG_SETTINGS = "-configSettings";
	public static final String SESSION_STARTUP_OPTION_SPLASH_SCREEN = "-splashScreen";
	/**
	 * Keys into sessionResourceRegistry; the value under RESOURCE_SPLASH_SCREEN must be a Window
	 * for closeSplashScreen to work.
	 */
	public static final String RESOURCE_SPLASH_SCREEN = "SplashScreen";
	public static final String RESOURCE_SPLASH_SCREEN_FILE = "SplashScreenFile";
	public static final String RESOURCE_DEFAULT_TOOL_ICON = "DefaultToolIcon";
	
	protected static File toolInstallationDirectory = null;

	/**
	 * Static, so a single set of startup options serves every manager instance.
	 */
	protected static Map<String,String> sessionStartupOptions = new HashMap<String, String>();
	protected Map<Object, Object> sessionResourceRegistry;
	/**
	 * Holds working-set resources; removeAllWorkingSetResources empties it, while the session
	 * registry is left as it is.
	 */
	protected Map<Object, Object> workingSetResourceRegistry;
	protected Map<ToolID, ToolInfo> toolRegistry;
	
	protected EventListenerList workingSetListeners; 
	protected EventListenerList modelListeners;
	
	static {
		// Runs when the class loads, before processCommandLineArgs can run, so values given on the
		// command line overwrite these defaults.
		setSessionConfigSettingsFileName(ToolSessionSettings.FILE_NAME);
		setSessionInstallationSettingsFileName(ToolConfigurationSettings.FILE_NAME);
	}
	
	protected static Map<String,String> getSessionStartupOptions() {
		return sessionStartupOptions;
	}
	protected static String getSessionConfigSettingsFileName() {
		return getSessionStartupOptions().get(SESSION_STARTUP_OPTION_SESSION_SETTINGS);
	}
	protected static String getSessionInstallationSettingsFileName() {
		return getSessionStartupOptions().get(SESSION_STARTUP_OPTION_CONFIG_SETTINGS);
	}
	protected static String getSessionRootSettingsFileName() {
		return getSessionStartupOptions().get(SESSION_STARTUP_OPTION_ROOT_SETTINGS);
	}
	protected static String getSessionSplashScreenPathName() {
		return getSessionStartupOptions().get(SESSION_STARTUP_OPTION_SPLASH_SCREEN);
	}
	
	/**
	 *  Process known command-line arguments and return all others as a list.
	 *  
	 * <p>Known arguments for the Tool Session Manager are -rootSettings, -sessionSettings,
	 * -configSettings and -splashScreen, each followed by its value.
	 * 
	 * @param args the arguments received on the command line
	 */
	public static List<String> processCommandLineArgs(String[] args) {
		// A null args array is treated as empty, and an empty list is returned.
		int nArgs = args == null ? 0 : args.length;
		List<String> unusedArgs = new ArrayList<String>();
		// Each option takes the next argument as its value by advancing i, even when that argument
		// looks like another option. For example, "-rootSettings -splashScreen x" sets the root
		// settings name to "-splashScreen" and returns ["x"].
		for (int i=0; i<nArgs; i++) {
			String anArg = args[i];
			boolean isSessionOption = false;
			if (SESSION_STARTUP_OPTION_ROOT_SETTINGS.equalsIgnoreCase(anArg)) {
				isSessionOption = true;
				// The value exists only if index i+1 is still inside args. An option at the end
				// with no value is logged and dropped, not returned as unused.
				if (++i < nArgs) {
					setSessionRootSettingsFileName(args[i]);
			} else {
				DebugSupport.current().dump("Session startup arg has no value: " + anArg);
			}
		}
			// These are separate ifs, not else-ifs, but at most one of them can match, because
			// anArg does not change and the option names all differ.
			if (SESSION_STARTUP_OPTION_SESSION_SETTINGS.equalsIgnoreCase(anArg)) {
				isSessionOption = true;
				if (++i < nArgs) {
					setSessionConfigSettingsFileName(args[i]);
				} else {
					DebugSupport.current().dump("Session startup arg has no value: " + anArg);
				}
			}
			if (SESSION_STARTUP_OPTION_CONFIG_SETTINGS.equalsIgnoreCase(anArg)) {
				isSessionOption = true;
				if (++i < nArgs) {
					setSessionInstallationSettingsFileName(args[i]);
				} else {
					DebugSupport.current().dump("Session startup arg has no value: " + anArg);
				}
			}
			if (SESSION_STARTUP_OPTION_SPLASH_SCREEN.equalsIgnoreCase(anArg)) {
				isSessionOption = true;
				if (++i < nArgs) {
					setSessionSplashScreenPathName(args[i]);
				} else {
					DebugSupport.current().dump("Session startup arg has no value: " + anArg);
				}
			}
			// Arguments that are not recognized are returned in their original order.
			if (!isSessionOption) {
				unusedArgs.add(anArg);
			}
		}
		return unusedArgs;
	}
	/**
	 * Defines a different name for the session settings file to use for this session.
	 * (the default is defined by ToolSessionSettings.FILE_NAME)
	 * 
	 * @param settingsFileName
	 */
	public static void setSessionConfigSettingsFileName(String settingsFileName) {
		getSessionStartupOptions().put(SESSION_STARTUP_OPTION_SESSION_SETTINGS, settingsFileName);
	}
	/**
	 * Defines a different name for the installation settings file to use for this session. 
	 * (the default is defined by ToolConfigurationSettings.FILE_NAME)
	 * 
	 * @param settingsFileName
	 */
	public static void setSessionInstallationSettingsFileName(String settingsFileName) {
		getSessionStartupOptions().put(SESSION_STARTUP_OPTION_CONFIG_SETTINGS, settingsFileName);
	}
	/**
	 * Defines the name of the root settings file to use for this session.
	 */
	public static void setSessionRootSettingsFileName(String settingsFileName) {
		getSessionStartupOptions().put(SESSION_STARTUP_OPTION_ROOT_SETTINGS, settingsFileName);
	}
	/**
	 * Defines the path name of the splash screen to use for this session.
	 */
	public static void setSessionSplashScreenPathName(String splashScreenPathName) {
		getSessionStartupOptions().put(SESSION_STARTUP_OPTION_SPLASH_SCREEN, splashScreenPathName);
	}
	
	/**
	 * initialize must run here so the registries and listener lists exist before any other method
	 * is called. A subclass that overrides initialize without calling super leaves them null.
	 */
	protected ToolSessionManager() {
		super();
		initialize();
	}
	
	public void addModelListener(WorkingSetModelListener aListener) {
		modelListeners.add(aListener);
	}
	
	public void addWorkingSetListener(WorkingSetChangeListener aListener) {
		workingSetListeners.add(aListener);
	}
	
	public void closeSplashScreen() {
		// The registered resource must be a Window, or this cast throws ClassCastException.
		Window splashScreenWindow = (Window) getSessionResource(RESOURCE_SPLASH_SCREEN);
		// If no splash screen is registered, or it was already closed, nothing happens.
		if (splashScreenWindow == null) return;
		
		splashScreenWindow.dispose();
		
		// Removing the entry after dispose means a second call finds nothing and returns early.
		removeSessionResource(RESOURCE_SPLASH_SCREEN);
	}
	
	protected void fireLoadingWorkingSet(File previousDirectory, File newDirectory) {
		WorkingSetChangeEvent theEvent = new WorkingSetChangeEvent(this, WorkingSetEventConstants.LOADING_WORKING_SET, previousDirectory, newDirectory);
		// The listener list was built with WorkingSetChangeListener.class in initialize, which is
		// what the cast in the loop relies on.
		EventListener[] myListeners = getWorkingSetListeners();
		for (int i=0; i<myListeners.length; i++) {
			((WorkingSetChangeListener)myListeners[i]).loadingWorkingSet(theEvent);
		}
	}
	
	protected void fireModelAdded(File backingFile, Object aModel) {
		// Each listener is called directly on the caller's thread, before this method returns.
		WorkingSetModelEvent theEvent = new WorkingSetModelEvent(this, WorkingSetEventConstants.MODEL_ADDED, backingFile, aModel);
		EventListener[] myListeners = getModelListeners();
		for (int i=0; i<myListeners.length; i++) {
			((WorkingSetModelListener)myListeners[i]).modelAdded(theEvent);
		}
	}
	
	
	
	protected void fireModelChanged(File backingFile, Object aModel) {
		WorkingSetModelEvent theEvent = new WorkingSetModelEvent(this, WorkingSetEventConstants.MODEL_CHANGED, backingFile, aModel);
		EventListener[] myListeners = getModelListeners();
		for (int i=0; i<myListeners.length; i++) {
			((WorkingSetModelListener)myListeners[i]).modelChanged(theEvent);
		}
	}
	
	
	
	protected void fireModelRemoved(File backingFile, Object aModel) {
		WorkingSetModelEvent theEvent = new WorkingSetModelEvent(this, WorkingSetEventConstants.MODEL_REMOVED, backingFile, aModel);
		EventListener[] myListeners = getModelListeners();
		for (int i=0; i<myListeners.length; i++) {
			((WorkingSetModelListener)myListeners[i]).modelRemoved(theEvent);
		}
	}
	
	
	
	protected void fireWorkingSetLoaded(File previousDirectory, File newDirectory) {
		WorkingSetChangeEvent theEvent = new WorkingSetChangeEvent(this, WorkingSetEventConstants.WORKING_SET_LOADED, previousDirectory, newDirectory);
		EventListener[] myListeners = getWorkingSetListeners();
		for (int i=0; i<myListeners.length; i++) {
			((WorkingSetChangeListener)myListeners[i]).workingSetLoaded(theEvent);
		}
	}
	
	protected EventListener[] getModelListeners() {
		return modelListeners.getListeners();
	}
	
	
	
	protected EventListener[] getWorkingSetListeners() {
		return workingSetListeners.getListeners();
	}

	
	
	/**
	 * Returns null when nothing is registered under the key.
	 */
	public Object getSessionResource(Object key) {
		return sessionResourceRegistry.get(key);
	}
	
	public File getSystemDirectory() {
		return SessionRootSettings.current.getSystemDirectory();
	}
	
	public ToolInfo getToolInfo(ToolID toolID) {
		return toolRegistry.get(toolID);
	}
	
	/**
	 * Resolves the name through ToolID.getConstant. It returns null when that gives no ID, and
	 * also when the ID exists but no tool has registered under it.
	 */
	public ToolInfo getToolInfo(String toolName) {
		ToolID toolID = ToolID.getConstant(toolName);
		return (toolID == null) ? null : getToolInfo(toolID);
	}
	
	/**
	 * Static, and null until it is assigned.
	 */
	public File getToolInstallationDirectory() {
		return toolInstallationDirectory;
	}
	
	public File getUserConfigurationDirectory() {
		return SessionRootSettings.current.getUserConfigurationDirectory();
	}
	
	public File getUserDataDirectory() {
		return SessionRootSettings.current.getUserDataDirectory();
	}
	
	public Object getWorkingSetResource(Object key) {
		return workingSetResourceRegistry.get(key);
	}
	/**
	 * Creates fresh, empty registries and listener lists; calling it again would discard every
	 * registered tool, resource and listener.
	 */
	protected void initialize() {
		sessionResourceRegistry = new HashMap<Object, Object>();
		workingSetResourceRegistry = new HashMap<Object, Object>();
		toolRegistry = new HashMap<ToolID, ToolInfo>();
		
		workingSetListeners = new EventListenerList(WorkingSetChangeListener.class);
		modelListeners = new EventListenerList(WorkingSetModelListener.class);
	}
	
	public void notifyModelAdded(File backingFile, Object aModel) {
		fireModelAdded(backingFile, aModel);
	}
	
	
	
	public void notifyModelChanged(File backingFile, Object aModel) {
		fireModelChanged(backingFile, aModel);
	}
	
	
	public void notifyModelRemoved(File backingFile, Object aModel) {
		fireModelRemoved(backingFile, aModel);
	}
	
	/**
	 * A live view of the registry's values, so later registrations show through it; its iteration
	 * order is unspecified.
	 */
	public Collection<ToolInfo> registeredTools() {
		return toolRegistry.values();
	}

	public void registerSessionResource(Object key, Object resource) {
		sessionResourceRegistry.put(key, resource);
	}
	
	public void registerTool(ToolInfo toolInfo) {
		// Keyed by toolInfo.toolID, so registering a second ToolInfo with the same ID replaces the
		// first.
		toolRegistry.put(toolInfo.toolID, toolInfo);
	}

	public void registerWorkingSetResource(Object key, Object resource) {
		workingSetResourceRegistry.put(key, resource);
	}

	/**
	 * Clears only the working-set resources; session resources remain.
	 */
	protected void removeAllWorkingSetResources() {
		workingSetResourceRegistry.clear();	
	}

	public void removeModelListener(WorkingSetModelListener aListener) {
		modelListeners.remove(aListener);
	}
	
	public void removeWorkingSetListener(WorkingSetChangeListener aListener) {
		workingSetListeners.remove(aListener);
	}
	
	public void removeSessionResource(Object key) {
		sessionResourceRegistry.remove(key);
	}
	
	public void removeWorkingSetResource(Object key) {
		workingSetResourceRegistry.remove(key);
	}
	
	
}
