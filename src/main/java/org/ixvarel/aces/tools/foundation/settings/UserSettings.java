/*
 * Holds per-user settings, read from the user configuration directory named by
 * SessionRootSettings, and tracks the current working data directory inside the user data
 * directory. loadCurrent tries to read the file. If the file is missing or unreadable, it builds
 * an in-memory default with a Debug section, binds it to the same path, and saves it only when no
 * file exists there yet. The working directory is resolved lazily from the
 * currentRaceDataDirectory entry and cached, with a Default directory that is created when needed
 * as the fallback. setCurrentWorkingDirectory and setSettings both clear the cache, so the next
 * read resolves it again.
 */
package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.toolbox.settings.Settings;
import com.valrono.toolbox.settings.SettingsHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;

public class UserSettings extends StandardSettingsFileHolder {

    /**
     * Assigned by loadCurrent, which always stores a non-null instance.
     */
    public static UserSettings current = null;

    public static final String NAME = "UserSettings";
    
    public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME);
    
    /**
     * Key under which setCurrentWorkingDirectory writes, and initCurrentWorkingDirectory reads,
     * the working directory reference.
     */
    private static final String PROPERTY_CURRENT_WORKING_SET_DIRECTORY = "currentRaceDataDirectory";
    
    private static final String DEFAULT_WORKING_SET_DIRECTORY_NAME = "Default";
    private static final String DEFAULT_WORKING_SET_DIRECTORY_REFERENCE = "-r-Default";
    
    /**
     * Cache for getCurrentWorkingDirectory; null means not yet resolved.
     */
    protected File  currentWorkingDirectory;

/**
 * Method constructDefaultSettings
 *
 * @return  SettingsSection
 *
 */
    protected static SettingsSection constructDefaultSettings() {
        // Builds a settings tree named NAME that holds only a Debug section: debugging off, a log
        // window title, the log file ToolDebugLog.txt, and overwriting rather than appending.
        SettingsSection defaultSettings = createSettings(NAME);

        
        SettingsSection defaultDebugSection = defaultSettings.createSection("Debug");
        defaultDebugSection.setBooleanValue("debugEnabled", false);
        defaultDebugSection.setStringValue("logWindow", "Masters Race Scoring Tools Session Log");
        defaultDebugSection.setStringValue("logFile", "ToolDebugLog.txt");
        defaultDebugSection.setBooleanValue("logFileAppend", false);
        
        
        return defaultSettings;
    }
    
/**
 * Method getCurrent
 *
 * @return  UserSettings
 *
 */
    public static UserSettings getCurrent()
    {
        return current;
    }

/**
 * Method loadCurrent
 *
 * @return  Nothing
 *
 */
    public static synchronized void loadCurrent() {
        // Requires SessionRootSettings.current to be set, since its configuration directory
        // supplies the location.
        loadCurrent(SessionRootSettings.getCurrent().getUserConfigurationDirectory(), FILE_NAME);
    }

/**
 * Method loadCurrent
 *
 * @param   aDirectory
 * @param   configSettingsFileName
 *
 * @return  Nothing
 *
 */
    public static synchronized void loadCurrent(File aDirectory, String configSettingsFileName) {
        
        File configFile = new File(aDirectory, configSettingsFileName);
        
        UserSettings settings = null;
        
        // A file that fails to load leaves settings null and falls through to the defaults below.
        if (configFile.exists())
        {
            try
            {
                settings = new UserSettings(configFile);
            }
            catch (IOException ex)
            {
                System.err.println("***ERROR loading user settings (" + configFile.getAbsolutePath() + ")");
                ex.printStackTrace();
            }
        }
        
        if (settings == null) {   
            System.err.println("NOTE: Installing default backstop user settings");
            settings = new UserSettings(constructDefaultSettings());
            // Binding the file first makes saveSettings, and any later save, write to configFile.
            settings.setFile(configFile);
            // An existing but unreadable file is not overwritten, so the defaults stay in memory
            // only.
            if (!configFile.exists()) {
                try {
                    settings.saveSettings();
                }
                catch (IOException ex) {
                    System.err.println("***Unable to save default backstop for user settings (" + configFile.getAbsolutePath() + ")");
                    ex.printStackTrace();
                }
            }
        }
        
        current = settings;
    }

    

/**
 * Constructor UserSettings
 *
 * @param   backingFile
 *
 * @throws  IOException
 *
 */
    public UserSettings(File backingFile) throws IOException {
        super(backingFile);
    }

/**
 * Constructor UserSettings
 *
 * @param   settings
 *
 */
    protected UserSettings(SettingsSection settings) {
        super(settings);
    }
    
/**
 * Method getCurrentWorkingDirectory
 *
 * @return  File
 *
 */
    public File getCurrentWorkingDirectory() {
        if (currentWorkingDirectory == null) {
            initCurrentWorkingDirectory();
        }
        return currentWorkingDirectory;
    }

/**
 * Method initCurrentWorkingDirectory
 *
 * @return  Nothing
 *
 */
    protected void initCurrentWorkingDirectory() {
        
        // Working directory references resolve against SessionRootSettings' user data directory,
        // not against this file's own directory.
        File workingSetsDirectory = SessionRootSettings.getCurrent().getUserDataDirectory();
        
        String dirSettingName = PROPERTY_CURRENT_WORKING_SET_DIRECTORY;
        String dirReference = getSettings().getStringValue(dirSettingName, null);
        
        boolean createIfNotThere = false;
        
        
        // Blank values count as unset. Example: "  " trims to an empty string, becomes null, and
        // switches to the Default reference with creation enabled.
        if (dirReference != null) {
            dirReference = dirReference.trim();
            if (dirReference.length() == 0) dirReference = null;
        }

        if (dirReference == null) {
            dirReference = DEFAULT_WORKING_SET_DIRECTORY_REFERENCE;
            createIfNotThere = true;
        }
            
        // A configured reference is resolved without creation, so a directory removed since it was
        // saved is not recreated.
        File aDirectory = SettingsHolder.resolveDirectoryReference(dirReference, workingSetsDirectory, createIfNotThere);
        
        // couldn't find dir in settings. punt with fallback.
        if (aDirectory == null || !aDirectory.exists()) {
            // Fallback: the Default reference is resolved again with creation turned on.
            aDirectory = SettingsHolder.resolveDirectoryReference(DEFAULT_WORKING_SET_DIRECTORY_REFERENCE, workingSetsDirectory, true);                   
        }
        
        currentWorkingDirectory = aDirectory;
    }

    
/**
 * Method setCurrentWorkingDirectory
 *
 * @param   aWorkingSetDirectory
 *
 * @return  Nothing
 *
 */
    public void setCurrentWorkingDirectory(File aWorkingSetDirectory) {
        File workingSetsDirectory = SessionRootSettings.getCurrent().getUserDataDirectory();
        
        // The directory is stored with workingSetsDirectory as the base. The cache is cleared
        // rather than set, so the next read re-resolves it, fallback included.
        setFileValue(PROPERTY_CURRENT_WORKING_SET_DIRECTORY, aWorkingSetDirectory, workingSetsDirectory);
        currentWorkingDirectory = null;
        
    }
    
/**
 * Method setSettings
 *
 * @param   settings
 *
 * @return  Nothing
 *
 */
    @Override
    public void setSettings(Settings settings) {
        super.setSettings(settings);
        // Replacement settings may hold a different entry, so the cached directory is dropped.
        currentWorkingDirectory = null;
    }
}
