package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsCategory;

/**
 * Medal counts series standings computation policy.
 * 
 * Series totals count points only for medal (top three) finishes; after the series standings
 * are computed, medal counts per affiliation are compiled, sorted and assigned team positions.
 *
 */
public class MedalCountsScoringPolicy extends StandardSeriesScoringPolicy {

	/** medal counts team results sort order (by medal counts, then by participation) */
	public static final Comparator<MedalCountsResult> ORGANIZATION_RESULT_SORTER = new Comparator<MedalCountsResult>() {
		// This delegates to compareTo: medal counts descending, then racers, then starts.
		@Override
		public int compare(MedalCountsResult r1, MedalCountsResult r2) {
			return r1.compareTo(r2);
		}
	};

	/**
	 * Constructor.
	 */
	public MedalCountsScoringPolicy() {
		super(ScoringElement.POINTS);
	}
	
	/**
	 * Assign finish positions to team results.  Also updates indicated-order (which is teamResults order itself).
	 * 
	 * @param teamResults - team results, sorted in indicated result order
	 */
	protected void assignTeamFinishPositions(List<MedalCountsResult> teamResults) {
		// Initialize tracking of positions for ties
		int position = -1000;
		// With a null start, Arrays.equals is false for the first qualified result, so that result
		// always gets position 1.
		int[] previousValues = null;
		MedalCountsResult previousResult = null;

		// The list must be sorted with qualified results first. The first non-qualified result
		// clears all the remaining positions and ends the loop.
		for (int i = 0; i < teamResults.size(); i++) {
			MedalCountsResult aResult = teamResults.get(i);
			// All finishing teams have been processed
			if (!aResult.isQualified()) {
				assignTeamNonFinisherPositions(teamResults, i);
				break;
			}

			int[] currentValues = aResult.medalCounts;
			// Handle ties
			if (Arrays.equals(currentValues, previousValues)) {
				// Only medal counts decide a tie, so teams that differ only in participation share
				// a position.
				assignTie(aResult, previousResult);
			}
			// Otherwise new position
			else {
				// ...update current position (note ranking order)
				position = i + 1;
				// Positions follow competition ranking. For example, if A and B tie ahead of C,
				// they get 1, 1 and 3.
				assignFinishPosition(aResult, position);
				// ...update tracking values
				previousValues = currentValues;
			}
			// This is updated on ties too, so every member of a tied run copies the result
			// directly before it.
			previousResult = aResult;
		}
	}
	
	/**
	 * Clear positions of the non-medaling team results.
	 * 
	 * @param teamResultsList - team results, sorted in indicated result order
	 * @param firstNonFinisherIndex - index of the first non-medaling team result
	 */
	protected void assignTeamNonFinisherPositions(List<MedalCountsResult> teamResultsList, int firstNonFinisherIndex) {
		for (int i = firstNonFinisherIndex; i < teamResultsList.size(); i++) {
			MedalCountsResult aResult = teamResultsList.get(i);
			// A qualified result after a non-qualified one means the sort order was broken, so
			// this throws instead of clearing a medallist's position.
			if (aResult.isQualified())
				throw new IllegalStateException("Team results list not sorted by qualified/non-qualified order");
			aResult.clearPosition();
		}
	}

	/**
	 * @see StandardSeriesScoringPolicy#computeSeriesTotals(StandingsCategory, RaceSeriesResult, List)
	 */
	@Override
	protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult, List<RaceStartResult> starts) {
		// Add the race times for all finished races, and points for medal finishes
		RaceTime totalTime = RaceTime.ZERO;
		// Time adds up every finished race, but points come only from positions 1 to 3. For
		// example, 100 points for a 1st and 50 for a 5th total 100.
		int medalPoints = 0;

		for (RaceStartResult racerResult : starts) {
			if (racerResult != null && racerResult.isFinisher()) {
				totalTime = totalTime.add(racerResult.getTime());
				// Count medal points
				int	position = racerResult.getPosition();
				if (position > 0 && position <= 3) {
					medalPoints += racerResult.getPoints().intValue();
				}
			}
		}
		
		seriesResult.setTime(totalTime);
		// Points must be set before the qualification check, because isQualifiedForSeriesStandings
		// reads them.
		seriesResult.setPoints(getPointsFactory().forPoints(medalPoints));

		// Not qualified for the series standings?  Mark as unqualified.
		if (!isQualifiedForSeriesStandings(seriesResult)) {
			markRacerAsUnqualifiedForStandings(seriesResult);
		}
	}
	
	/**
	 * Compute the standings for a particular race series, then the medal counts team totals.
	 * 
	 * @param seriesResultsData - race series results organized to identify results for standings computation
	 */
	@Override
	public void computeStandings(BasicRaceSeriesResultsOrganizer seriesResultsData) {
		super.computeStandings(seriesResultsData);
		// Team totals must come after the series standings, because medals are counted from the
		// final race positions those standings hold.
		computeTeamTotals();
	}

	/**
	 * Compute medal counts team summary results, rank/sort per stats, and assign finishing positions.
	 * 
	 * <p> Note this assumes that series standings have already been computed, as the
	 *     assigned medals are derived from final positions, and not as a function of
	 *     points or scoring policy.
	 */
	protected void computeTeamTotals() {
		MedalCountsResultsOrganizer myResultsData = (MedalCountsResultsOrganizer) getResultsData();
		
		// Compute team summary results, collecting all racers, starts and medal counts (per RaceOrganization#ord)
		int nOrganizations = RaceOrganization.values().size();
		// These arrays are indexed by affiliation.ord, so every ord must be less than
		// RaceOrganization.values().size().
		int[] nRacers = new int[nOrganizations];
		int[] nMen = new int[nOrganizations];
		int[] nWomen = new int[nOrganizations];
		int[] nStarts = new int[nOrganizations];
		int[] nMedalists = new int[nOrganizations];
		int[][] medalCounts = new int[nOrganizations][4];
		
		for (StandingsCategory category : myResultsData.getCategories()) {
			RaceOrganization affiliation = (RaceOrganization)category;
			CategoryResultsList<RaceSeriesResult> categoryResultsList = myResultsData.getCategoryResults(affiliation);
			
			if (categoryResultsList != null) {
				int i = affiliation.ord;
			
				for (RaceSeriesResult seriesResult : categoryResultsList) {
					Gender gender = seriesResult.getGender();
					nRacers[i]++;
					// Any gender other than MEN or WOMEN throws and aborts the whole team
					// computation.
					if (gender == Gender.MEN)
						nMen[i]++;
					else if (gender == Gender.WOMEN)
						nWomen[i]++;
					else
						throw new RuntimeException("Invalid series racer gender: " + gender);
					nStarts[i] += seriesResult.getNumberOfStarts();
					boolean isMedalist = false;
					for (RaceStartResult racerResult : seriesResult.starts()) {
						if (racerResult != null) {
							int	position = racerResult.getPosition();
							// Each start in positions 1 to 3 adds to both the total and its own
							// colour. A racer adds to nMedalists only once, however many medals
							// they won.
							if (position > 0 && position <= 3) {
								medalCounts[i][0]++;
								medalCounts[i][position]++;
								isMedalist = true;
							}
						}
					}
					if (isMedalist) nMedalists[i]++;
				}
			}
		}
		
		// Compile/collect resulting team results
		List<MedalCountsResult> teamResultsList = new ArrayList<MedalCountsResult>(nOrganizations);
		
		for (StandingsCategory category : myResultsData.getCategories()) {
			RaceOrganization affiliation = (RaceOrganization)category;

			int i = affiliation.ord;

			// Affiliations with no racers get no result. Affiliations that have racers but no
			// medals are kept, and later have their positions cleared.
			if (nRacers[i] > 0) {
				MedalCountsResult aResult = new MedalCountsResult(affiliation, nRacers[i], nMen[i], nWomen[i], nStarts[i], nMedalists[i], medalCounts[i]);
				teamResultsList.add(aResult);
			}
		}
		
		// Sort the team results
		Collections.sort(teamResultsList, ORGANIZATION_RESULT_SORTER);
		
		// Assign finishing positions
		assignTeamFinishPositions(teamResultsList);
		
		// Update the team results
		myResultsData.setTeamResults(teamResultsList);
	}

	/**
	 * Has the racer qualified to receive points / have standings determined based on their result?
	 * 
	 * Must qualify in the base scoring policy and have earned medal points.
	 * 
	 * @return true if the racer has qualified for results/standings
	 */
	@Override
	protected boolean isQualifiedForSeriesStandings(RaceSeriesResult seriesResult) {
		// Racers without medal points are unqualified even if the base policy accepts them.
		return super.isQualifiedForSeriesStandings(seriesResult) &&	seriesResult.getPoints().intValue() > 0;
	}

	/**
	 * Get string representation of a scoring element, suitable for use dynamically in scoring element descriptions.
	 * 
	 * @param aScoringElement - points description scoring element
	 * @return description fragment for scoring element
	 */
	@Override
	protected String getScoringElementDescription(ScoringElement aScoringElement) {
		return "medal counts";
	}
	
	@Override
	public String name() {
		return "MedalCounts";
	}
	
}
