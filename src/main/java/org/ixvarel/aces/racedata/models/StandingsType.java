/*
 * Named constants for the scope a standings covers (race, series, event or season), looked up by
 * name through ConstantValue.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

public class
StandingsType
	extends
		ConstantValue<StandingsType>
	implements
		RaceDataConstant
{
	private static final Class<StandingsType> 				THIS_CLASS
																				= StandingsType.class
																				;

	public static StandingsType
	getConstant
	(
		String 						name
	)
	{
		// Delegates to the inherited lookup keyed by this class and casts the result to
		// StandingsType.
		return (StandingsType) getConstant(name, THIS_CLASS);
	}


	private
	StandingsType
	(
		String name
	)
	{
		super(-1, name);
	}


	public static final StandingsType RACE			= new StandingsType("Race");
	public static final StandingsType SERIES		= new StandingsType("Series");
	public static final StandingsType EVENT			= new StandingsType("Event");
	public static final StandingsType SEASON		= new StandingsType("Season");
}
