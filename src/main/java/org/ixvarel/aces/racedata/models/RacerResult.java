package org.ixvarel.aces.racedata.models;

/**
 * One racer's result: a time or DNx status, plus World Cup points and race points, on top of the
 * position and tie state kept by ScoringResult.
 */
public class RacerResult extends ScoringResult {

    private CompetitorResultValue<?> resultValue;
        
    private WorldCupPoints<?> wcPoints;
    private RacePoints racePoints;
    
    public RacerResult() {
    	// A new result starts as DNS with no position, no tie and no points.
    	clearTime();
    	clearFinishStatistics();
    }
    
    
    ////////////////////////////////////////
    // Access methods
    ////////////////////////////////////////
    // First, mutators (set and clear) 
    
    public void clearFinishStatistics() {
    	clearPosition();
    	clearPoints();
    }
    
    public void clearPoints() {
    	setPoints((WorldCupPoints<?>)null);
    	setRacePoints(null);    	
    }
    
    protected void clearTime() {
    	setResultValue(UnqualifiedResult.DNS);
    }
    
    
    /**
     * Compares the points of this value to the points of the specified value.
     * @param otherResult - the other point result 
     * @return -1 OR 0 OR 1 if this point result less than OR equals OR greater than the other point result.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's points are
     * less than, equal to, or greater than those in that result.
     * @throws IllegalArgumentException if otherResult is of a different class
     */
    public int compareByPoints(RacerResult otherResult) {
    	checkComparable(otherResult);
    	return compareScoringValues(getPoints(), otherResult.getPoints());
    }

    /**
     * Compares the race points of this value to the race points of the specified value.
     * @param otherResult - the other point result 
     * @return -1 OR 0 OR 1 if this point result less than OR equals OR greater than the other point result.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's points are
     * less than, equal to, or greater than those in that result.
     * @throws IllegalArgumentException if otherResult is of a different class
     */
    public int compareByRacePoints(RacerResult otherResult) {
    	checkComparable(otherResult);
    	return compareScoringValues(getRacePoints(), otherResult.getRacePoints());
    }
    
    /**
     * Compares the RacerResult value to the value of the specified point result.
     * The general ("raw") time comparison operation
     * @param otherResult - the other point result 
     * @return -1 OR 0 OR 1 if this RacerResult value less than OR equals OR greater than the other result's value.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's value is
     * less than, equal to, or greater than those in that result.
     * @throws IllegalArgumentException if otherResult is of a different class
     */
    public int compareByTime(RacerResult otherResult) {
    	checkComparable(otherResult);
    	// Ordering: finishers come before non-finishers, and finishers compare by time. An
    	// identical status compares equal. Non-starters sort last. Two different statuses among
    	// starters go to compareByTimeNonFinisher.
    	if (isFinisher()) {
    		// getTime casts the value to RaceTime, so a finisher whose value is not a RaceTime
    		// throws ClassCastException here.
    		return otherResult.isFinisher() ? getTime().compareTo(otherResult.getTime()) : -1; //FINISH < other NON-FINISHER
    	}
    	else if (otherResult.isFinisher()) return 1; // NON-FINISHER > FINISHER
    	//else BOTH NON-FINISHERS
    	
    	// if both have the exact same DNx status, they're equal
    	if (getResultValue() == otherResult.getResultValue()) return 0;
    	
    	if (! isStarter()) {
    		// "this" is a NON-STARTER, so it is greater than any other result
    		return 1;
    	}
    	else if (! otherResult.isStarter()) {
    		// "other" is a NON-STARTER, and "this" is not, so "this" is less
    		return -1;
    	}
    	//else BOTH NON-FINISHERS AND BOTH STARTERS
    	
    	return compareByTimeNonFinisher (otherResult);
    }
    
    /**
     * Compares the RacerResult value to the value of the specified point result, when neither is a FINISHer
     * and both are starters. Derived classes may override this method.
     * @param otherResult - the other point result 
     * @return 0, as no direct comparison is made here
     */
    protected int compareByTimeNonFinisher (RacerResult otherResult) {
    	return 0;
    }
    
    public UnqualifiedResult getNoResultValue() {
    	// Throws ClassCastException when the value is not an UnqualifiedResult, for example after
    	// setTime.
    	return (UnqualifiedResult)resultValue;
    }

    public WorldCupPoints<?> getPoints() {
        return wcPoints;
    }
    
    public RacePoints getRacePoints() {
        return racePoints;
    }
   
    /**
     * @return the result value of this racer result; DNS if none has been set
     */
    public CompetitorResultValue<?> getResultValue() {
    	return resultValue;
    }
    
    /**
     * @return the result value of this racer result as a time
     */
    public RaceTime getTime() {
        return (RaceTime)resultValue;
    }
    
    public boolean isFinisher() {
    	return getResultValue().isFinisher();
    }
    
    public boolean isStarter() {
    	return getResultValue().isStarter();
    }

    ////////////////////////////////////////
    // Mutator methods
    public void setNoResultValue(UnqualifiedResult resultValue) {
    	setResultValue(resultValue);
    }

    public void setPoints(WorldCupPoints<?> points) {
        wcPoints = points;
    }
    
    public void setPosition(String positionString) {
    	if (positionString == null) {
    		clearPosition();
    	}
    	else {
    		// Trimming happens before the tie check. So " 3(t) " gives position 3 tied, a blank
    		// string gives NO_FINISH_POSITION untied, and null clears to NULL_POSITION.
    		String intValueString = positionString.trim();
    		if (intValueString.length() == 0) {
    			setPosition(NO_FINISH_POSITION);
    			setTied(false);
    		}
    		else {
    			boolean isTied = (intValueString.endsWith(POSITION_TIE_SUFFIX));
    			if (isTied) intValueString = intValueString.substring(0, intValueString.length() - POSITION_TIE_SUFFIX.length());
    			
    			int pos = NO_FINISH_POSITION;
    			
					try {
						// A space before the suffix stays in the number, so "3 (t)" fails to
						// parse.
						pos = Integer.parseInt(intValueString);
					}
					catch (NumberFormatException ex) {
						// When this is thrown, the position and tie are left unchanged.
						throw new IllegalArgumentException("Invalid racer finish position string: '" + positionString + "'");
					}
	   			setPosition(pos);
	   			setTied(isTied);
    		}
    	}
    }
    
    public void setRacePoints(RacePoints points) {
        racePoints = points;
    }
    
    public void setResultValue(CompetitorResultValue<?> resultValue) {
    	// Null is stored as DNS, so getResultValue, isFinisher and isStarter never see null.
    	this.resultValue = (resultValue == null) ? UnqualifiedResult.DNS : resultValue;
    }
    
    public void setTime(RaceTime time) {
    	setResultValue(time);
    }
    
}
