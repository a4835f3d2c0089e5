package com.valrono.toolbox.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Default implementation of {@code SettingsCollection}. May be intantiated and used
 * directly.
 */
public class StandardSettingsCollection implements SettingsCollection
{
	/**
	 * Keyed by setting name; the stored value is either a String or a List.
	 */
	protected Map<String, Object> values;

	
	/**
	 * Creates a {@code StandardSettingsCollection} instance, initializing fields.
	 * 
	 * @see #initialize()
	 */
	public StandardSettingsCollection()
	{
		initialize();
	}


	/**
	 * Called from the constructor to get a new data store for this object.
	 * 
	 * @return  a new map for storing setting items
	 */
	protected Map<String, Object> constructValues()
	{
		// TreeMap with natural ordering keeps names sorted and rejects a null name with
		// NullPointerException.
		return (new TreeMap<String, Object>());
	}

	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#containsSetting(java.lang.String)
	 */
	@Override
	public boolean containsSetting(String settingName)
	{
		return (values.containsKey(settingName));
	}
	
	/**
	 * Called from the constructor to perform initialization.
	 * 
	 * @see #constructValues()
	 */
	protected void initialize()
	{
		values = constructValues();
	}
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#getListValue(java.lang.String)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Object> getListValue(String settingName)
	{
		// The cast is checked against List at run time, so a String value throws
		// ClassCastException.
		return ((List<Object>)values.get(settingName));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#getNames()
	 */
	@Override
	public List<String> getNames()
	{
		// Copy, so callers may change the returned list freely.
		return (new ArrayList<String>(values.keySet()));
	}

	
	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#getSimpleValue(java.lang.String)
	 */
	@Override
	public Object getSimpleValue(String settingName)
	{
		return (values.get(settingName));
	}


	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#getStringValue(java.lang.String)
	 */
	@Override
	public String getStringValue(String settingName)
	{
		String value = (String)getSimpleValue(settingName); 
		// Only whitespace is removed; an all-blank value becomes "" rather than null.
		return (value == null ? null : value.trim());
	}

	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#removeSetting(java.lang.String)
	 */
	@Override
	public void removeSetting(String settingName)
	{
		values.remove(settingName);
	}


	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#setValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setValue(String settingName, Object value)
	{
		values.put(settingName, value);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsCollection#size()
	 */
	@Override
	public int size()
	{
		return (values.size());
	}
	
	
	/**
	 * Returns a text dump of the current settings names and their values.
	 * 
	 * @return a description of this object's current settings
	 */
	public String toString()
	{
		List<String> entries = getNames();
		// Keeps the dump ordered even if an override of constructValues returns an unordered map.
		Collections.sort(entries);
		
		for (int i = 0; i < entries.size(); i++)
		{
			String name = entries.get(i);
			// Reuses the list in place, turning each name into "name=value".
			entries.set(i, String.format("%s=%s", name, values.get(name)));
		}
		
		// For example, "StandardSettingsCollection[a=1, b=x]".
		return (String.format("%s%s", this.getClass().getSimpleName(), entries));
	}
}
