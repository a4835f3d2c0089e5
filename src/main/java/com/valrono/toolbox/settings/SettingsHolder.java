package com.valrono.toolbox.settings;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds a settings section and gives access to its values. File system references
 * stored in settings are absolute path names, or path names relative to a reference
 * directory when they start with {@link #RELATIVE_REFERENCE_PREFIX} (either separator
 * may be used, e.g. {@code -r-../log} or {@code -r-..\UserData}).
 */
public class SettingsHolder
{
	/** Prefix of a path name value that is relative to a reference directory */
	public static final String RELATIVE_REFERENCE_PREFIX = "-r-";

	protected Settings settings;


	/**
	 * Creates a {@code SettingsHolder} instance holding the given settings.
	 * 
	 * @param settings  settings being held, or null for none yet
	 */
	protected SettingsHolder(SettingsSection settings)
	{
		this.settings = settings;
	}


	/**
	 * Returns the settings held.
	 * 
	 * @return  the settings, or null if none are held
	 */
	public Settings getSettings()
	{
		return (settings);
	}


	/**
	 * Returns the settings held, as a settings section.
	 * 
	 * @return  the settings section, or null if none is held
	 */
	public SettingsSection getSettingsSection()
	{
		return ((SettingsSection)settings);
	}


	/**
	 * Replaces the settings held. Subclasses override this to derive their state
	 * from new settings.
	 * 
	 * @param settings  new settings; a {@code SettingsSection}
	 */
	public void setSettings(Settings settings)
	{
		this.settings = settings;
	}


	/**
	 * Returns a string value of the settings held.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or null if absent
	 */
	public String getStringValue(String settingName)
	{
		return (getSettings().getStringValue(settingName));
	}


	/**
	 * Returns a string value of the settings held, or null if it is absent or empty.
	 * 
	 * @param settingName  name of the setting
	 * @return  the trimmed value, or null
	 */
	public String getStringValueOrNull(String settingName)
	{
		return (StringUtils.trimToNull(getStringValue(settingName)));
	}


	/**
	 * Stores a file as a path name value: relative to the reference directory when
	 * the file is inside it, absolute otherwise.
	 * 
	 * @param settingName         name of the setting
	 * @param file                file to store
	 * @param referenceDirectory  directory relative references are based on
	 */
	protected void setFileValue(String settingName, File file, File referenceDirectory)
	{
		Path base = referenceDirectory.toPath().toAbsolutePath().normalize();
		Path path = file.toPath().toAbsolutePath().normalize();
		String value = path.startsWith(base)
			? RELATIVE_REFERENCE_PREFIX + FilenameUtils.separatorsToUnix(base.relativize(path).toString())
			: path.toString();
		getSettings().setStringValue(settingName, value);
	}


	/**
	 * Resolves a path name value to the directory it references, creating the
	 * directory if asked to.
	 * 
	 * @param reference           path name value, relative if it starts with {@link #RELATIVE_REFERENCE_PREFIX}
	 * @param referenceDirectory  directory relative references are based on
	 * @param createIfNotThere    true to create the directory if it does not exist
	 * @return  the directory, which may not exist
	 */
	public static File resolveDirectoryReference(String reference, File referenceDirectory, boolean createIfNotThere)
	{
		File directory = resolvePathNameValue(reference, referenceDirectory);
		if (createIfNotThere && !directory.exists())
		{
			directory.mkdirs();
		}

		return (directory);
	}


	/**
	 * Resolves a path name value to the file it references.
	 * 
	 * @param reference           path name value, relative if it starts with {@link #RELATIVE_REFERENCE_PREFIX}
	 * @param referenceDirectory  directory relative references are based on
	 * @return  the file referenced
	 */
	public static File resolvePathNameValue(String reference, File referenceDirectory)
	{
		if (!reference.startsWith(RELATIVE_REFERENCE_PREFIX))
		{
			return (new File(reference));
		}

		String relativePath = FilenameUtils.separatorsToSystem(reference.substring(RELATIVE_REFERENCE_PREFIX.length()));
		return (referenceDirectory.toPath().resolve(relativePath).normalize().toFile());
	}
}
