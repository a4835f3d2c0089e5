package com.valrono.toolbox.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Default implementation of {@code SettingsSection}. May be intantiated and used
 * directly.
 */
public class StandardSettingsSection extends StandardSettings implements SettingsSection
{
	/**
	 * Joins section names in qualified names, e.g. "a.b".
	 */
	public static final String NAME_SEPARATOR = ".";
	public static final char NAME_SEPARATOR_CHAR = NAME_SEPARATOR.charAt(0);
	/**
	 * A null name marks a root; it adds no prefix to its children's qualified names.
	 */
	public static final String DEFAULT_SECTION_NAME = null;
	
	/**
	 * Sorting policy applied to settings sections. Initially, sections are sorted 
	 * in natural string order by names.
	 */
	public static Comparator<String> SECTION_SORTER = new Comparator<String>() {
		@Override
		public int compare(String n1, String n2)
		{
			// A null name throws NullPointerException here, so a section named null cannot be
			// added as a subsection.
			return (n1.compareTo(n2));
		}
	};

	/**
	 * getSectionNames returns this shared, unmodifiable list when there are no subsections.
	 */
	protected static final List<Object> EMPTY_LIST = Collections.unmodifiableList(new ArrayList<Object>());
	protected static final List<String> EMPTY_STRING_LIST = Collections.unmodifiableList(new ArrayList<String>());

	protected String name;
	/**
	 * Kept in step with the parent's subsections map by addSubsection and removeSection.
	 */
	protected StandardSettingsSection parent;
	protected Map<String, StandardSettingsSection> subsections;

	
	/**
	 * Creates a {@code StandardSettingsSection} instance with the default name and no
	 * parent.
	 */
	public StandardSettingsSection()
	{
		this(DEFAULT_SECTION_NAME);
	}


	/**
	 * Creates a {@code StandardSettingsSection} instance with the given name, but no
	 * parent.
	 * 
	 * @param sectionName  name of the new object, or null
	 */
	public StandardSettingsSection(String sectionName)
	{
		// The superclass constructor has already run initialize(), so subsections exists by this
		// point.
		name = sectionName;
	}

	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#addSection(com.valrono.toolbox.settings.SettingsSection)
	 */
	@Override
	public void addSection(SettingsSection newSection)
	{
		// Only StandardSettingsSection instances are accepted; any other type throws
		// ClassCastException.
		addSubsection((StandardSettingsSection)newSection);
	}

	
	/**
	 * Adds the section given as a subsection of this one. If the section is already
	 * a subsection of another settings section, it is removed from it.
	 * 
	 * @param newSection  new subsection to add
	 */
	protected void addSubsection(StandardSettingsSection newSection)
	{
		String sectionName = newSection.getName();
		// Detaching from the old parent first keeps a section in one parent's map at a time, even
		// when that parent is this section.
		if (newSection.getParent() != null)
		{
			newSection.getParent().removeSection(sectionName);
		}

		newSection.setParent(this);
		// Replaces any subsection already stored under the same name.
		subsections.put(sectionName, newSection);
	}

	
	/**
	 * Called to instantiate a new settings section with the given name. This implementation
	 * calls the constructor directly.
	 * 
	 * @param sectionName  name of the created object
	 * @return  a new {@code StandardSettingsSection} instance
	 */
	protected StandardSettingsSection constructSection(String sectionName)
	{
		return (new StandardSettingsSection(sectionName));
	}
	
	
	/**
	 * Constructs a map to use for subsections of this object.
	 * 
	 * @return  a new map sorted by {@code SECTION_SORTER}
	 */
	protected Map<String, StandardSettingsSection> constructSubsections()
	{
		return (new TreeMap<String, StandardSettingsSection>(SECTION_SORTER));
	}

	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#createSection(java.lang.String)
	 */
	@Override
	public SettingsSection createSection(String sectionName)
	{
		StandardSettingsSection newSection = constructSection(sectionName);
		// Attached before it is returned, so its qualified name includes this section's.
		addSubsection(newSection);
		
		return (newSection);
	}
	

	/*
	 * @see com.valrono.toolbox.settings.StandardSettings#getDescription()
	 */
	@Override 
	public String getDescription()
	{
		return (getQualifiedName());
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#getName()
	 */
	@Override
	public String getName()
	{
		return (name);
	}

	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#getSectionNames()
	 */
	@Override
	public List<String> getSectionNames()
	{
		// Callers must not modify the result; it may be the shared unmodifiable list.
		if (subsections.size() == 0)
		{
			return (EMPTY_STRING_LIST);
		}
		
		// Fresh copy, in SECTION_SORTER order.
		return (new ArrayList<String>(subsections.keySet()));
	}

	
	/**
	 * Returns the settings that contain this section, or null when this is
	 * the root or has no parent assigned.
	 * 
	 * @return  parent to this settings object, or null
	 */
	protected StandardSettingsSection getParent()
	{
		return (parent);
	}

	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#getQualifiedName()
	 */
	@Override
	public String getQualifiedName()
	{
		String qName = getName();
		// Example: root (null name) → "a" → "b" gives "a.b"; the null root contributes nothing.
		if (getParent() != null)
		{
			String parentName = getParent().getQualifiedName();
			if (parentName != null)
			{
				qName = parentName + NAME_SEPARATOR + qName;
			}
		}
		
		return (qName);
	}

	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#getSection(java.lang.String)
	 */
	@Override
	public SettingsSection getSection(String sectionName)
	{
		return (subsections.get(sectionName));
	}
	
	
	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#getOptionalSection(java.lang.String)
	 */
	@Override
	public SettingsSection getOptionalSection(String sectionName)
	{
		SettingsSection settingsSection = getSection(sectionName);
		if (settingsSection == null)
		{
			settingsSection = new StandardSettingsSection(sectionName);
		}
		
		return (settingsSection);
	}


	/**
	 * Called from the constructor to perform initialization.
	 */
	@Override
	protected void initialize()
	{
		// Super first, so settingsValues exists; this runs before the constructor assigns name.
		super.initialize();
		subsections = constructSubsections();
	}
	

	/*
	 * @see com.valrono.toolbox.settings.SettingsSection#removeSection(java.lang.String)
	 */
	@Override
	public void removeSection(String sectionName)
	{
		SettingsSection subsection = getSection(sectionName);
		// Removing an unknown name does nothing.
		if (subsection == null)
		{
			return;
		}
		
		((StandardSettingsSection)subsection).setParent(null);
		subsections.remove(sectionName);
	}


	/**
	 * Sets the section that contains this one.
	 * 
	 * @param newParent  new parent section, or null for none
	 * @see #getParent()
	 */
	protected void setParent(StandardSettingsSection newParent)
	{
		parent = newParent;
	}
	

	/**
	 * Returns a string describing this object.
	 * 
	 * @see com.valrono.toolbox.settings.StandardSettings#getValuesDescription()
	 * @see StandardSettingsSection#getDescription()
	 */
	public String toString()
	{
		// For example, "StandardSettingsSection <a.b>"; a root shows "<null>".
		return (String.format("%s <%s>", this.getClass().getSimpleName(), getQualifiedName()));
	}

}
