package com.valrono.toolbox.settings;

import java.io.File;
import java.util.List;

/**
 * A set of named setting values: simple (string) values and lists of values.
 */
public interface Settings
{
	/**
	 * Returns a short description of these settings.
	 * 
	 * @return  description text
	 */
	String getDescription();

	/**
	 * Answers whether a value is stored under the given name.
	 * 
	 * @param settingName  name of the setting
	 * @return  true if the setting exists
	 */
	boolean containsSetting(String settingName);

	/**
	 * Returns a boolean value, or false when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or false
	 */
	boolean getBooleanValue(String settingName);

	/**
	 * Returns a boolean value, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the value, or {@code defaultValue}
	 */
	boolean getBooleanValue(String settingName, boolean defaultValue);

	/**
	 * Returns a file value, or null when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the file, or null
	 */
	File getFileValue(String settingName);

	/**
	 * Returns a file value, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the file, or {@code defaultValue}
	 */
	File getFileValue(String settingName, File defaultValue);

	/**
	 * Returns an integer value, or -1 when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or -1
	 */
	int getIntValue(String settingName);

	/**
	 * Returns an integer value, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the value, or {@code defaultValue}
	 */
	int getIntValue(String settingName, int defaultValue);

	/**
	 * Returns the names of all settings stored.
	 * 
	 * @return  a new list of setting names
	 */
	List<String> getSettingsNames();

	/**
	 * Returns a string value, or null when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or null
	 */
	String getStringValue(String settingName);

	/**
	 * Returns a string value, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the value, or {@code defaultValue}
	 */
	String getStringValue(String settingName, String defaultValue);

	/**
	 * Returns a list of strings, or an empty list when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the values
	 */
	List<String> getStringValueList(String settingName);

	/**
	 * Returns a list of strings, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the values, or {@code defaultValue}
	 */
	List<String> getStringValueList(String settingName, List<String> defaultValue);

	/**
	 * Returns the value stored, whatever its kind, or null when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the value, or null
	 */
	Object getValue(String settingName);

	/**
	 * Returns the value stored, whatever its kind, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the value, or {@code defaultValue}
	 */
	Object getValue(String settingName, Object defaultValue);

	/**
	 * Returns a list of values, or an empty list when the setting is absent.
	 * 
	 * @param settingName  name of the setting
	 * @return  the values
	 */
	List<Object> getValueList(String settingName);

	/**
	 * Returns a list of values, or the given default when the setting is absent.
	 * 
	 * @param settingName   name of the setting
	 * @param defaultValue  value returned when the setting is absent
	 * @return  the values, or {@code defaultValue}
	 */
	List<Object> getValueList(String settingName, List<Object> defaultValue);

	/**
	 * Removes a setting.
	 * 
	 * @param settingName  name of the setting
	 */
	void removeValue(String settingName);

	/**
	 * Stores a boolean value.
	 * 
	 * @param settingName  name of the setting
	 * @param value        value to store
	 */
	void setBooleanValue(String settingName, boolean value);

	/**
	 * Stores a file value.
	 * 
	 * @param settingName  name of the setting
	 * @param fsReference  file to store
	 */
	void setFileValue(String settingName, File fsReference);

	/**
	 * Stores an integer value.
	 * 
	 * @param settingName  name of the setting
	 * @param value        value to store
	 */
	void setIntValue(String settingName, int value);

	/**
	 * Stores a string value.
	 * 
	 * @param settingName  name of the setting
	 * @param value        value to store
	 */
	void setStringValue(String settingName, String value);

	/**
	 * Stores a list of strings.
	 * 
	 * @param settingName  name of the setting
	 * @param values       values to store
	 */
	void setStringValueList(String settingName, List<String> values);

	/**
	 * Stores a value of any kind.
	 * 
	 * @param settingName  name of the setting
	 * @param value        value to store
	 */
	void setValue(String settingName, Object value);
}
