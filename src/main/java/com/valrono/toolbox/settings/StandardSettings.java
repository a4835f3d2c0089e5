package com.valrono.toolbox.settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Default implementation of {@code Settings}. May be intantiated and used
 * directly.
 */
public class StandardSettings implements Settings
{
	/**
	 * Shared sentinel default; the getters compare against it by identity and return a fresh
	 * mutable list instead, so this unmodifiable instance never reaches callers.
	 */
	protected static final List<Object> EMPTY_LIST_VALUE = Collections.unmodifiableList(new ArrayList<Object>());
	protected static final List<String> EMPTY_STRING_LIST_VALUE = Collections.unmodifiableList(new ArrayList<String>());
	
	protected SettingsCollection settingsValues;

	
	/**
	 * Creates a {@code StandardSettings} instance, initializing fields.
	 * 
	 * @see #initialize()
	 */
	public StandardSettings()
	{
		// Runs before any subclass field initializers. Fields set by an overriding initialize()
		// must not have initializers of their own, or those would overwrite them.
		initialize();
	}


	/**
	 * Called during initialize() to set the {@code settingsValues} field to
	 * a new object that will be used for future storage during this object's
	 * life.
	 * 
	 * @return  a new {@code SettingsCollection} instance
	 */
	protected SettingsCollection constructSettingsValues()
	{
		return (new StandardSettingsCollection());
	}
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getDescription()
	 */
	@Override 
	public String getDescription()
	{
		return (String.format("%d values", settingsValues.size()));
	}
	
	
	/**
	 * Returns a text dump of the current settings.
	 * 
	 * @return a description of this object's current settings
	 */
	public String getValuesDescription()
	{
		return (settingsValues.toString());
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#containsSetting(java.lang.String)
	 */
	@Override
	public boolean containsSetting(String settingName)
	{
		return (settingsValues.containsSetting(settingName));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getBooleanValue(java.lang.String)
	 */
	@Override
	public boolean getBooleanValue(String settingName)
	{
		// Missing setting reads as false, and so does any text other than "true" in any case.
		return (getBooleanValue(settingName, false));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getBooleanValue(java.lang.String, boolean)
	 */
	@Override
	public boolean getBooleanValue(String settingName, boolean defaultValue)
	{
		String vString = getStringValue(settingName); 
		// Stored text is already trimmed, so " TRUE " reads as true.
		return (vString == null ? defaultValue : Boolean.valueOf(vString));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getFileValue(java.lang.String)
	 */
	@Override
	public File getFileValue(String settingName)
	{
		return (getFileValue(settingName, null));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getFileValue(java.lang.String, java.io.File)
	 */
	@Override
	public File getFileValue(String settingName, File defaultValue)
	{
		String fsReference = getStringValue(settingName);
		// The path is kept as stored. A relative path stays relative to the working directory;
		// setFileValue always stores an absolute one.
		return (fsReference == null ? defaultValue : (new File(fsReference)));
	}

	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getIntValue(java.lang.String)
	 */
	@Override
	public int getIntValue(String settingName)
	{
		// -1 means missing only if -1 is never stored as a real value.
		return (getIntValue(settingName, -1));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getIntValue(java.lang.String, int)
	 */
	@Override
	public int getIntValue(String settingName, int defaultValue)
	{
		String vString = getStringValue(settingName); 
		// Non-numeric text throws NumberFormatException rather than falling back to the default. "
		// 42 " parses as 42 because the collection trims.
		return (vString == null ? defaultValue : Integer.valueOf(vString));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getSettingsNames()
	 */
	@Override
	public List<String> getSettingsNames()
	{
		return (settingsValues.getNames());
	}

	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getStringValue(java.lang.String)
	 */
	@Override
	public String getStringValue(String settingName)
	{
		return (getStringValue(settingName, null));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getStringValue(java.lang.String, java.lang.String)
	 */
	@Override
	public String getStringValue(String settingName, String defaultValue)
	{
		// A list-valued setting makes the collection's String cast throw ClassCastException.
		String value = settingsValues.getStringValue(settingName);
		return (value == null ? defaultValue : value);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getStringValueList(java.lang.String)
	 */
	@Override
	public List<String> getStringValueList(String settingName)
	{
		return (getStringValueList(settingName, EMPTY_STRING_LIST_VALUE));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getStringValueList(java.lang.String, java.util.List)
	 */
	@Override
	public List<String> getStringValueList(String settingName, List<String> defaultValue)
	{
		// A null default is passed so that absence can be told apart from a stored empty list.
		List<Object> sequence = getValueList(settingName, null);
		if (sequence == null)
		{
			// A caller-supplied default is returned as is, not copied.
			return (defaultValue == EMPTY_STRING_LIST_VALUE ? emptyStringList() : defaultValue);
		}
		
		List<String> values = new ArrayList<String>(sequence.size());
		for (Object element : sequence)
		{
			// A non-String element throws ClassCastException.
			values.add((String)element);
		}
		return (values);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getValue(java.lang.String)
	 */
	@Override
	public Object getValue(String settingName)
	{
		// Raw stored object, untrimmed; a list setting is returned as the stored list itself.
		return (settingsValues.getSimpleValue(settingName));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public Object getValue(String settingName, Object defaultValue)
	{
		Object value = settingsValues.getSimpleValue(settingName);
		return (value == null ? defaultValue : value);
	}


	/**
	 * Constructs a list of objects. This generates a list that will be returned by some of the
	 * class methods when actual list values can not be found, &mdash; so callers can add and
	 * remove objects if they want to with no side effects.
	 * 
	 * @return  a new empty list
	 */
	protected List<Object> emptyList()
	{
		return (new ArrayList<Object>());
	}
	
	
	/**
	 * Constructs a list of strings, usually to be returned by another method when values are not
	 * found, &mdash; so callers can add and remove strings if they want to with no side effects.
	 * 
	 * @return  a new empty list
	 */
	protected List<String> emptyStringList()
	{
		return (new ArrayList<String>());
	}
	
	
	/**
	 * Called from the constructor to perform initialization.
	 * 
	 * @see #constructSettingsValues()
	 */
	protected void initialize()
	{
		settingsValues = constructSettingsValues();
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getValueList(java.lang.String)
	 */
	@Override
	public List<Object> getValueList(String settingName)
	{
		return (getValueList(settingName, EMPTY_LIST_VALUE));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#getValueList(java.lang.String, java.util.List)
	 */
	@Override
	public List<Object> getValueList(String settingName, List<Object> defaultValue)
	{
		List<Object> sequence = settingsValues.getListValue(settingName);
		if (sequence == null)
		{
			// Identity test: only the sentinel is swapped for a new list; any other default,
			// including null, is returned unchanged.
			return (defaultValue == EMPTY_LIST_VALUE ? emptyList() : defaultValue);
		}
		
		// Copy, so that callers can change the result without touching the stored list. The
		// elements themselves are shared.
		return (new ArrayList<Object>(sequence));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#removeValue(java.lang.String)
	 */
	@Override
	public void removeValue(String settingName)
	{
		settingsValues.removeSetting(settingName);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setBooleanValue(java.lang.String, boolean)
	 */
	@Override
	public void setBooleanValue(String settingName, boolean value)
	{
		// Stored as "true"/"false" text so getBooleanValue can parse it back.
		setValue(settingName, (new Boolean(value)).toString());
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setFileValue(java.lang.String, java.io.File)
	 */
	@Override
	public void setFileValue(String settingName, File fsReference)
	{
		// A null file throws NullPointerException.
		setValue(settingName, fsReference.getAbsolutePath());
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setIntValue(java.lang.String, int)
	 */
	@Override
	public void setIntValue(String settingName, int value)
	{
		setValue(settingName, Integer.toString(value));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setStringValue(java.lang.String, java.lang.String)
	 */
	@Override
	public void setStringValue(String settingName, String value)
	{
		setValue(settingName, value);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setStringValueList(java.lang.String, java.util.List)
	 */
	@Override
	public void setStringValueList(String settingName, List<String> values)
	{
		// The list is stored by reference; later changes to the caller's list show through here.
		settingsValues.setValue(settingName,  values);
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.Settings#setValue(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setValue(String settingName, Object value)
	{
		// Storing null keeps the name present for containsSetting, while the typed getters return
		// their defaults.
		settingsValues.setValue(settingName, value);
	}

}
