package org.ixvarel.aces.tools.foundation.settings;

public class SystemConfigurationSettingsConstants {

    /*
     * System section and property key names.
     * These are direct static references used by product code.
     * Other section and property key names are bound to the apropriate settings holder class.
     */
    
    public static final String SECTION_SYSTEM = "System";

    /**
     * The private constructor keeps this constants-only class from being instantiated outside
     * itself.
     */
    private SystemConfigurationSettingsConstants() {}
    
}
