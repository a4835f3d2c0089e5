package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsCategory;

/**
 * Computes series total points for only a given number of best finishes.
 */
public class BestNFinishesScoringPolicy extends StandardSeriesScoringPolicy
{
	/**
	 * Because we need an argument for the max finishes count, we are not allowed to create a policy with this method.
	 * @throws UnsupportedOperationException always
	 */
	public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement)
	{
		// Always throws. A policy of this type can only be built through a constructor that takes
		// the count.
		throw new UnsupportedOperationException("Must specify the number of finishes eligeable for scoring");
	}

	private int bestNCount;

	/**
	 * Create a scoring policy that uses only the best N finish scores to compute series totals.
	 * Does not require starting or finishing all the series races to qualify.
	 * 
	 * @param bestNCount the number of finish scores used to determine the series total scores.
	 * @param scoringElement the scoring element used for the standings.
	 */
	public BestNFinishesScoringPolicy(int bestNCount, ScoringElement scoringElement)
	{
		// Leaves both the start-all and complete-all qualification rules off.
		this(bestNCount, scoringElement, false, false);
	}
	
	/**
	 * Create a scoring policy that uses only the best N finish scores to compute series totals.
	 * 
	 * @param bestNCount the number of finish scores used to determine the series total scores.
	 * @param scoringElement the scoring element used for the standings.
	 * @param mustStartAllRaces if true, they must start all races to qualify
	 * @param mustCompleteAllRaces if true, they must complete all races to qualify
	 */
	public BestNFinishesScoringPolicy(int bestNCount, ScoringElement scoringElement, boolean mustStartAllRaces, boolean mustCompleteAllRaces)
	{
		super(scoringElement, mustStartAllRaces, mustCompleteAllRaces);
		this.bestNCount = bestNCount;
	}
	
	/**
	 * Computes the total points using only the best N race results for each racer.
	 */
	@Override
	protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult)
	{
		// The totals come only from the finishes selected here. For example, with N = 3 and
		// results of 100, 80, 60 and 50 points, the total would be 240.
		List<RaceStartResult> finishes = selectBestNFinishes(bestNCount, seriesResult);
		computeSeriesTotals(category, seriesResult, finishes);
	}
	
	/**
	 * {@inheritDoc}
	 * Updates the max finish count from the specification parameter if present.
	 */
	@Override
	public void configureOptions(ScoringPolicySpecification policySpec)
	{
		// Same key as BestNFinishesAgeClassAbilityBonusScoringPolicy.PARM_MAX_FINISHES_TO_COUNT.
		// When the key is absent, the constructor's count is kept, and a non-Integer value throws
		// ClassCastException.
		Integer maxFinishesToCount = (Integer)policySpec.getParameter("maxFinishes");
		if (maxFinishesToCount != null)  bestNCount = maxFinishesToCount;
	}

	/**
	 * Returns the description text for the max finish count.
	 */
	@Override
	protected String getScoringQualificationDescription()
	{
		// For example, a count of 5 gives "best 5 finishes".
		return "best " + bestNCount + " finishes";
	}

	/**
	 * Returns "BestNFinishes".
	 */
	@Override
	public String name()
	{
		return "BestNFinishes";
	}


}
