/*
 * Defines an alternate set of class groups in which men are split by age into A (20-44), B+
 * (45-64) and D- (65 and up), while all women form C, plus a NONE group returned by unknown(). It
 * extends RaceClassGroup directly rather than NationalClassGroup, so it reports its own
 * us_masters_custom group type and has no isGroupD.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

/**
 * US Masters class groups for the M08 split.
 */
public class NationalClassGroupAltM08Split    extends RaceClassGroup<NationalClassGroupAltM08Split> 
{	
	static private final Class<NationalClassGroupAltM08Split> THIS_CLASS = NationalClassGroupAltM08Split.class;

	public static final RaceClassGroupType GROUP_TYPE = RaceClassGroupType.us_masters_custom;

	
	/**
	 * The men's ranges are contiguous, 20-44, 45-64 and 65-999, so each age from 20 to 999 falls
	 * in exactly one men's group.
	 */
	public static final NationalClassGroupAltM08Split  GROUP_A       = new NationalClassGroupAltM08Split( "A",  "Group A (men age 20-44)",    Gender.MEN,   20, 44 );
	public static final NationalClassGroupAltM08Split  GROUP_B_plus  = new NationalClassGroupAltM08Split( "B+", "Group B+ (men age 45-64)",    Gender.MEN,   45, 64 );
	public static final NationalClassGroupAltM08Split  GROUP_C       = new NationalClassGroupAltM08Split( "C",  "Group C (all women)",        Gender.WOMEN, 20, 999 );
	public static final NationalClassGroupAltM08Split  GROUP_D_minus = new NationalClassGroupAltM08Split( "D-", "Group D- (men age 65+)",     Gender.MEN,   65, 999 );
	
	
	public NationalClassGroupAltM08Split( String name, String description, Gender gender, int startAge, int endAge ) 
	{ 
		super( name, description, gender, startAge, endAge ); 
	}
	

	
	public static NationalClassGroupAltM08Split getConstant( int ordinalValue )   { return (NationalClassGroupAltM08Split) getConstant( ordinalValue, THIS_CLASS ); }
	public static NationalClassGroupAltM08Split getConstant( String name )        { return (NationalClassGroupAltM08Split) getConstant( name, THIS_CLASS ); }

	
	public static List<NationalClassGroupAltM08Split> values() { return values(THIS_CLASS); }

	
	/**
	 * NONE has no gender and a 0-0 age range; unknown() returns it.
	 */
	public static final NationalClassGroupAltM08Split NONE = new NationalClassGroupAltM08Split( "NONE", "(none)", null, 0, 0 ); 
	
	
	@Override
	public RaceClassGroupType getRaceClassGroupType() { return GROUP_TYPE; }


	@Override 
	public NationalClassGroupAltM08Split unknown() { return NONE; }

}
