package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.javax.execution.SessionManager;
import com.valrono.javax.io.FileSystemReference;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.toolbox.settings.Settings;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.SettingsSectionHolder;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings file holder that can bootstrap the installation directory from prototype files each
 * time its settings are set.
 */
public class DeveloperSettings extends StandardSettingsFileHolder {
	
	protected static final String CHECKOUT_DIR_NAME = "ReposWrk";
	
	protected static final String BACKSTOP_SECTION_NAME = "DeveloperSettings-BACKSTOP";
	
	protected static final String ROOTS_SECTION_NAME = "Roots";
	
	/**
	 * copyFiles compares against this list by identity. A different list that also holds "*"
	 * matches only a literal "*" extension.
	 */
	protected static final List<String> ALL_EXTENSIONS_LIST = Arrays.asList("*");
	
	/**
	 * Shared by every copy call as the ignore lists; it must stay empty.
	 */
	protected static final List<String> EMPTY_FILENAMES_LIST = new ArrayList<String>(); 
	
	/**
	 * Set only by isDeveloperConfiguration when the checkout directory exists; used when no
	 * bootstrap directory is configured.
	 */
	protected static File defaultBootstrapDirectory;
	
	
	public DeveloperSettings(File backingFile) throws IOException {
		super(backingFile);
	}
	
	protected void checkStartupDirectory() {
		File startupDirectory = getDirectory();
		if (shouldBootstrapInstallationDirectory(startupDirectory))
			initializeInstallationDirectory(startupDirectory);
	}

	protected void copyFiles(File targetDir, File sourceDir) {
		copyFiles(targetDir, sourceDir, ALL_EXTENSIONS_LIST,
			EMPTY_FILENAMES_LIST, EMPTY_FILENAMES_LIST);
	}

	/**
	 * Copy files with the specified extensions from the the specified source to the specified
	 * target, skipping any files with the specified filenames and files in the specified
	 * subdirectories.
	 * 
	 * @param installDir is the base target directory for the specified installation bootstrap.
	 * @param sourceDir is the source directory from which file and subdirectories are to be copied.
	 * @param extensionsToCopy is a list of extensions as would be returned by FileSystemReference
	 * 	.getFileExtension (e.g., "exe") to be copied.
	 * @param filesToIgnore is a list of filenames to be ignored during the copy (in standard
	 * 	java.io.File fashion).  When checking the list, all names are converted to lowercase.
	 * @param subdirectoriesToIgnore is a list of subdirectory names to be ignored.  When checking
	 * 	the list, all names are converted to lowercase.
	 */
	protected void copyFiles(File installDir, File sourceDir,
		List<String> extensionsToCopy, List<String> filesToIgnore, List<String> subdirectoriesToIgnore) {
		File[] fsElements = sourceDir.listFiles();
		for (int i=0; i < fsElements.length; i++) {
			File prototype = fsElements[i];
			String fileName = prototype.getName();
			File target = new File(installDir, fileName);
			if (prototype.isFile()) {
				// Extensions and file names are lowercased before lookup, so the list entries must
				// be lowercase.
				if (((extensionsToCopy == ALL_EXTENSIONS_LIST) ||
					extensionsToCopy.contains(FileSystemReference.getFileExtension(prototype).toLowerCase())) &&
					!filesToIgnore.contains(fileName.toLowerCase())) {
					// Copies only if the target is missing or strictly older than the prototype;
					// equal timestamps are skipped.
					if (!target.exists() || (target.lastModified() < prototype.lastModified())) {
						try { FileSystemServices.getCurrent().copyFile(prototype, installDir); }
						catch (Exception ex) {
							System.out.println("***FILE COPY ERROR: " + prototype);
							ex.printStackTrace();
							// A copy failure ends the whole process.
							System.exit(0);
						}
					}
				}
			}
			else if (!subdirectoriesToIgnore.contains(target.getName().toLowerCase())) {
				// The target directory is created before recursing so nested files have somewhere
				// to go.
				ensureDirectoryExists(target);
				copyFiles(target, prototype, extensionsToCopy,
					filesToIgnore, EMPTY_FILENAMES_LIST);
			}
		}
	}

	protected void ensureDirectoryExists(File aDirectory) {
		try { FileSystemServices.getCurrent().realizeDirectory(aDirectory); }
		catch (IOException ex) {
			System.out.println("***BOOTSTRAP DIRECTORY CREATE ERROR: " + aDirectory.getAbsolutePath());
			ex.printStackTrace();
			System.exit(0);
		}
	}

	protected File getRootPrototypesDirectory(File prototypesDirectory) {
		return new File(prototypesDirectory, "Root");
	}
	
	protected void initializeInstallationDirectory(File startupDirectory) {
		File prototypesDirectory = null; 
		SettingsSection rootSettings = getSection(ROOTS_SECTION_NAME);
		if (rootSettings != null) {
			prototypesDirectory = (new SettingsSectionHolder(rootSettings, this)).getFileValue(
				"bootstrapDirectory");
			// A configured bootstrap directory that does not exist triggers a shutdown.
			if (prototypesDirectory != null && !prototypesDirectory.exists()) {
				System.err.println("ERROR: Developer bootstrap directory not found: " + prototypesDirectory.getAbsolutePath());
				SessionManager.current.shutdown();
			}
		}
		// Falls back from Roots.bootstrapDirectory to defaultBootstrapDirectory.
		if (prototypesDirectory == null)
			prototypesDirectory = defaultBootstrapDirectory;
		
		if (prototypesDirectory == null) {
			System.err.println("Unable to perform developer installation bootstrap (no prototypes directory available)");
			SessionManager.current.shutdown();
		}
		initializeInstallationDirectory(startupDirectory, prototypesDirectory);
	}
	
	protected void initializeInstallationDirectory(
		File startupDirectory, File prototypesDirectory) {
		// Root files come from the "Root" subdirectory, e.g. prototypes ReposWrk gives
		// ReposWrk/Root.
		File rootPrototypesDirectory = getRootPrototypesDirectory(prototypesDirectory);
		System.out.println("\nPerforming bootstrap initialization of developer installation...");
		System.out.println("...installation directory: " + startupDirectory.getAbsolutePath());
		System.out.println("...root files source: " + rootPrototypesDirectory.getAbsolutePath());
		
		// The root directory is initialized before the system config files; both steps do nothing
		// by default.
		initRootInstallationDirectory(startupDirectory, rootPrototypesDirectory);
		initSystemConfigFiles(startupDirectory, rootPrototypesDirectory);
		System.out.println("...bootstrap initialization completed\n");
	}

	protected void initRootInstallationDirectory(File aDirectory, File prototypesDirectory) {
		// nothing by default
	}
	
	protected void initSystemConfigFiles(File aDirectory, File prototypesDirectory) {
		// nothing by default
	}
	
	public void loadSettings() throws IOException {
		// A null file loads through the superclass. An existing file that is absent gets an empty
		// backstop section instead of failing.
		if (getFile() == null || getFile().exists())
			super.loadSettings();
		else
			setSettings(constructSettings(BACKSTOP_SECTION_NAME));
	}
	
	protected void performDeveloperSystemInitialization() {
		checkStartupDirectory();
	}
	
	public void setSettings(Settings settings) {
		// Every settings replacement, including the one made by loadSettings, reruns the bootstrap
		// check.
		super.setSettings(settings);
		performDeveloperSystemInitialization();
	}
	
	protected boolean shouldBootstrapInstallationDirectory(File startupDirectory) {
		// A missing startup directory is created and always bootstrapped, whatever
		// enableBootstrapInit says.
		if (!startupDirectory.exists()) {
			ensureDirectoryExists(startupDirectory);
			return true;
		}
		
		// enableBootstrapInit defaults to true when absent.
		if (!getSettings().getBooleanValue("enableBootstrapInit", true))
			return false;
	
		return shouldInitializeInstallationDirectory(startupDirectory);
	}

	/**
	 * Returns true if the specified existing directory should be initialized as an
	 * installation directory; by default, no directory is.
	 */
	protected boolean shouldInitializeInstallationDirectory(File startupDirectory) {
		return false;
	}

	// Applies the relative location adjustment only when a repository checkout directory
	// is present in the current working directory.
	//
	protected static File adjustStartupDirectory(File aDirectory, String relativeLocationAdjustment) {
		File reposCheckoutDirectory = new File(CHECKOUT_DIR_NAME);
		if (reposCheckoutDirectory.exists())
			return (FileSystemReference.resolveRelativePath(aDirectory, relativeLocationAdjustment));
		else
			return (aDirectory);
	}

	// A repository checkout directory marks a developer configuration and becomes the
	// default bootstrap directory; otherwise the settings file must exist.
	//
	protected static boolean isDeveloperConfiguration(File aDirectory, String configSettingsFileName) {
		File reposCheckoutDirectory = new File(CHECKOUT_DIR_NAME);
		if (reposCheckoutDirectory.exists()) {
			defaultBootstrapDirectory = reposCheckoutDirectory;
			return (true);
		}
		else
			return ((new File(aDirectory, configSettingsFileName)).exists());
	}

}
