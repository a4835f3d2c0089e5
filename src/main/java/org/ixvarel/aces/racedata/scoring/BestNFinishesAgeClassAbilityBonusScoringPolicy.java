package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;

/**
 * Computes total points based only on a predetermined number of best finishes, sorted by score (after ability bonus applied).
 * Uses ability bonus scoring from a provided world cup points factory.
 */
public class BestNFinishesAgeClassAbilityBonusScoringPolicy extends AgeClassAbilityBonusScoringPolicy
{
	/**
	 * Key read from the policy specification by configureOptions. BestNFinishesScoringPolicy reads
	 * the same literal key.
	 */
	public static final String PARM_MAX_FINISHES_TO_COUNT = "maxFinishes";

	/**
	 * The maximum number of finishes that count toward series standings.
	 */
	private int bestNCount;
	
	/**
	 * Create a scoring policy object that uses the best N finishes for qualification.
	 * @param bestNCount the number of top finishes that count toward standings.
	 */
	public BestNFinishesAgeClassAbilityBonusScoringPolicy(int bestNCount)
	{
		// Only the count is set here; the points factory and ability settings come from whatever
		// the superclass no-argument constructor provides.
		this.bestNCount = bestNCount;
	}
	
	/**
	 * Create a scoring policy object that uses the best N finishes for qualification.
	 * @param bestNCount the number of top finishes that count toward standings.
	 * @param pointsFactory provides points for finish position and by ability bonus.
	 * @param ageClassAbilityScore the age class ability score setting passed to the ability bonus policy.
	 * @param includeAbilityClasses whether ability class results are included.
	 */
	public BestNFinishesAgeClassAbilityBonusScoringPolicy(int bestNCount, WorldCupPointsFactory pointsFactory, int ageClassAbilityScore, boolean includeAbilityClasses)
	{
		super(pointsFactory, ageClassAbilityScore, includeAbilityClasses);
		this.bestNCount = bestNCount;
	}

	/**
	 * After computing and adding points for an age/ability class result, check if there are more
	 * finishes than the number of best finishes that count. 
	 * If so, recompute the overall points totals using just the top N results.
	 */
	@Override
	protected void completeAgeClassAbilityResultsUpdate(RaceSeriesResult ageClassResults, RaceSeriesResult abilityClassResults)
	{
		super.completeAgeClassAbilityResultsUpdate(ageClassResults, abilityClassResults);
		// With N or fewer finishes, the totals the superclass just computed already cover every
		// finish. Only when there are more are they recomputed from the best N. For example, with
		// N = 4, a fifth finish triggers a recompute.
		if (ageClassResults.getNumberOfFinishes() > bestNCount)
		{
			// total points list is formed for the best N finishes
			computeSeriesTotals(ageClassResults.getCategory(), ageClassResults);
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Updates the max finish count from the specification parameter if present.
	 */
	@Override
	public void configureOptions(ScoringPolicySpecification policySpec)
	{
		// The parameter is cast to Integer, so a value stored as another type throws
		// ClassCastException. When the key is absent, the constructor's count stays in effect.
		Integer maxFinishesToCount = (Integer)policySpec.getParameter(PARM_MAX_FINISHES_TO_COUNT);
		if (maxFinishesToCount != null)  bestNCount = maxFinishesToCount;
		// The count is updated before the superclass reads its own options.
		super.configureOptions(policySpec);
	}

	/**
	 * Computes total points using the best N start results.
	 */
	@Override
	protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult) {
		// Selection happens before totalling, so the three-argument overload only ever sums the
		// chosen finishes.
		List<RaceStartResult> finishes = selectBestNFinishes(bestNCount, seriesResult);
		computeSeriesTotals(category, seriesResult, finishes);
	}

	/**
	 * Adds the max finishes description text to the ability bonus description.
	 */
	@Override
	protected String getScoringQualificationDescription() {
		// The ability bonus text is appended right after "finishes", so it supplies its own
		// leading separator.
		return String.format(
				"best %s finishes%s", 
				bestNCount, getAbilityBonusQualificationDescription());
	}

	/**
	 * Returns "BestNFinishesACAB".
	 */
	@Override
	public String name() {
		return "BestNFinishesACAB";
	}

	
}
