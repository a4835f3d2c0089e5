package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixvarel.aces.racedata.models.DivisionsCupPoints;
import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsCategory;

/**
 * Computes series results for the Divisions Cup. 
 */
public class DivisionsCupScoringPolicy extends StandardSeriesScoringPolicy
{
	public static final ScoringElement DIVISIONS_CUP_SCORING_ELEMENT = ScoringElement.DIVISIONS_CUP_POINTS;
	
	/**
	 * Delegates to DivisionsCupResult's natural ordering. The position assignment below expects
	 * that ordering to put qualified results first.
	 */
	public static final Comparator<DivisionsCupResult> DIVISION_RESULT_SORTER = new Comparator<DivisionsCupResult>()
	{
		@Override
		public int compare(DivisionsCupResult result1, DivisionsCupResult result2)
		{
			return result1.compareTo(result2);
		}
	};
	
	/**
	 * Create a Divisions Cup scoring policy that requires neither starting nor finishing all races to qualify.
	 * Uses the Divisions Cup scoring element.
	 */
	public DivisionsCupScoringPolicy()
	{
		super(DIVISIONS_CUP_SCORING_ELEMENT, false, false);
	}
	
	/**
	 * Compute the ranking positions for the computed division standings.
	 * @param divisionResultsList the list of division results to be ranked in terms of position
	 */
	protected void assignDivisionFinishPositions(List<DivisionsCupResult> divisionResultsList)
	{
		// The first result always takes the else branch because previousValue starts as null, so
		// this placeholder is always overwritten.
		int position = -1000;
		DivisionsCupPoints previousValue = null;
		DivisionsCupResult previousResult = null;
		for(int i = 0; i < divisionResultsList.size();  ++i)
		{
			DivisionsCupResult aResult = divisionResultsList.get(i);
			if (!aResult.isQualified())
			{ // assign non-finisher positions
				// Every entry from here on must be non-qualified; that method throws
				// IllegalStateException if a qualified one follows.
				assignDivisionNonFinisherPositions(divisionResultsList, i);
				return;
			}
			DivisionsCupPoints currentValue = aResult.getDivisionsCupPoints();
			// Only equal points next to each other count as a tie. The next distinct value gets
			// its list position plus one, so ranks skip after a tie. For example, points of 50, 50
			// and 40 give 1, tied, and 3.
			if (currentValue.equals(previousValue))
			{ // tie
				assignTie(aResult, previousResult);
			}
			else
			{
				position = i + 1;
				assignFinishPosition(aResult, position);
				previousValue = currentValue;
			}
			previousResult = aResult;
		}
	}

	/**
	 * Clear the position values of divisions that didn't qualify.
	 * @param divisionResultsList a list of division results sorted so that any non-finisher entries occur after all 
	 * finisher results.
	 * @param firstNonFinisherIndex the index within the list of the first division result that didn't qualify.
	 */
	protected void assignDivisionNonFinisherPositions(List<DivisionsCupResult> divisionResultsList, int firstNonFinisherIndex)
	{
		for(int i = firstNonFinisherIndex;  i < divisionResultsList.size();  ++i)
		{
			DivisionsCupResult aResult = divisionResultsList.get(i);
			if (aResult.isQualified()) 
				throw new IllegalStateException("Division results list" + " not sorted by qualified/non-qualified order");
			aResult.clearPosition();
		}
	}

	/**
	 * Compute standings information that is unique to the Divisions Cup.
	 */
	protected void computeDivisionTotals()
	{
		DivisionsCupSeriesResultsOrganizer myResultsData = (DivisionsCupSeriesResultsOrganizer)getResultsData();
		int nOrganizations =  RaceOrganization.values().size();
		int[] nDivisionRacers = new int[nOrganizations];
		int[] nDivisionStarts = new int[nOrganizations];
		int[] nDivisionPoints = new int[nOrganizations];
		for (int i = 0;  i < nOrganizations;  i++)  nDivisionRacers[i] = 0;
		for (int i = 0;  i < nOrganizations;  i++)  nDivisionStarts[i] = 0;
		for (int i = 0;  i < nOrganizations;  i++)  nDivisionPoints[i] = 0;
		for (StandingsCategory category : myResultsData.getCategories())
		{ // compute the total points for each division
			// The cast holds because the organizer groups results by affiliation.
			RaceOrganization affiliation = (RaceOrganization)category;
			CategoryResultsList<RaceSeriesResult> categoryResultsList = myResultsData.getCategoryResults(affiliation);
			if (categoryResultsList != null)
			{
				// The arrays are indexed by organization ordinal and sized by the count of
				// RaceOrganization values.
				int i = affiliation.ord;
				for (RaceSeriesResult seriesResult : categoryResultsList)
				{
					nDivisionRacers[i]++;
					nDivisionStarts[i] += seriesResult.getNumberOfStarts();
					nDivisionPoints[i] += seriesResult.getDivisionsCupPoints().intValue();
				}
			}
		}
		// create summary total results for categories, then sort by position, and update series competition data
		List<DivisionsCupResult> divisionResultsList = new ArrayList<DivisionsCupResult>();
		for (StandingsCategory category : myResultsData.getCategories())
		{
			RaceOrganization affiliation = (RaceOrganization)category;
			int i = affiliation.ord;
			// Divisions with no racers are left out of the ranked list.
			if (nDivisionRacers[i] > 0)
			{
				DivisionsCupResult aResult = new DivisionsCupResult(affiliation, nDivisionRacers[i], nDivisionStarts[i], DivisionsCupPoints.forPoints(nDivisionPoints[i])); 
				divisionResultsList.add(aResult);
			}
		}
		Collections.sort(divisionResultsList, DIVISION_RESULT_SORTER);
		assignDivisionFinishPositions(divisionResultsList);
		myResultsData.setDivisionResults(divisionResultsList);
	}

	
	/**
	 * Equivalent to the standard series results computation, followed by the Divisions Cup total computations.
	 */
	@Override
	public void computeStandings(BasicRaceSeriesResultsOrganizer seriesResultsData)
	{
		// The standard computation runs first so that each racer's Divisions Cup points exist
		// before the division sums read them.
		super.computeStandings(seriesResultsData);
		computeDivisionTotals();
	}

	/**
	 * Returns "DivisionsCup".
	 */
	@Override
	public String name()
	{
		return "DivisionsCup";
	}

}
