package org.ixvarel.aces.racedata.models;

import java.util.List;

/**
 * An enumeration of defined FIS masters class groups.
 */
public class FISMastersGroup_2000 extends FISMastersGroup<FISMastersGroup_2000> {
    private static final Class<FISMastersGroup_2000> THIS_CLASS = FISMastersGroup_2000.class;
    
    /**
     * Gets the alpine race class group constant with the specified ordinal value.
     */
    public static FISMastersGroup_2000 getConstant(int ordinalValue) {
    	return (FISMastersGroup_2000)getConstant(ordinalValue, THIS_CLASS);
    }
    
    /**
     * Gets a specified alpine race class group constant by name.
     */
    public static FISMastersGroup_2000 getConstant(String name) {
    	return (FISMastersGroup_2000)getConstant(name, THIS_CLASS);
    }

    /**
     * Gets all FISMastersGroup_2000 instances.
     */
    public static List<FISMastersGroup_2000> values() { return values(THIS_CLASS); } 
    
    // Required constructor.
    public FISMastersGroup_2000(String name, String description, Gender gender, int startAge, int endAge) {
        super(name, description, gender, startAge, endAge);
    }
    
    @Override
    public FISMastersGroup_2000 unknown() { return NONE; }
    
    /*
    * Class group constant declarations.
    * 
    * Class instances MUST NOT be referenced in any of the arrays or constructed otherwise 
    * until after the static definitions of all the enums they reference because enum values  
    * are immutable once instantiated and intermediate references may be stored internally.
    */

	public static final FISMastersGroup_2000 GROUP_A = 	new FISMastersGroup_2000("A", "Group A (men age 30-54)", Gender.MEN, 30, 54);  
	/**
	 * 999 means no upper age limit. A ends at 54 and B starts at 55, so every man aged 30 or older
	 * falls into exactly one group.
	 */
	public static final FISMastersGroup_2000 GROUP_B =	new FISMastersGroup_2000("B", "Group B (men age 55+)", Gender.MEN, 55, 999);
	/**
	 * Women aged 30 and older form a single group with no upper limit.
	 */
	public static final FISMastersGroup_2000 GROUP_C = 	new FISMastersGroup_2000("C", "Group C (all women)", Gender.WOMEN, 30, 999);
	/**
	 * unknown() returns this constant. Because it is declared last, unknown() yields null until
	 * this line has run during class initialization.
	 */
	public static final FISMastersGroup_2000 NONE = new FISMastersGroup_2000("NONE", "(none)", null, 0, 0);
}
