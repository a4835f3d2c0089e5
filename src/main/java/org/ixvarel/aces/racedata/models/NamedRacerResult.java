/*
 * Base for racer results that carry a bib, name, gender and class. The inherited points, position,
 * race-points and time comparisons are each run first, and only a zero result falls back to
 * compareByName.
 */
package org.ixvarel.aces.racedata.models;

/**
 * One racer's result in a race, where entries are ordered by name
 *   (last name, then first name) when the primary comparison ties.
 */
public abstract class NamedRacerResult   extends RacerResult
{	
	protected NamedRacerResult() { super(); }		
	


	public int compareByName( NamedRacerResult otherResult )
	{
		checkComparable( otherResult );
		
		// Uses plain String.compareTo, so the order is case-sensitive and a null name throws
		// NullPointerException; equal last names then fall to first names, so "Al" sorts before
		// "Bo".
		int comparison = getLastName().compareTo( otherResult.getLastName() );
		
		if ( comparison == 0 )
			comparison = getFirstName().compareTo( otherResult.getFirstName() );
		
		return comparison;
	}
	

	protected int compareByNameIfTied( int primaryComparison, RacerResult otherResult )
	{
		// The cast runs only on a tie, so an opponent that is not a NamedRacerResult throws
		// ClassCastException only when the primary comparison is zero.
		if ( primaryComparison == 0 )
			return compareByName( (NamedRacerResult) otherResult );
		else
			return primaryComparison;
	}
			

	@Override
	public int compareByPoints( RacerResult otherResult )
	{
		return compareByNameIfTied( super.compareByPoints( otherResult ), otherResult );
	}


	public int compareByPosition( RacerResult otherResult )
	{
		return compareByNameIfTied( super.compareByPosition( otherResult ), otherResult );
	}


	@Override
	public int compareByRacePoints( RacerResult otherResult )
	{
		return compareByNameIfTied( super.compareByRacePoints( otherResult ), otherResult );
	}

	
	@Override
	public int compareByTime( RacerResult otherResult )
	{
		return compareByNameIfTied( super.compareByTime( otherResult ), otherResult );		
	}
	
	
	
	public String getBib() 
	{ 
		// Concatenating with an empty string gives the decimal form; bib 42 becomes "42".
		return "" + getBibNumber();
	}
	
	
	public abstract int getBibNumber();


	
	public abstract String getFirstName();
	
	public abstract String getLastName();
	
	public abstract Gender getGender();
	
	public String getName() { return getLastName() + ", " + getFirstName(); }
	
	
	public abstract RaceClass<?> getRaceClass();

}
