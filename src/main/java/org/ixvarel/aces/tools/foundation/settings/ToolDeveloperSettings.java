package org.ixvarel.aces.tools.foundation.settings;

import java.io.File;
import java.io.IOException;

/**
 * Class ToolDeveloperSettings extends DeveloperSettings
 */
public class ToolDeveloperSettings extends DeveloperSettings {

    public static ToolDeveloperSettings current = null;

    public static final String NAME =  "ToolDeveloperSettings";

    public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME);
    
    /**
     * Passed to adjustStartupDirectory when loading, to locate the developer settings file
     * relative to the given directory.
     */
    protected static final String STARTUP_DIR_ADJUSTMENT = "..\\USSARaceScoring\\FWM\\Tools";


/**
 * Constructor ToolDeveloperSettings
 *
 * @param   backingFile
 *
 * @throws  IOException
 *
 */
    public ToolDeveloperSettings(File backingFile) throws IOException {
        super(backingFile);
    }


/**
 * Method initializeInstallationDirectory
 *
 * @param   startupDirectory
 * @param   prototypesDirectory
 *
 * @return  Nothing
 *
 */
    @Override
    protected void initializeInstallationDirectory(File startupDirectory, File prototypesDirectory) {
        // The base initialization runs first, then the documentation files are copied in on top of
        // it.
        super.initializeInstallationDirectory(startupDirectory, prototypesDirectory);
        initDocsDirectory(startupDirectory, prototypesDirectory);
    }


/**
 * Method initDocsDirectory
 *
 * @param   startupDirectory
 * @param   prototypesDirectory
 *
 * @return  Nothing
 *
 */
    protected void initDocsDirectory(File startupDirectory, File prototypesDirectory) 
    {
        // Copies the prototypes' "Doc" folder into "Doc" under the startup directory. The target
        // is created first so copyFiles has a destination.
        File docsSourceDir = new File(prototypesDirectory, "Doc");
        String defaultDocsInstallationDirName = "Doc";
        File docsDir = new File(startupDirectory, defaultDocsInstallationDirName);
        ensureDirectoryExists(docsDir);
        copyFiles(docsDir, docsSourceDir);            
    }

/**
 * Method initRootInstallationDirectory
 *
 * @param   rootDirectory
 * @param   rootPrototypesDirectory
 *
 * @return  Nothing
 *
 */
    @Override
    protected void initRootInstallationDirectory(File rootDirectory, File rootPrototypesDirectory) {
        // The whole root prototype directory is copied into the root directory.
        copyFiles(rootDirectory, rootPrototypesDirectory);
    }

/**
 * Method initSystemConfigFiles
 *
 * @param   rootDirectory
 * @param   rootPrototypesDirectory
 *
 * @return  Nothing
 *
 */
    @Override
    protected void initSystemConfigFiles(File rootDirectory, File rootPrototypesDirectory) {
    // developer sessions install no system config files here
        
     }

/**
 * Method shouldInitializeInstallationDirectory
 *
 * @param   startupDirectory - directory where tool is starting up.
 *
 * @return  boolean - return true if we are starting the tool from the top directory
 *                    (rather than the Tools subdirectory)
 *
 */
    @Override
    protected boolean shouldInitializeInstallationDirectory(File startupDirectory) {
        // Initialize only when the startup directory has no ToolSessionSettings file, that is,
        // when it is not already a tool session directory.
        return !ToolSessionSettings.isToolSessionDirectory(startupDirectory, ToolSessionSettings.FILE_NAME);
    }

/**
 * Method loadCurrent
 *
 * @param   aDirectory
 *
 * @return  Nothing
 *
 */
    public static void loadCurrent(File aDirectory) {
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

    public static void loadCurrent(File aDirectory, String configSettingsFileName) {
        
        // When this is not a developer configuration it returns silently and current keeps its
        // previous value.
        if (!isDeveloperConfiguration(aDirectory, configSettingsFileName)) return;
        
        File startupDirectory = adjustStartupDirectory(aDirectory, STARTUP_DIR_ADJUSTMENT);

        File settingsFile = new File(startupDirectory, configSettingsFileName);
        
        try {
            current = new ToolDeveloperSettings(settingsFile);
        }
        catch (IOException ex) {
            // A load failure is only logged. Unlike the other holders, the session keeps running
            // and current keeps its previous value.
            System.err.println("CONFIGURATION ERROR: unable to load developer settings file " + configSettingsFileName +  " from " + aDirectory.getAbsolutePath());
            System.err.println(ex);
        }
    }
}
