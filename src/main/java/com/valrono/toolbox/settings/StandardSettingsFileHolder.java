package com.valrono.toolbox.settings;

import com.valrono.javax.io.FileType;

import java.io.File;
import java.io.IOException;

/**
 * Ties a settings section to a backing file. Reading and writing go through
 * StandardSettingsTextBackingAccessor.
 */
public class StandardSettingsFileHolder extends SettingsFileHolder
{
	/** Defines the settings file type */
	public static final FileType FILE_TYPE = FileType.defineConstant(
		"INI", "ini", "settings"
	);

	
	/**
	 * Creates a {@code StandardSettingsFileHolder} instance, with associated settings
	 * loaded from the given file.
	 * 
	 * @param source  backing file to load the settings from and to store them in
	 * @throws IOException  if an error occurs when reading from the file
	 */
	public StandardSettingsFileHolder(File source) throws IOException
	{
		// Per the contract above, the settings come from the given file; read errors surface as
		// IOException.
		super(source);
	}
	
	
	/**
	 * Creates a {@code StandardSettingsFileHolder} instance, with associated
	 * {@code StandardSettings} object, initialized based on the parameters passed.
	 * 
	 * @param settings  settings object being wrapped; must not be null 
	 */
	public StandardSettingsFileHolder(SettingsSection settings)
	{
		super(settings);
	}
	
	
	/**
	 * Creates a {@code StandardSettingsFileHolder} instance, with associated
	 * {@code StandardSettings} object, initialized based on the parameters passed.
	 * 
	 * @param settings  settings object being wrapped; must not be null 
	 * @param source    location of settings file to use, or null for none 
	 */
	public StandardSettingsFileHolder(SettingsSection settings, File source)
	{
		// The section is wrapped first; only then is the file attached. A null file means no
		// backing file.
		this(settings);
		
		setFile(source);
	}


	/**
	 * Constructs an empty {@code SettingsSection} object. This implementation 
	 * uses the static {@code createSettings(String)} method.
	 * 
	 * @param name name of section to create
	 * @return  a new {@code SettingsSection} with the given name
	 * @see #createSettings(String)
	 */
	protected SettingsSection constructSettings(String name)
	{
		// Override point: subclasses may return a different section type here.
		return (createSettings(name));
	}
	
	
	/**
	 * Loads and returns a settings object containing the data from the
	 * settings file referenced.
	 * 
	 * @param  settingsFile  file to read settings from 
	 * @return  object created with the settings in the file
	 * @throws IOException  if an error occurs while reading the file or interpreting its contents
	 */
	@Override
	protected Settings loadSettingsFromBackingFile(File settingsFile) throws IOException
	{
		// Returns whatever the accessor builds from the file's contents.
		return (StandardSettingsTextBackingAccessor.loadFromFile(settingsFile));
	}
	
	
	/**
	 * Saves the settings in the {@code Settings} object to the backing file.
	 * 
	 * @param settingsFile  file to write the settings to
	 * @throws IOException  if an error occurs while writing to the file
	 */
	@Override
	protected void saveSettingsToBackingFile(File settingsFile) throws IOException
	{
		// Writes the current in-memory section, replacing what the file held.
		StandardSettingsTextBackingAccessor.writeToFile(getSettingsSection(), settingsFile);
	}
	
	
	/**
	 * Creates a new settings section with the given name. Equivalent
	 * to calling {@code new StandardSettingsSection(name)}.
	 * 
	 * @param name name of section to create
	 * @return newly-created {@code SettingsSection} with no contents except name
	 */
	public static SettingsSection createSettings(String name)
	{
		// Static, so a section can be made without a holder.
		return (new StandardSettingsSection(name));
	}
}
