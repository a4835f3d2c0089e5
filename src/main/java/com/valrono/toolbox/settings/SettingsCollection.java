package com.valrono.toolbox.settings;

import java.util.List;

/**
 * Storage of named setting values used by {@code StandardSettings}.
 */
public interface SettingsCollection
{
	/**
	 * Answers whether a value is stored under the given name.
	 * 
	 * @param settingName  name of the setting
	 * @return  true if the setting exists
	 */
	boolean containsSetting(String settingName);

	/**
	 * Returns the list stored under the given name.
	 * 
	 * @param settingName  name of the setting
	 * @return  the list, or null
	 */
	List<Object> getListValue(String settingName);

	/**
	 * Returns the names of all settings stored.
	 * 
	 * @return  a new list of setting names
	 */
	List<String> getNames();

	/**
	 * Returns the value stored under the given name.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or null
	 */
	Object getSimpleValue(String settingName);

	/**
	 * Returns the string stored under the given name, trimmed.
	 * 
	 * @param settingName  name of the setting
	 * @return  the string, or null
	 */
	String getStringValue(String settingName);

	/**
	 * Removes a setting.
	 * 
	 * @param settingName  name of the setting
	 */
	void removeSetting(String settingName);

	/**
	 * Stores a value (a string or a list) under the given name.
	 * 
	 * @param settingName  name of the setting
	 * @param value        value to store
	 */
	void setValue(String settingName, Object value);

	/**
	 * Returns the number of settings stored.
	 * 
	 * @return  number of settings
	 */
	int size();
}
