/*
 * Provides Sise Cup point values with shared instances. A static table built from the spec {10, 8,
 * 6, 4, 2} holds one instance per value from 0 to 10 and maps finish positions 1 to 5 onto them.
 * forPoints, forPosition and add return these instances when the value is in range, so ZERO can be
 * tested by identity.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.Numbers;

public class SiseCupPoints extends FinishPositionPoints<SiseCupPoints> implements RaceDataConstant {
	
	// Below code assumes instances are never added, so populate just what is required... but that may change in practice
	public static final SiseCupPoints ZERO = new SiseCupPoints(0);

	// Static methods added here for convenience:
	public static SiseCupPoints forPoints(int points) {
		if ( points < 0 ) {
			throw new IllegalArgumentException("Invalid value for Sise Cup points: " + points);
		}		
		// Values from 0 to 10 return a shared instance, while larger totals, such as sums from
		// add, get a new object each time.
		if ( points <= maxPointsForPredefinedValue ) {
			return predefinedValues[points];
		}
		return new SiseCupPoints(points);
	}
	
	public static SiseCupPoints forPosition(int position) {
		
		if ( position <= 0 ) {
			throw new IllegalArgumentException("Invalid position for Sise Cup points: " + position);
		}
		
		// Positions after the fifth score ZERO; position 1 gives 10 and position 5 gives 2.
		if ( position > nPointScoringPositions ) {
			return ZERO;
		}
		
		return finishPositionPointScores[position -  1];
	}
	
	public static SiseCupPoints forPosition(int position, int nCompetitorsInClass) {
		
		if ( position <= 0 ) {
			throw new IllegalArgumentException("Invalid position for Sise Cup points: " + position);
		}
		
		if ( position > nPointScoringPositions ) {
			return ZERO;
		}
		
		// Fewer than five competitors lowers each score by the shortfall: with three competitors,
		// first place gets 10 - 2 = 8 and second gets 6 - 2 = 4.
		if ( nCompetitorsInClass < nPointScoringPositions ) {
			int delta = nPointScoringPositions - nCompetitorsInClass;
			return forPoints( finishPositionPointScores[position -  1].intValue() - delta );
		}
		
		return finishPositionPointScores[position -  1];	
	}
	
	public static int compareQuantities(int thisValue, int otherValue) {
		// Negates Numbers.compare so that larger point totals order first.
		return 0 - Numbers.compare(thisValue, otherValue);
	}

	protected static final int maxPointsForPredefinedValue;
	protected static final SiseCupPoints[] predefinedValues;
	
	protected static final int nPointScoringPositions;
	protected static final SiseCupPoints[] finishPositionPointScores;
	
	/* Predefined point values and the points for each scoring finish position
	 * are set up once here, reusing ZERO for zero points. */
	static {
		int[] siseCupPointsSpec = { 10, 8, 6, 4, 2 };
		
		maxPointsForPredefinedValue = siseCupPointsSpec[0];
		predefinedValues = new SiseCupPoints[maxPointsForPredefinedValue+1];
		predefinedValues[0] = ZERO;
		for ( int points = 1; points <= maxPointsForPredefinedValue; points++ ) {
			predefinedValues[points] = new SiseCupPoints(points);
		}
		
		nPointScoringPositions = siseCupPointsSpec.length;
		finishPositionPointScores = new SiseCupPoints[nPointScoringPositions];
		for ( int i = 0; i < nPointScoringPositions; i++ ) {
			int points = siseCupPointsSpec[i];
			finishPositionPointScores[i] = predefinedValues[points];
		}
	}

	protected SiseCupPoints(int points) {
		super(points);
	}
	
	public SiseCupPoints add(SiseCupPoints otherPoints) {
		// Adding ZERO returns the other operand itself without a table lookup.
		if ( otherPoints == ZERO ) return this;
		if ( this == ZERO ) return otherPoints;
		return SiseCupPoints.forPoints( this.intValue() + otherPoints.intValue() );
	}
	
	@Override
	public String toString() {
		return getClass().getName() + ( (this == ZERO) ? ".ZERO" : ("{" + points +"}") );
	}
}
