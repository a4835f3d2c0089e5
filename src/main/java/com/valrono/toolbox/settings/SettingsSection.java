package com.valrono.toolbox.settings;

import java.util.List;

/**
 * Named settings that may contain named subsections.
 */
public interface SettingsSection extends Settings
{
	/**
	 * Adds the given section as a subsection of this one.
	 * 
	 * @param newSection  section to add
	 */
	void addSection(SettingsSection newSection);

	/**
	 * Creates an empty subsection with the given name and adds it to this section.
	 * 
	 * @param sectionName  name of the new subsection
	 * @return  the new subsection
	 */
	SettingsSection createSection(String sectionName);

	/**
	 * Returns the name of this section.
	 * 
	 * @return  section name, or null
	 */
	String getName();

	/**
	 * Returns the names of the subsections of this section.
	 * 
	 * @return  subsection names
	 */
	List<String> getSectionNames();

	/**
	 * Returns the name of this section qualified by the names of the sections containing it.
	 * 
	 * @return  qualified section name
	 */
	String getQualifiedName();

	/**
	 * Returns the subsection with the given name.
	 * 
	 * @param sectionName  name of the subsection
	 * @return  the subsection, or null if there is none
	 */
	SettingsSection getSection(String sectionName);

	/**
	 * Returns the subsection with the given name, or a new empty section (not added to
	 * this one) if there is none.
	 * 
	 * @param sectionName  name of the subsection
	 * @return  the subsection or an empty section
	 */
	SettingsSection getOptionalSection(String sectionName);

	/**
	 * Removes the subsection with the given name, if any.
	 * 
	 * @param sectionName  name of the subsection
	 */
	void removeSection(String sectionName);
}
