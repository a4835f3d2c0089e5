/*
 * Defines the four lettered 2016-standard national groups and NONE as constants. Its static
 * lookups pass THIS_CLASS to the inherited generic lookups and cast the result back. Men are split
 * by age into A (18-49), B (50-64) and D (65+), while C covers all women from 18 up, with 999 as
 * the open upper bound.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

public class NationalClassGroup_2016 extends NationalClassGroup<NationalClassGroup_2016> {
	
	private static final Class<NationalClassGroup_2016> THIS_CLASS = NationalClassGroup_2016.class;

	
	public static NationalClassGroup_2016 getConstant(int ordinalValue) {
		return (NationalClassGroup_2016) getConstant(ordinalValue, THIS_CLASS); 
	}
	
	
	public static NationalClassGroup_2016 getConstant(String name) {
		return (NationalClassGroup_2016) getConstant(name, THIS_CLASS);
	}
	
	
	public static List<NationalClassGroup_2016> values() { 
		return values(THIS_CLASS); 
	}

	
	public NationalClassGroup_2016(String name, String description, Gender gender, int startAge, int endAge) {
		super(name, description, gender, startAge, endAge);
	}
	
	
	@Override
	public boolean isGroupD() {
		// Identity test, so only the GROUP_D constant itself answers true; a separately
		// constructed group named "D" would not.
		return this == GROUP_D;
	}

	@Override
	public NationalClassGroup_2016 unknown() {
		return NONE;
	}
	
	public static final NationalClassGroup_2016 GROUP_A = 
			new NationalClassGroup_2016("A", "Group A (men age 18-49)", Gender.MEN, 18, 49);
	public static final NationalClassGroup_2016 GROUP_B = 
			new NationalClassGroup_2016("B", "Group B (men age 50-64)", Gender.MEN, 50, 64);
	public static final NationalClassGroup_2016 GROUP_C =
			new NationalClassGroup_2016("C", "Group C (all women)", Gender.WOMEN, 18, 999);
	public static final NationalClassGroup_2016 GROUP_D = 
			new NationalClassGroup_2016("D", "Group D (men age 65+)", Gender.MEN, 65, 999);
	public static final NationalClassGroup_2016 NONE = 
			new NationalClassGroup_2016("NONE", "(none)", null, 0, 0);

}
