/*
 * Locates and loads the tool session settings file, then uses the loaded instance to seed a user
 * configuration directory. loadCurrent looks for the file in the given directory and, when it is
 * absent, recursively descends into a Tools subdirectory if one exists. It then stores the
 * instance built by loadFromDirectory in the static current field, or reports a fatal error and
 * requests session shutdown. bootstrapConfigurationSettingsDirectory copies the User folder under
 * getDirectory() into the target without overwriting existing files. It then falls back to a
 * UserSettings file in the Defaults folder of SessionRootSettings' system directory. Copy failures
 * are printed to standard error and skipped rather than thrown.
 */
package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;

/**
 * Class ToolSessionSettings extends StandardSettingsFileHolder
 */
public class ToolSessionSettings extends  StandardSettingsFileHolder {
    
    /**
     * Assigned by loadCurrent.
     */
    public static ToolSessionSettings current = null;
    
    public static final String NAME =  "ToolSessionSettings";
    
    public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME);
    
    public static final String SECTION_TOOLS = "Tools";
    
    public static final String PROPERTY_CONFIGURED_TOOLS = "tools";
    
/**
 * Method getCurrent
 *
 * @return  ToolSessionSettings
 *
 */
    public static ToolSessionSettings getCurrent()
    {
        return current;
    }


/**
 * Method isToolSessionDirectory
 *
 * @param   aDirectory
 * @param   configSettingsFileName
 *
 * @return  boolean
 *
 */
    protected static boolean isToolSessionDirectory(File aDirectory, String configSettingsFileName) {
        
        // A null or non-directory path counts as not a session directory, so File.exists is
        // consulted only for a real directory.
        if (aDirectory == null || !aDirectory.isDirectory()) return false;
        
        return new File(aDirectory, configSettingsFileName).exists();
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
        
        // When the file is missing here but a Tools subdirectory exists, the whole lookup restarts
        // there and this call returns at once. A start from /top therefore finds
        // /top/Tools/<FILE_NAME>. Without a Tools subdirectory the fatal error is reported
        // instead.
        if (!isToolSessionDirectory(aDirectory, configSettingsFileName)) {
            // Go check the Tools subdirectory of this directory.
            File toolsSubdir = new File(aDirectory, "Tools");
            if (toolsSubdir.exists()) {
                loadCurrent(toolsSubdir, configSettingsFileName);
                return;
            }
            System.err.println("***FATAL INSTALLATION ERROR: no tool installation settings file " + configSettingsFileName + " found in " + aDirectory.getAbsolutePath() + ".");
            SessionManager.current.shutdown();
        }
        
        try {
            // loadFromDirectory repeats the directory and file checks and returns null rather than
            // throwing. Only the constructor's IOException reaches the catch.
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
 * @return  ToolSessionSettings
 *
 * @throws  IOException
 *
 */
    public static synchronized ToolSessionSettings loadFromDirectory(File aDirectory, String configSettingsFileName) throws IOException {
        
        if (aDirectory == null || !aDirectory.isDirectory()) {
            Assert.shouldNotBe();
            return null;
        }
        
        // This re-checks the file, so callers who use loadFromDirectory directly, without going
        // through loadCurrent, get the same guard.
        if (!isToolSessionDirectory(aDirectory, configSettingsFileName)) {
            Assert.shouldNotBe();
            return null;
        }
                
        // The superclass constructor reads the file, and its IOException propagates.
        return new ToolSessionSettings(new File(aDirectory, configSettingsFileName));
    } 

/**
 * Constructor ToolSessionSettings
 *
 * @param   backingFile
 *
 * @throws  IOException
 *
 */
    public ToolSessionSettings(File backingFile) throws IOException {
        super(backingFile);
    }

/**
 * Method bootstrapConfigurationSettingsDirectory
 *
 * @param   userConfigFilesDirectory
 *
 * @return  Nothing
 *
 */
    public void bootstrapConfigurationSettingsDirectory(File userConfigFilesDirectory) {
            // Existing target files are kept, so user edits survive repeated bootstraps.
            copyAllFiles(new File(getDirectory(), "User"), userConfigFilesDirectory);
            
            // The default is consulted only when the copy left no UserSettings file in the target.
            // This relies on SessionRootSettings.current being set, since its system directory is
            // read directly.
            File userSettingsFile = new File(userConfigFilesDirectory, UserSettings.FILE_NAME);
            if (!userSettingsFile.exists()) {
                // get default User Settings file, if there is one
                File defaultUserSettingsFile = new File(ToolConfigurationSettings.getDefaultsSubdirectory(SessionRootSettings.getCurrent().getSystemDirectory()), UserSettings.FILE_NAME);
                if (defaultUserSettingsFile.exists()) {
                    copyFile(defaultUserSettingsFile, userSettingsFile);
                }
            }
    }

    

/**
 * Method copyAllFiles
 *
 * @param   sourceDirectory
 * @param   targetDirectory
 *
 * @return  Nothing
 *
 */
    protected void copyAllFiles(File sourceDirectory, File targetDirectory) {
        try {
            // The target directory is realized first. If that fails, the error is printed and
            // nothing in this branch is copied.
            FileSystemServices.getCurrent().realizeDirectory(targetDirectory);
        }
        catch (IOException ex) {
            System.err.println("***I/O Error bootstrapping directory contents from " + sourceDirectory.getAbsolutePath());
            ex.printStackTrace(System.err);
            return;
        }
        
        // File.listFiles returns null when the source is missing or not a directory, which ends
        // this branch quietly.
        File[] elements = sourceDirectory.listFiles();
        // nothing to copy when the source directory is missing
        if (elements == null) {
            return;
        }
        // Files are copied only when absent from the target, and subdirectories recurse with the
        // matching target path, so the tree is mirrored. Example: User/a.txt and User/sub/b.txt
        // become target/a.txt and target/sub/b.txt, with target/sub realized along the way.
        for (int i = 0 ; i < elements.length ; i++) {
            File fsElement = elements[i];
            File targetElement = new File(targetDirectory, fsElement.getName());
            if (fsElement.isFile()) {
                if (!targetElement.exists()) {
                    copyFile(fsElement, targetElement);
                }
            }
            else {
                copyAllFiles(fsElement, targetElement);
            }
        }
    }

/**
 * Method copyFile
 *
 * @param   sourceFile
 * @param   targetFile
 *
 * @return  Nothing
 *
 */
    protected void copyFile(File sourceFile, File targetFile) {
        try {
            // A failure on one file is printed and swallowed, so copyAllFiles moves on to the next
            // element.
            FileSystemServices.getCurrent().copyFile(sourceFile, targetFile);
        }
        catch (IOException ex) {
            System.err.println("***I/O Error bootstrapping ConfigurationSettings -file " + sourceFile.getAbsolutePath());
            ex.printStackTrace(System.err);
        }
    }

}
