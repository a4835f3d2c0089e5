/*
 * Abstract race class that reports a fixed ten-year age range and has no national class
 * equivalent.
 */
package org.ixvarel.aces.racedata.models;

public abstract class
TenYearRangeRaceClass
<
	K extends TenYearRangeRaceClass<K>
>
	extends
		RaceClass<K>
{
	private static final Class<TenYearRangeRaceClass>				THIS_CLASS
																	= TenYearRangeRaceClass.class;

	protected TenYearRangeRaceClass
	(
		String					name,
		int 					startAge,
		int 					endAge,
		String 					description,
		RaceOrganization		affiliation
	)
	{
		super(name, startAge, endAge, description, affiliation);
	}


	@Override
	public int getAgeRange()
	{
		// Reports 10 whatever startAge and endAge were passed to the constructor.
		return AGE_RANGE;
	}


	@Override
	public RaceClass<?> toNationalClass()
	{
		return null;
	}

	protected static final int AGE_RANGE = 10;
}
