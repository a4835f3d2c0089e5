package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.Numbers;

/**
 * Position encoding: NULL_POSITION (-1000) means never set, NO_FINISH_POSITION (0) means
 * explicitly no finish, and a value of 1 or more is a finishing place.
 */
public class ScoringResult {
	
	public static final int NULL_POSITION = -1000;
	public static final int NO_FINISH_POSITION = 0;
	
	public static final String POSITION_TIE_SUFFIX = "(t)";

    private int position;
    private boolean tie;
    
    public ScoringResult() {
    	clearPosition();
    }
    
    
    ////////////////////////////////////////
    // Access methods
    ////////////////////////////////////////
    // First, mutators (set and clear) 
    
	protected void checkComparable(ScoringResult otherResult) {
    	// The runtime classes must match exactly, so a subclass is not comparable with its base
    	// class. A null otherResult throws NullPointerException in isComparable.
    	if (! isComparable(otherResult)) {
    		throw new IllegalArgumentException("Cannot compare " + otherResult + " with " + this);
    	}
    }
    public void clearPosition() {
    	setPosition(NULL_POSITION);
    	setTied(false);
    }
    
    /**
     * Compares the racer result's position number to the position number of the specified point result.
     * 		Position number is simply a number in the races "finish order";
     * 		<br />basically, the position number is a "rank" number for the scoring value result 
     * @param otherResult - the other point result 
     * @return -1 OR 0 OR 1 if this RacerResult value less than OR equals OR greater than the other result's value.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's value is
     * less than, equal to, or greater than those in that result.
     * @throws IllegalArgumentException if otherResult is of a different class
     */
    public int compareByPosition(ScoringResult otherResult) {
    	checkComparable(otherResult);
    	
    	// first, compare by whether they're a finisher
    	int ret = compareByQualification(otherResult);
		// A zero ret with this one finishing means both finished. Two non-finishers stay equal
		// whether they hold NULL_POSITION or 0.
		if (ret == 0 && hasFinishPosition()) {
			//finisher, so compare by position
			ret = Numbers.compare(getPosition(), otherResult.getPosition());
		}
    	return ret;
    }
    
    /**
     * Compares whether this result and the specified result have a finish position.
     * @param otherResult - the other result 
     * @return -1 OR 0 OR 1 if this RacerResult value is less than <b>OR</b> equals <b>OR</b> greater than the other result's value.
     * <BR /><b>In other words</b>
     * 		<ul><li>Negative number if "this" is a better qualifier (less than the other)</li>
     * 					<li>Zero if this and the "other" are of the same qualification, i.e. both have a finish position, OR neither has one</li>
     * 					<li>Positive number is "this" is a worse qualifier (greater than the other)</li>
     * 			</ul>
     */
    protected int compareByQualification(ScoringResult otherResult) {
		// both finishers, or BOTH NON-FINISHERS
		return (hasFinishPosition() == otherResult.hasFinishPosition()) ? 0 : 
			(hasFinishPosition() ? -1 : 1); //FINISH < non-FINISHER
    }

    /**
     * Compares two values, accounting for null values.
     * Not just the points value, but anything implementing FinishPositionPoints interface.
     * @param value1 - the "this" value 
     * @param value2 - the other value 
     * @return -1 OR 0 OR 1 if this point result less than OR equals OR greater than the other point result.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's points are
     * less than, equal to, or greater than those in that result.
     */
    protected int compareScoringValues(FinishPositionPoints<?> value1, FinishPositionPoints<?> value2) {
    	boolean hasValue1 = value1 != null;
    	boolean hasValue2 = value2 != null;
		// A null value sorts after any value, and two nulls compare equal. For example, (5 points,
		// null) gives -1.
		return (hasValue1 && hasValue2) ? value1.compareQuantities(value2) :
			(hasValue1 ? -1 : (hasValue2 ? 1 : 0)); //VALUED < non-VALUED
    }

    /**
     * Compares two values, accounting for null values.
     * Allows comparing RacePoints values.
     * @param value1 - the "this" value 
     * @param value2 - the other value 
     * @return -1 OR 0 OR 1 if this point result less than OR equals OR greater than the other point result.
     * <br />i.e. a negative integer, zero, or a positive integer as this result's points are
     * less than, equal to, or greater than those in that result.
     */
    protected int compareScoringValues(RacePoints value1, RacePoints value2) {
    	boolean hasValue1 = value1 != null;
    	boolean hasValue2 = value2 != null;
		// This follows the same null rule as the FinishPositionPoints overload.
		return (hasValue1 && hasValue2) ? value1.compareQuantities(value2) :
			(hasValue1 ? -1 : (hasValue2 ? 1 : 0)); //VALUED < non-VALUED
    }
    
    /**
     * @return the position number of the points, 
     * 			or -1000 if no position has been set 
     * 			or zero if explicitly set to no finish position
     */
    public int getPosition() {
        return position;
    }
    
    public String getPositionString() {
    	// Examples: NULL_POSITION gives null, 0 gives "", and 3 tied gives "3(t)".
    	// RacerResult.setPosition reads each of these back to the same state.
    	if (position == NULL_POSITION) return null;
    	if (position == NO_FINISH_POSITION) return "";
    	return composePositionString (position, isTied());
    }


    protected boolean hasFinishPosition() {
    	// Any value of 0 or less counts as no finish, including NULL_POSITION.
    	return getPosition() > NO_FINISH_POSITION;
    }
    
    protected boolean isComparable(ScoringResult otherResult) {
    	return otherResult.getClass().equals(getClass());
    }
    
    /**
     * @return true if points for the position are tied with other points
     */
    public boolean isTied() {
        return tie;
    }
    
    ////////////////////////////////////////
    // Mutator methods

    public void setPosition(int position) {
    	this.position = position;
    }

    public void setTied(boolean isTied) {
    	this.tie = isTied;
    }
    
    
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // UTILITIES

    public static final String composePositionString (int position, boolean isTied) {
    	// Examples: (7, true) gives "7(t)" and (7, false) gives "7".
    	return (isTied ? "" + position + POSITION_TIE_SUFFIX : "" + position);
    }
    
}
