package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.ScoringElement;

/**
 * Standard standings policy which builds on the standard series scoring policy,
 * reporting its scoring qualification as "all finishes".  The start and finish
 * requirements are those passed to the constructor.
 */
public class AllFinishesScoringPolicy extends StandardSeriesScoringPolicy {


	
	/**
	 * Creates new policy with the specified scoring element.
	 * @param scoringElement which component specified the score
	 */
	public AllFinishesScoringPolicy(ScoringElement scoringElement) {
		// The start and finish requirements are left to the base class's single-argument
		// constructor.
		super(scoringElement);
	}


	/**
	 * Creates new policy with initial settings, using the specified scoring element.
	 * @param scoringElement which component specifies the score value
	 * @param requireAllStarts true if all starts denote eligibility to score points
	 * @param requireAllFinishes true if all eligible starts must also be finishes to score points
	 */
	public AllFinishesScoringPolicy(ScoringElement scoringElement, 
									boolean requireAllStarts, boolean requireAllFinishes) {
		super(scoringElement, requireAllStarts, requireAllFinishes);
	}

	
	/**
	 * Returns the name of the organizer type. 
	 * {@inheritDoc}
	 * @return the constant string "AllFinishes"
	 */
	public String name() {
		return "AllFinishes";
	}

	
	/**
	 * {@inheritDoc}
	 * @return the constant string "all finishes" (never null or empty)
	 */
	@Override
	protected String getScoringQualificationDescription() {
		// This replaces the base description entirely. It does not append to it, so the start and
		// finish settings are not reflected here.
		return "all finishes";
	}

	
}
