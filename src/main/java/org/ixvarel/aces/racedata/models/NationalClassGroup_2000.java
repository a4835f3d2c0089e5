/*
 * Defines the four lettered 2000-standard national groups and NONE as constants. Its static
 * lookups pass THIS_CLASS to the inherited generic lookups and cast the result back. Men are split
 * by age into A (20-44), B (45-59) and D (60+), while C covers all women from 20 up, with 999 as
 * the open upper bound.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

public class NationalClassGroup_2000 extends NationalClassGroup<NationalClassGroup_2000> {
	
	private static final Class<NationalClassGroup_2000> THIS_CLASS = NationalClassGroup_2000.class;

	
	public static NationalClassGroup_2000 getConstant(int ordinalValue) {
		return (NationalClassGroup_2000) getConstant(ordinalValue, THIS_CLASS); 
	}
	
	
	public static NationalClassGroup_2000 getConstant(String name) {
		return (NationalClassGroup_2000) getConstant(name, THIS_CLASS);
	}
	
	
	public static List<NationalClassGroup_2000> values() { 
		return NationalClassGroup.values(THIS_CLASS); 
	}

	
	public NationalClassGroup_2000(String name, String description, Gender gender, int startAge, int endAge) {
		super(name, description, gender, startAge, endAge);
	}
	
	
	@Override
	public boolean isGroupD() {
		// Identity test, so only the GROUP_D constant itself answers true; a separately
		// constructed group named "D" would not.
		return this == GROUP_D;
	}

	@Override
	public NationalClassGroup_2000 unknown() {
		return NONE;
	}
	
	public static final NationalClassGroup_2000 GROUP_A = 
			new NationalClassGroup_2000("A", "Group A (men age 20-44)", Gender.MEN, 20, 44);
	public static final NationalClassGroup_2000 GROUP_B = 
			new NationalClassGroup_2000("B", "Group B (men age 45-59)", Gender.MEN, 45, 59);
	public static final NationalClassGroup_2000 GROUP_C =
			new NationalClassGroup_2000("C", "Group C (all women)", Gender.WOMEN, 20, 999);
	public static final NationalClassGroup_2000 GROUP_D = 
			new NationalClassGroup_2000("D", "Group D (men age 60+)", Gender.MEN, 60, 999);
	public static final NationalClassGroup_2000 NONE = 
			new NationalClassGroup_2000("NONE", "(none)", null, 0, 0);

}
