/*
 * Session root settings for this application, loaded from a named settings file in a given
 * directory, with a default user data directory specifier.
 */
package org.ixvarel.aces.tools.foundation.settings;

import com.valrono.javax.execution.SessionManager;

import java.io.File;
import java.io.IOException;

public class ACESRootSettings extends SessionRootSettings {

	public static final String NAME = "ACEScoring";

	/** File name used for configuration specifications file. */
	public static final String FILE_NAME = FILE_TYPE.composeFileName(NAME); 

	/** Default user data directory (or alternate directory specifier relative to the files directory). */
	public static final String DEFAULT_DATASETS_DIRECTORY = "-r-..\\ACESData";
	

	/**
	 * Synchronized on the class lock together with loadFromDirectory, so concurrent loads do not
	 * interleave their assignment to current.
	 */
	public synchronized static void loadCurrent(File aDirectory, String configSettingsFileName) {
		try {
			// On success the shared current settings are replaced. On any failure current keeps
			// its previous value, and the session is shut down after the error is printed.
			current = loadFromDirectory(aDirectory, configSettingsFileName);
		}
		catch (Exception ex) {
			System.err.println("***FATAL INSTALLATION ERROR: unable to load session root settings file " +
				configSettingsFileName + " in " + (aDirectory != null ? aDirectory.getAbsolutePath() : null) + ".");
			System.err.println(ex);
			SessionManager.current.shutdown();
		}
	}
	
	public synchronized static SessionRootSettings loadFromDirectory(File aDirectory, String configSettingsFileName) throws IOException {
		// Both checks throw IllegalArgumentException, which loadCurrent turns into a fatal message
		// and a shutdown.
		if (aDirectory == null || !aDirectory.isDirectory())
			throw new IllegalArgumentException("Bad client: not a session root directory - " + aDirectory);

		File configSettingsFile = new File(aDirectory, configSettingsFileName);
		if (!configSettingsFile.exists())
			throw new IllegalArgumentException("Bad client: no session root settings - " + configSettingsFileName);

		return new ACESRootSettings(configSettingsFile);
	}

	
	public ACESRootSettings(File backingFile) throws IOException {
		super(backingFile);
	}

	protected String defaultUserDataDirectoryName() {
		return DEFAULT_DATASETS_DIRECTORY;
	}

}
