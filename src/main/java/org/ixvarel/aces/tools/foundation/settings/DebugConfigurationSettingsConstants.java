/*
 * Names the Debug settings section and its debugEnabled flag; the class cannot be instantiated.
 */
package org.ixvarel.aces.tools.foundation.settings;

public class DebugConfigurationSettingsConstants {

	public static final String SECTION_DEBUG = "Debug";
	
	public static final String PROPERTY_DEBUG_ENABLED = "debugEnabled";
	
	private DebugConfigurationSettingsConstants() {
		super();
	}

}
