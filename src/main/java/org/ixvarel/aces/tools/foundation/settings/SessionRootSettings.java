/*
 * Holds the session's root settings file and turns the entries of its Roots section into File
 * objects for the system, help, configuration, log and user data directories. When settings are
 * installed through setSettings, the superclass stores them first, and initRootDirectories then
 * reads each path entry, falling back to a default, and resolves it against the directory returned
 * by getDirectory(). The resolved directories are cached in protected fields and returned by plain
 * getters, so they reflect the most recent setSettings call. UserSettings and ToolSessionSettings
 * reach the shared instance through the static current field to find their directories.
 */
package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.toolbox.settings.Settings;
import com.valrono.toolbox.settings.SettingsHolder;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;

/**
 * Class SessionRootSettings extends StandardSettingsFileHolder
 */
public class SessionRootSettings extends StandardSettingsFileHolder {
    
    /**
     * Shared instance returned by getCurrent. It starts null and nothing in this class assigns it,
     * so it must be set before UserSettings or ToolSessionSettings look up directories through it.
     */
    public static SessionRootSettings current = null;
    
    /**
     * Name of the section whose entries initRootDirectories reads.
     */
    public static final String SECTION_ROOTS = "Roots";
    
    public static final String PROPERTY_CONFIGURATION_DIRECTORY = "configurationDirectory";
    public static final String PROPERTY_HELP_DIRECTORY = "helpDirectory";
    public static final String PROPERTY_LOG_DIRECTORY = "logDirectory";
    public static final String PROPERTY_SYSTEM_DIRECTORY = "systemDirectory";
    public static final String PROPERTY_DATASETS_DIRECTORY = "dataSetsBaseDirectory";

    /**
     * Defaults used when the Roots section lacks the matching entry. Their text is handed
     * unchanged to the reference resolvers.
     */
    public static final String DEFAULT_HELP_DIRECTORY = "-r-Doc";
    public static final String DEFAULT_SYSTEM_DIRECTORY = "-r-Tools/System";


    public static final String DEFAULT_CONFIGURATION_DIRECTORY = "-r-../ConfigurationSettings";

    public static final String DEFAULT_LOG_DIRECTORY_NAME = "log";
    public static final String DEFAULT_LOG_DIRECTORY = "-r-../log";
    
    /**
     * Resolved directories, filled by initRootDirectories and null until setSettings has run.
     */
    protected File systemDirectory;
    protected File helpDirectory;
    protected File configurationFilesDirectory;
    protected File logDirectory;
    protected File dataSetsDirectory;

/**
 * Method getCurrent
 *
 * @return  SessionRootSettings
 *
 */
    public static SessionRootSettings getCurrent() {
        return current;
    }

/**
 * Constructor SessionRootSettings
 *
 * @param   backingFile
 *
 * @throws  IOException
 *
 */
    public SessionRootSettings(File backingFile) throws IOException {
        super(backingFile);
    }

/**
 * Method defaultUserDataDirectoryName
 *
 * @return  String
 *
 */
    protected String defaultUserDataDirectoryName() {
        // Default for the data-sets entry. It is a protected method rather than a constant, so
        // subclasses can return a different reference.
        return "-r-..\\UserData"; 
    }

/**
 * Method getRootSettings
 *
 * @return  SettingsSection
 *
 */
    protected SettingsSection getRootSettings() {
        return getSection(SECTION_ROOTS);
    }

/**
 * Method getHelpDirectory
 *
 * @return  File
 *
 */
    public File getHelpDirectory() {
        return helpDirectory;
    }

/**
 * Method getLogDirectory
 *
 * @return  File
 *
 */
    public File getLogDirectory() {
        return logDirectory;
    }

/**
 * Method getSystemDirectory
 *
 * @return  File
 *
 */
    public File getSystemDirectory() {
        return systemDirectory;
    }
    
/**
 * Method getUserConfigurationDirectory
 *
 * @return  File
 *
 */
    public File getUserConfigurationDirectory() {
        return configurationFilesDirectory;
    }

/**
 * Method getUserDataDirectory
 *
 * @return  File
 *
 */
    public File getUserDataDirectory() {
        return dataSetsDirectory;
    }
    
/**
 * Method hasUserConfigurationFiles
 *
 * @return  boolean
 *
 */
    public boolean hasUserConfigurationFiles() {
        // True once the configuration directory holds at least one entry, whether a file or a
        // subdirectory.
        return getUserConfigurationDirectory().list().length > 0;
    }

/**
 * Method initRootDirectories
 *
 * @param   rootsSettings
 *
 * @return  Nothing
 *
 */
    protected void initRootDirectories(Settings rootsSettings) {
        
        // Each entry follows the same pattern: read the named string with its default, then
        // resolve it against getDirectory(). Only the system directory passes createIfNotThere
        // false; help, configuration and data-set directories pass true.
        String dirSettingName = PROPERTY_SYSTEM_DIRECTORY;
        String settingValue = rootsSettings.getStringValue(dirSettingName, DEFAULT_SYSTEM_DIRECTORY);
        systemDirectory = resolveRootDirectoryReference(dirSettingName, settingValue, false);
        
        
        dirSettingName = PROPERTY_HELP_DIRECTORY;
        settingValue = rootsSettings.getStringValue(dirSettingName, DEFAULT_HELP_DIRECTORY);
        helpDirectory = resolveRootDirectoryReference(dirSettingName, settingValue, true);
        
        dirSettingName = PROPERTY_CONFIGURATION_DIRECTORY;
        settingValue = rootsSettings.getStringValue(dirSettingName, DEFAULT_CONFIGURATION_DIRECTORY);
        configurationFilesDirectory = resolveRootDirectoryReference(dirSettingName, settingValue, true);

        dirSettingName = PROPERTY_LOG_DIRECTORY;
        settingValue = rootsSettings.getStringValue(dirSettingName, DEFAULT_LOG_DIRECTORY);
        // The log directory goes through resolveDirectoryReference instead, which trims the value,
        // maps null to null and passes no create flag.
        logDirectory = resolveDirectoryReference(settingValue, getDirectory());
        
        dirSettingName = PROPERTY_DATASETS_DIRECTORY;
        // The default comes from the overridable defaultUserDataDirectoryName.
        settingValue = rootsSettings.getStringValue(dirSettingName, defaultUserDataDirectoryName());
        dataSetsDirectory = resolveRootDirectoryReference(dirSettingName, settingValue, true);
    }

/**
 * Method resolveDirectoryReference
 *
 * @param   aReference
 * @param   referenceDirectory
 *
 * @return  File
 *
 */
    protected File resolveDirectoryReference(String aReference, File referenceDirectory) {
        // Null input yields null without calling the resolver. Otherwise surrounding whitespace is
        // trimmed and SettingsHolder.resolvePathNameValue resolves the reference with
        // referenceDirectory as its base.
        return aReference == null ? null : SettingsHolder.resolvePathNameValue(aReference.trim(), referenceDirectory);
    }
    
    
/**
 * Method resolveRootDirectoryReference
 *
 * @param   name
 * @param   aReference
 * @param   createIfNotThere
 *
 * @return  File
 *
 */

    protected File resolveRootDirectoryReference(String name, String aReference, boolean createIfNotThere) {
            // The reference is passed untrimmed, unlike in resolveDirectoryReference, with
            // getDirectory() as the base and createIfNotThere forwarded.
            return SettingsHolder.resolveDirectoryReference(aReference, getDirectory(), createIfNotThere);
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
        // The superclass must store the settings first, because getRootSettings reads the Roots
        // section from them. Each new settings object therefore re-resolves all five directories.
        super.setSettings(settings);
        initRootDirectories(getRootSettings());
    }

}
