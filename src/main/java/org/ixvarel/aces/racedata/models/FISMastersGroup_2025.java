package org.ixvarel.aces.racedata.models;

import java.util.List;

/**
 * An enumeration of defined FIS masters class groups.
 */
public class FISMastersGroup_2025 extends FISMastersGroup<FISMastersGroup_2025> {
    private static final Class<FISMastersGroup_2025> THIS_CLASS = FISMastersGroup_2025.class;
    
    /**
     * Gets the alpine race class group constant with the specified ordinal value.
     */
    public static FISMastersGroup_2025 getConstant(int ordinalValue) {
    	return (FISMastersGroup_2025)getConstant(ordinalValue, THIS_CLASS);
    }
    
    /**
     * Gets a specified alpine race class group constant by name.
     */
    public static FISMastersGroup_2025 getConstant(String name) {
    	return (FISMastersGroup_2025)getConstant(name, THIS_CLASS);
    }

    /**
     * Gets all FISMastersGroup_2025 instances.
     */
    public static List<FISMastersGroup_2025> values() { return values(THIS_CLASS); } 
    
    // Required constructor.
    public FISMastersGroup_2025(String name, String description, Gender gender, int startAge, int endAge) {
        super(name, description, gender, startAge, endAge);
    }
    
    @Override
    public FISMastersGroup_2025 unknown() { return NONE; }
    
    /*
    * Class group constant declarations.
    * 
    * Class instances MUST NOT be referenced in any of the arrays or constructed otherwise 
    * until after the static definitions of all the enums they reference because enum values  
    * are immutable once instantiated and intermediate references may be stored internally.
    */

	public static final FISMastersGroup_2025 GROUP_A =	new FISMastersGroup_2025("A", "Group A (men age 30-59)", Gender.MEN, 30, 59);  
	/**
	 * B starts at 60, right after A ends at 59, leaving no gap between the men's groups.
	 */
	public static final FISMastersGroup_2025 GROUP_B =	new FISMastersGroup_2025("B", "Group B (men age 60+)", Gender.MEN, 60, 999);
	public static final FISMastersGroup_2025 GROUP_C =	new FISMastersGroup_2025("C", "Group C (women age 30-59)", Gender.WOMEN, 30, 59);
	/**
	 * Women are split at 60 like the men, so C (30-59) and D (60+) mirror A and B. 999 means no
	 * upper age limit.
	 */
	public static final FISMastersGroup_2025 GROUP_D = new FISMastersGroup_2025("D", "Group D (women age 60+)", Gender.WOMEN, 60, 999);
	/**
	 * unknown() returns this constant. Because it is declared last, it is still null while the
	 * constants above are being constructed.
	 */
	public static final FISMastersGroup_2025 NONE = new FISMastersGroup_2025("NONE", "(none)", null, 0, 0);
}
