/*
 * Holds one racer's result in a single race start, built either from a race entry result or from a
 * time, position and points. Every instance reports itself as a starter, and it carries divisions
 * cup points besides the inherited points, starting at ZERO. Ties in points are broken by
 * position.
 */
package org.ixvarel.aces.racedata.models;

public class RaceStartResult extends RacerResult
{
    protected DivisionsCupPoints dcPoints;
    
    public RaceStartResult(RaceEntryResult aRacerResult)
    {
    	this(aRacerResult.getResultValue(),
    		 aRacerResult.getPosition(),
    		 aRacerResult.isTied(),
    		 aRacerResult.getPoints(),
    		 aRacerResult.getRacePoints() );
    	
    	// The delegating constructor has already copied the values, so an entry that is not a
    	// start is rejected here after construction.
    	if ( !aRacerResult.isStarter() )
    	{
    		throw new IllegalArgumentException("Result is not a race start: " + aRacerResult.getName());
    	}
    }
    
    public RaceStartResult(RaceTime resultTime, int position, WorldCupPoints<?> points, RacePoints racePoints)
    {
    	this(resultTime, position, false, points, racePoints);
    	
    	// Checks the result value rather than this object, because isStarter on this class always
    	// returns true.
    	if ( !getResultValue().isStarter() )
    	{
    		throw new IllegalArgumentException("Result is not a race start: " + resultTime);
    	}
    }

    protected RaceStartResult(CompetitorResultValue<?> result,
    		                 int position,
    		                 boolean isTied,
    		                 WorldCupPoints<?> points,
    		                 RacePoints racePoints)
    {
    	super();
    	
    	setResultValue(result);
    	setPosition(position);
    	setTied(isTied);
    	setPoints(points);
    	setRacePoints(racePoints);
    	// A fresh start counts as zero divisions cup points, but clearPoints sets them to null, so
    	// readers must allow for null after clearing.
    	setDivisionsCupPoints(DivisionsCupPoints.ZERO);
    }

    @Override
    public void clearPoints()
    {
    	super.clearPoints();
    	setDivisionsCupPoints(null);
    }
    
    @Override
    public boolean isStarter()
    {
        return true;
    }

    /**
     * Compares this result's points with the specified other result's points.
     * Ties in points are broken by position.
     * 
     * @param otherResult
     * @return
     */
    public int compareByPoints(RaceStartResult otherResult)
    {  
        int comparison = super.compareByPoints(otherResult);
    	
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	// ties are broken by position
    	return compareByPosition(otherResult);
    }
    
    public DivisionsCupPoints getDivisionsCupPoints()
    {
    	return dcPoints;
    }
    
    public void setDivisionsCupPoints(DivisionsCupPoints dcPoints)
    {
    	this.dcPoints = dcPoints;
    }
    
    @Override
	public String toString()
	{
		return String.format("%s<%s>", 
				getClass().getSimpleName(),
				toStringResultDetails() );
	}
    
    protected String toStringResultDetails()
    {
    	String result = getResultValue().toString();
    	
    	// A non-finisher shows only its result value, with no position prefix.
    	return isFinisher() ? String.format("%s - %s", getPositionString(), result) : result;
    }
	
}
