package com.valrono.toolbox.settings;

import java.io.File;
import java.io.IOException;

/**
 * Holds settings that are loaded from and saved to a backing file. Subclasses
 * define the file format.
 */
public abstract class SettingsFileHolder extends SettingsHolder
{
	protected File backingFile;


	/**
	 * Creates a {@code SettingsFileHolder} instance with settings loaded from the given file.
	 * 
	 * @param source  backing file to load the settings from and to store them in
	 * @throws IOException  if the file is missing or an error occurs when reading it
	 * @see #loadSettings()
	 */
	public SettingsFileHolder(File source) throws IOException
	{
		super(null);
		setFile(source);
		loadSettings();
	}


	/**
	 * Creates a {@code SettingsFileHolder} instance holding the given settings, with no
	 * backing file.
	 * 
	 * @param settings  settings being held
	 */
	public SettingsFileHolder(SettingsSection settings)
	{
		super(settings);
	}


	/**
	 * Reads the settings from a file.
	 * 
	 * @param settingsFile  file to read the settings from
	 * @return  the settings read
	 * @throws IOException  if an error occurs while reading the file
	 */
	protected abstract Settings loadSettingsFromBackingFile(File settingsFile) throws IOException;


	/**
	 * Writes the settings held to a file.
	 * 
	 * @param settingsFile  file to write the settings to
	 * @throws IOException  if an error occurs while writing the file
	 */
	protected abstract void saveSettingsToBackingFile(File settingsFile) throws IOException;


	/**
	 * Returns the backing file.
	 * 
	 * @return  the backing file, or null for none
	 */
	public File getFile()
	{
		return (backingFile);
	}


	/**
	 * Sets the backing file.
	 * 
	 * @param aFile  the new backing file, or null for none
	 */
	public void setFile(File aFile)
	{
		backingFile = aFile;
	}


	/**
	 * Returns the directory of the backing file.
	 * 
	 * @return  the directory containing the backing file
	 */
	public File getDirectory()
	{
		return (backingFile.getAbsoluteFile().getParentFile());
	}


	/**
	 * Returns the directory that relative path name values of these settings are
	 * based on: the directory of the backing file.
	 * 
	 * @return  the reference directory
	 */
	protected File fileSystemReferenceDirectory()
	{
		return (getDirectory());
	}


	/**
	 * Returns a section of the settings held.
	 * 
	 * @param sectionName  name of the section
	 * @return  the section, or null if there is none
	 */
	public SettingsSection getSection(String sectionName)
	{
		return (getSettingsSection().getSection(sectionName));
	}


	/**
	 * Returns a section of the settings held, or an empty section if there is none.
	 * 
	 * @param sectionName  name of the section
	 * @return  the section or an empty section
	 */
	public SettingsSection getOptionalSection(String sectionName)
	{
		return (getSettingsSection().getOptionalSection(sectionName));
	}


	/**
	 * Returns a section of the settings held, creating it if there is none.
	 * 
	 * @param sectionName  name of the section
	 * @return  the section
	 */
	protected SettingsSection findOrCreateSection(String sectionName)
	{
		SettingsSection section = getSection(sectionName);
		return (section != null ? section : getSettingsSection().createSection(sectionName));
	}


	/**
	 * Loads the settings from the backing file and makes them the settings held.
	 * 
	 * @throws IOException  if the file is missing or an error occurs when reading it
	 */
	public void loadSettings() throws IOException
	{
		setSettings(loadSettingsFromBackingFile(getFile()));
	}


	/**
	 * Saves the settings held to the backing file.
	 * 
	 * @throws IOException  if an error occurs while writing the file
	 */
	public void saveSettings() throws IOException
	{
		saveSettings(getFile());
	}


	/**
	 * Saves the settings held to the given file; the backing file is unchanged.
	 * 
	 * @param aFile  file to write the settings to
	 * @throws IOException  if an error occurs while writing the file
	 */
	public void saveSettings(File aFile) throws IOException
	{
		saveSettingsToBackingFile(aFile);
	}


	/**
	 * Settings holders of the same class are equal when they have the same backing
	 * file (a holder without one is equal only to itself).
	 * 
	 * @param other  object to compare with
	 * @return  true if other holds the settings of the same file
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return (true);
		if (other == null || other.getClass() != getClass() || getFile() == null)
			return (false);
		File otherFile = ((SettingsFileHolder) other).getFile();
		return (otherFile != null && getFile().getAbsoluteFile().equals(otherFile.getAbsoluteFile()));
	}


	/**
	 * Returns a hash code consistent with {@link #equals(Object)}.
	 * 
	 * @return  the hash code of the backing file, or the identity hash code without one
	 */
	@Override
	public int hashCode()
	{
		return (getFile() == null ? System.identityHashCode(this) : getFile().getAbsoluteFile().hashCode());
	}
}
