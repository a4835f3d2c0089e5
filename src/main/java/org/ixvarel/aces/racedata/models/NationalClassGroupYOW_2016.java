/*
 * Defines the three YOW groups of the 2016 standard plus NONE, and maps each
 * NationalClassGroup_2016 onto one of them through a fixed lookup table. Groups A and B collapse
 * into GROUP_AB, whose 18-64 men's range spans A (18-49) and B (50-64). C, D and NONE map to their
 * same-named counterparts.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NationalClassGroupYOW_2016 extends NationalClassGroupYOW<NationalClassGroupYOW_2016> {
	
	private static final Class<NationalClassGroupYOW_2016> THIS_CLASS = NationalClassGroupYOW_2016.class;
	
	/**
	 * Get the national group associated with the specified 2016 Classes group.
	 * For generic applications, use the static method in NationalClassGroupYOW:
	 *   NationalClassGroupYOW.getConstant(NationalClassGroup_nnnn)
	 */
	public static NationalClassGroupYOW_2016 toGroupYOW(NationalClassGroup_2016 group) {
		// Plain HashMap lookup: a group that is not one of the five keys, including null, yields
		// null rather than NONE.
		return NATIONAL_GROUP_MAP.get(group);
	}
	
	public static NationalClassGroupYOW_2016 getConstant(int ordinalValue) {
		return (NationalClassGroupYOW_2016) getConstant(ordinalValue, THIS_CLASS); 
	}
	
	
	public static NationalClassGroupYOW_2016 getConstant(String name) {
		return (NationalClassGroupYOW_2016) getConstant(name, THIS_CLASS);
	}
	
	
	public static List<NationalClassGroupYOW_2016> values() { 
		return values(THIS_CLASS); 
	}

	
	public NationalClassGroupYOW_2016(String name, String description, Gender gender, int startAge, int endAge) {
		super(name, description, gender, startAge, endAge);
	}

	@Override
	public NationalClassGroupYOW_2016 unknown() {
		// Returns NONE, the same value toGroupYOW gives for NationalClassGroup_2016.NONE.
		return NONE;
	}
	

	public static final NationalClassGroupYOW_2016 GROUP_AB = 
			new NationalClassGroupYOW_2016("AB", "Group A/B (men age 18-64)", Gender.MEN, 18, 64);
	public static final NationalClassGroupYOW_2016 GROUP_C =
			new NationalClassGroupYOW_2016("C", "Group C (all women)", Gender.WOMEN, 20, 999);
	public static final NationalClassGroupYOW_2016 GROUP_D = 
			new NationalClassGroupYOW_2016("D", "Group D (men age 65+)", Gender.MEN, 65, 999);
	public static final NationalClassGroupYOW_2016 NONE = 
			new NationalClassGroupYOW_2016("NONE", "(none)", null, 0, 0);
	
	/**
	 * Must stay below the constants it stores. Static fields initialize in textual order, so
	 * moving this map above GROUP_AB, GROUP_C, GROUP_D and NONE would fill it with null values.
	 */
	private static final Map<NationalClassGroup_2016, NationalClassGroupYOW_2016> NATIONAL_GROUP_MAP = 
			new HashMap<NationalClassGroup_2016, NationalClassGroupYOW_2016>()
	{
		{
			put(NationalClassGroup_2016.GROUP_A, GROUP_AB);
			put(NationalClassGroup_2016.GROUP_B, GROUP_AB);
			put(NationalClassGroup_2016.GROUP_C, GROUP_C);
			put(NationalClassGroup_2016.GROUP_D, GROUP_D);
			put(NationalClassGroup_2016.NONE,    NONE);
		}
	};

}
