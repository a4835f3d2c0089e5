package com.valrono.toolbox.settings;

import java.io.File;

/**
 * Holds one section of the settings of a settings file.
 */
public class SettingsSectionHolder extends SettingsHolder
{
	protected SettingsFileHolder fileHolder;


	/**
	 * Creates a {@code SettingsSectionHolder} instance.
	 * 
	 * @param section     section being held, or null for none yet
	 * @param fileHolder  holder of the file the section comes from, or null for none
	 */
	public SettingsSectionHolder(SettingsSection section, SettingsFileHolder fileHolder)
	{
		super(section);
		this.fileHolder = fileHolder;
	}


	/**
	 * Returns the holder of the file the section comes from.
	 * 
	 * @return  the file holder, or null
	 */
	public SettingsFileHolder getFileHolder()
	{
		return (fileHolder);
	}


	/**
	 * Returns the file referenced by a path name value, relative references being
	 * resolved against the directory of the settings file.
	 * 
	 * @param settingName  name of the setting
	 * @return  the file, or null if the setting is absent or empty
	 */
	public File getFileValue(String settingName)
	{
		String reference = getStringValueOrNull(settingName);
		if (reference == null)
		{
			return (null);
		}

		// Without a file holder, null is passed as the base directory.
		return (resolvePathNameValue(reference, (fileHolder == null) ? null : fileHolder.fileSystemReferenceDirectory()));
	}


	/**
	 * Converts an option value literal to a typed value: "true" and "false" become
	 * a {@code Boolean}, anything else stays a string.
	 * 
	 * @param value  option value literal
	 * @return  the typed value
	 */
	protected Object normalizeValue(String value)
	{
		// Both checks ignore case, as Boolean.valueOf does, so "TRUE" becomes Boolean.TRUE.
		// Surrounding spaces are not trimmed, so " true" stays a string. A null value throws
		// NullPointerException here.
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
		{
			return (Boolean.valueOf(value));
		}

		return (value);
	}
}
