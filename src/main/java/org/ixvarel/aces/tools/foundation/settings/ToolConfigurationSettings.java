/*
 * Loads the tool configuration settings file from an installation directory and exposes its
 * product name, version and support link entries, along with key names for tool, look-and-feel and
 * splash screen properties. loadCurrent checks that the file exists, builds an instance through
 * loadFromDirectory and stores it in the static current field. A missing or unreadable file is
 * reported on standard error and SessionManager.current.shutdown() is called. The Defaults
 * subdirectory under getDirectory() is computed lazily and cleared whenever setFile changes the
 * backing file. The static loaders are synchronized on the class, so concurrent loads do not
 * interleave.
 */
package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.execution.SessionManager;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;

public class ToolConfigurationSettings extends  StandardSettingsFileHolder {
    /**
     * Assigned by loadCurrent. It can end up null when loadFromDirectory rejects the directory.
     */
    public static ToolConfigurationSettings current = null;
    
    public static final String NAME =  "ToolConfigurationSettings";
    
    /**
     * Derived from NAME through the inherited FILE_TYPE.composeFileName.
     */
    public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME);
    
    public static final String DEFAULTS_SUBDIRECTORY_NAME = "Defaults";
    
    public static final String PROPERTY_PRODUCT_NAME = "productName";

    public static final String PROPERTY_PRODUCT_VERSION = "productVersion";

    public static final String PROPERTY_PRODUCT_SUPPORT_URL = "productSupportURL";
    
     /*
     * Tools section information
     */    
    public static final String SECTION_TOOLS = "Tools";
    public static final String PROPERTY_TOOL_CLASS = "toolClass";
    public static final String PROPERTY_TOOL_DISPLAY_NAME = "displayName";
    public static final String PROPERTY_TOOL_ICON = "toolIcon";
    public static final String PROPERTY_TOOL_INSTALL_METHOD = "installMethod";
    public static final String PROPERTY_TOOL_OPEN_METHOD = "openMethod";
    public static final String DEFAULT_TOOL_OPEN_METHOD = "open";
    
    public static final String PROPERTY_LAF = "lookAndFeel";
    public static final String PROPERTY_SPLASH_SCREEN = "splashScreen";
    
    public static final String PROPERTY_DEFAULT_TOOL_ICON = "defaultToolIcon";
    
    public static final String LAF_CROSS_PLATFORM = "crossPlatform";
    public static final String LAF_HOST_SYSTEM = "hostSystem";
    
    /**
     * Cached Defaults directory. It stays null until getDefaultsSubdirectory computes it, and
     * setFile resets it.
     */
    protected File defaultsSubdirectory;

/**
 * Method getCurrent
 *
 * @return  ToolConfigurationSettings
 *
 */
    public static ToolConfigurationSettings getCurrent()
    {
        return current;
    }
    
/**
 * Method getDefaultsSubdirectory
 *
 * @param   aDirectory
 *
 * @return  File
 *
 */
    public static File getDefaultsSubdirectory(File aDirectory) {
        // Builds the path only; nothing is created or checked on disk. Example: a directory
        // /opt/tool gives /opt/tool/Defaults.
        return new File(aDirectory,  DEFAULTS_SUBDIRECTORY_NAME);
    }
    
/**
 * Method loadCurrent
 *
 * @param   aDirectory
 *
 * @return  Nothing
 *
 */
    public static synchronized void loadCurrent(File aDirectory) {
        // Uses the standard FILE_NAME. The nested synchronized call on the same class monitor
        // re-enters without blocking, because Java monitors are reentrant.
        loadCurrent(aDirectory, FILE_NAME);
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
        
        // The existence check runs before the load, so a missing file gets its own message before
        // shutdown is requested.
        if (!(new File(aDirectory, configSettingsFileName)).exists()) {
            System.err.println("***FATAL INSTALLATION ERROR: no tool installation settings file " + configSettingsFileName + " found in " + aDirectory.getAbsolutePath() + ".");
            SessionManager.current.shutdown();
        }
        
        try {
            // loadFromDirectory returns null, without throwing, when aDirectory is null or not a
            // directory, and that null is stored in current.
            current = loadFromDirectory(aDirectory, configSettingsFileName);
        }
        catch (IOException ex) {
            System.err.println("***FATAL INSTALLATION ERROR: unable to load tool settings file " + configSettingsFileName + " in " + aDirectory.getAbsolutePath() + ".");
            System.err.println(ex);
            SessionManager.current.shutdown();
        }
    }
    
/**
 * Method loadFromDirectory
 *
 * @param   aDirectory
 * @param   configSettingsFileName
 *
 * @return  ToolConfigurationSettings
 *
 * @throws  IOException
 *
 */
    public static synchronized ToolConfigurationSettings loadFromDirectory(File aDirectory, String configSettingsFileName) throws IOException {
        
        // A null or non-directory argument calls Assert.shouldNotBe() and returns null instead of
        // throwing.
        if (aDirectory == null || !aDirectory.isDirectory()) {
            Assert.shouldNotBe();
            return null;
        }
        
        // Reading is delegated to the superclass constructor, and its IOException propagates to
        // the caller.
        return new ToolConfigurationSettings(new File(aDirectory, configSettingsFileName));
    } 
    
/**
 * Constructor ToolConfigurationSettings
 *
 * @param   backingFile
 *
 * @throws  IOException
 *
 */
    public ToolConfigurationSettings(File backingFile) throws IOException {
        super(backingFile);
    }

/**
 * Method getDefaultsSubdirectory
 *
 * @return  File
 *
 */
    public File getDefaultsSubdirectory() {
        // Computed only when a backing file is set. With no file the method returns null and tries
        // again on the next call.
        if (defaultsSubdirectory == null && getFile() != null)
            defaultsSubdirectory = getDefaultsSubdirectory(getDirectory());
        return defaultsSubdirectory;
    }

/**
 * Method getProductName
 *
 * @return  String
 *
 */
    public String getProductName() {
        // Each product accessor reads a single entry by its key through getStringValueOrNull.
        return getStringValueOrNull(PROPERTY_PRODUCT_NAME);
    }    

/**
 * Method getProductSupportHref
 *
 * @return  String
 *
 */
    public String getProductSupportHref() {
        return getStringValueOrNull(PROPERTY_PRODUCT_SUPPORT_URL);
    }
    
/**
 * Method getProductVersion
 *
 * @return  String
 *
 */
    public String getProductVersion() {
        return getStringValueOrNull(PROPERTY_PRODUCT_VERSION);
    }
    
/**
 * Method setFile
 *
 * @param   aFile
 *
 * @return  Nothing
 *
 */
    @Override
    public void setFile(File aFile) {
        super.setFile(aFile);
        // Clearing the cache makes the next getDefaultsSubdirectory call rebuild the path from the
        // new file's directory instead of returning the old one.
        defaultsSubdirectory = null;
    }

}
