/*
 * Models Divisions Cup points as shared instances for 0 to 5 and fresh instances above that, and
 * maps finish positions to points from the table {5, 4, 3, 2, 1}. Static initialization depends on
 * ZERO being declared before the static block, since the block stores it in slot 0.
 */
package org.ixvarel.aces.racedata.models;

/**
 * Divisions Cup points for a finish position at a specific event
 * 
 * 
 */
public class DivisionsCupPoints extends FinishPositionPoints<DivisionsCupPoints> implements RaceDataConstant {

	public static DivisionsCupPoints forPoints(int points) {
		if (points < 0)
			throw new IllegalArgumentException("Invalid value for Divisions Cup points: " + points);
		
		// Values 0 through 5 return the shared instances, so forPoints(0) is ZERO and identity
		// checks on ZERO hold; larger values get a new object on each call.
		return points <= maxPointsForPredefinedValue ? predefinedValues[points] : new DivisionsCupPoints(points);
	}
	
	public static DivisionsCupPoints forPosition(int position, int nCompetitorsInClass) {
		if (position <= 0)
			throw new IllegalArgumentException("Invalid position for Divisions Cup points: " + position);
		
		if (position > nPointScoringPositions)
			return ZERO;
		
		// Small classes lose one point per missing competitor: with 3 competitors delta is 2, so
		// 1st gets 3 and 4th gets 0, while 5th would give -1 and forPoints throws.
		if (nCompetitorsInClass < nPointScoringPositions) {
			int delta = nPointScoringPositions - nCompetitorsInClass;
            return forPoints(finishPositionPointScores[position-1].intValue() - delta);
		} else {
			return finishPositionPointScores[position-1];
		}
	}
	
	protected DivisionsCupPoints(int points) {
		super(points);
	}
	
    /**
     * Add points
     */
    public DivisionsCupPoints add(DivisionsCupPoints otherPoints) {
		// Identity shortcuts for ZERO; other sums go through forPoints, so 3 + 4 yields a new
		// instance holding 7.
		if (otherPoints == ZERO)
			return this;
		else if (this == ZERO)
			return otherPoints;
		else
			return forPoints(this.intValue() + otherPoints.intValue());
    }

	public static final DivisionsCupPoints ZERO = new DivisionsCupPoints(0);
	
    // list of predefined constants and the finishPositionPointsTable
	protected final static int maxPointsForPredefinedValue;
	protected final static DivisionsCupPoints[] predefinedValues;
	protected final static int nPointScoringPositions;
    protected final static DivisionsCupPoints[] finishPositionPointScores;
    static {
        // values of DC points
    	int[] divisionsCupPointsSpec = {5, 4, 3, 2, 1};

    	maxPointsForPredefinedValue = divisionsCupPointsSpec[0];
		predefinedValues = new DivisionsCupPoints[maxPointsForPredefinedValue + 1];
		predefinedValues[0] = ZERO;
		for (int points = 1; points <= maxPointsForPredefinedValue; points++) {
			predefinedValues[points] = new DivisionsCupPoints(points);
		}

    	nPointScoringPositions = divisionsCupPointsSpec.length;
		finishPositionPointScores = new DivisionsCupPoints[nPointScoringPositions];
		for (int i = 0; i < nPointScoringPositions; i++) {
			int points = divisionsCupPointsSpec[i];
			finishPositionPointScores[i] = predefinedValues[points];
		}
    }

	@Override
	public String toString() {
		return getClass().getName() + (this == ZERO ? ".ZERO" : "{" + points + "}");
	}
}
