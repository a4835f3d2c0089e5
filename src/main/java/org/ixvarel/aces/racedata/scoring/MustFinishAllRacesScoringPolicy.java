package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.ScoringElement;

/**
 * Series standings computation policy that requires a racer to complete all of the races for points.
 *
 */
public class MustFinishAllRacesScoringPolicy extends StandardSeriesScoringPolicy {

	/**
	 * Constructor.
	 */
	public MustFinishAllRacesScoringPolicy(ScoringElement scoringElement) {
		// The scoring element is passed through, together with two true flags for
		// StandardSeriesScoringPolicy.
		super(scoringElement, true, true);
	}

	/**
	 * @see StandardSeriesScoringPolicy#getScoringQualificationDescription()
	 */
	@Override
	protected String getScoringQualificationDescription() {
		return "all races (must complete all races to qualify)";
	}

	/**
	 * Convenience factory method to construct an instance of this policy.
	 * 
	 * @param scoringElement - element used to award points and assign finishing positions
	 * @return scoring policy object
	 */
	public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
		// A new instance is returned on every call, so no policy object is shared between
		// computations.
		return new MustFinishAllRacesScoringPolicy(scoringElement);
	}

}
