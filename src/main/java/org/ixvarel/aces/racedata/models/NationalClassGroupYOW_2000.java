/*
 * Defines the three YOW groups of the 2000 standard plus NONE, and maps each
 * NationalClassGroup_2000 onto one of them through a fixed lookup table. Groups A and B collapse
 * into GROUP_AB, whose 20-59 men's range spans A (20-44) and B (45-59). C, D and NONE map to their
 * same-named counterparts.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NationalClassGroupYOW_2000 extends NationalClassGroupYOW<NationalClassGroupYOW_2000> {
	
	private static final Class<NationalClassGroupYOW_2000> THIS_CLASS = NationalClassGroupYOW_2000.class;
	
	/**
	 * Get the national group associated with the specified 2000 Classes group.
	 * For generic applications, use the static method in NationalClassGroupYOW:
	 *   NationalClassGroupYOW.getConstant(NationalClassGroup_nnnn)
	 */
	public static NationalClassGroupYOW_2000 toGroupYOW(NationalClassGroup_2000 group) {
		// Plain HashMap lookup: a group that is not one of the five keys, including null, yields
		// null rather than NONE.
		return NATIONAL_GROUP_MAP.get(group);
	}
	
	public static NationalClassGroupYOW_2000 getConstant(int ordinalValue) {
		return (NationalClassGroupYOW_2000) getConstant(ordinalValue, THIS_CLASS); 
	}
	
	
	public static NationalClassGroupYOW_2000 getConstant(String name) {
		return (NationalClassGroupYOW_2000) getConstant(name, THIS_CLASS);
	}
	
	
	public static List<NationalClassGroupYOW_2000> values() { 
		return values(THIS_CLASS); 
	}

	
	public NationalClassGroupYOW_2000(String name, String description, Gender gender, int startAge, int endAge) {
		super(name, description, gender, startAge, endAge);
	}

	@Override
	public NationalClassGroupYOW_2000 unknown() {
		// Returns NONE, the same value toGroupYOW gives for NationalClassGroup_2000.NONE.
		return NONE;
	}
	

	public static final NationalClassGroupYOW_2000 GROUP_AB = 
			new NationalClassGroupYOW_2000("AB", "Group A/B (men age 20-59)", Gender.MEN, 20, 59);
	public static final NationalClassGroupYOW_2000 GROUP_C =
			new NationalClassGroupYOW_2000("C", "Group C (all women)", Gender.WOMEN, 20, 999);
	public static final NationalClassGroupYOW_2000 GROUP_D = 
			new NationalClassGroupYOW_2000("D", "Group D (men age 60+)", Gender.MEN, 60, 999);
	public static final NationalClassGroupYOW_2000 NONE = 
			new NationalClassGroupYOW_2000("NONE", "(none)", null, 0, 0);
	
	/**
	 * Must stay below the constants it stores. Static fields initialize in textual order, so
	 * moving this map above GROUP_AB, GROUP_C, GROUP_D and NONE would fill it with null values.
	 */
	private static final Map<NationalClassGroup_2000, NationalClassGroupYOW_2000> NATIONAL_GROUP_MAP = 
			new HashMap<NationalClassGroup_2000, NationalClassGroupYOW_2000>()
	{
		{
			put(NationalClassGroup_2000.GROUP_A, GROUP_AB);
			put(NationalClassGroup_2000.GROUP_B, GROUP_AB);
			put(NationalClassGroup_2000.GROUP_C, GROUP_C);
			put(NationalClassGroup_2000.GROUP_D, GROUP_D);
			put(NationalClassGroup_2000.NONE,    NONE);
		}
	};

}
