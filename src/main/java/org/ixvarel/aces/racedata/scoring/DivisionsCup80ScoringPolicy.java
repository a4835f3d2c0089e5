package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixvarel.aces.racedata.models.DivisionsCupPoints;
import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;

/**
 * Computes series results for the Divisions Cup, counting 80% of the racers in each division. 
 */
public class DivisionsCup80ScoringPolicy extends DivisionsCupScoringPolicy
{
	public static final boolean BEST_80_BY_RACER = true;
	public static final boolean BEST_80_BY_STARTS = !BEST_80_BY_RACER;

	public static Comparator<RaceSeriesResult> compareRacersByDivCupPoints = new Comparator<RaceSeriesResult>()
	{
		@Override
		public int compare(RaceSeriesResult racer1Result, RaceSeriesResult racer2Result)
		{
			return racer1Result.getDivisionsCupPoints().compareTo(racer2Result.getDivisionsCupPoints());
		}
	};

	public static Comparator<RaceStartResult> compareStartsByDivCupPoints = new Comparator<RaceStartResult>()
	{
		@Override
		public int compare(RaceStartResult racer1Result, RaceStartResult racer2Result)
		{
			return racer1Result.getDivisionsCupPoints().compareTo(racer2Result.getDivisionsCupPoints());
		}
	};

	/**
	 * Compute standings information that is unique to the Divisions Cup.
	 * Each division's racers are sorted by Divisions Cup points, and the starts and points of
	 * the first 80% (rounded up) are counted toward the division totals.
	 */
	@Override
	protected void computeDivisionTotals() {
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
			RaceOrganization affiliation = (RaceOrganization)category;
			CategoryResultsList<RaceSeriesResult> categoryResultsList = myResultsData.getCategoryResults(affiliation);
			if (categoryResultsList != null)
			{
				int i = affiliation.ord;
				int nRacers = categoryResultsList.size();
				nDivisionRacers[i] = nRacers;
				List<RaceSeriesResult> resultsByRacer = new ArrayList<RaceSeriesResult>(categoryResultsList);
				// The order set by this sort decides which racers fall inside the counted share.
				// The sort works on a copy, so the organizer's category list keeps its order.
				Collections.sort(resultsByRacer, compareRacersByDivCupPoints);
				// Rounds up, so every non-empty division counts at least one racer. For example, 7
				// racers gives 5.6, which rounds to 6 counted; 1 racer gives 1.
				int numToCount = (int)Math.ceil(nRacers * 0.8);
				// The division racer count stays at the full size, while starts and points come
				// only from the counted racers.
				for(int j = 0;  j < numToCount;  ++j)
				{
					RaceSeriesResult seriesResult = resultsByRacer.get(j);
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
			// Divisions with no racers get no result entry and therefore no position.
			if (nDivisionRacers[i] > 0)
			{
				DivisionsCupResult aResult = new DivisionsCupResult(affiliation, nDivisionRacers[i], nDivisionStarts[i], DivisionsCupPoints.forPoints(nDivisionPoints[i])); 
				divisionResultsList.add(aResult);
			}
		}
		// assignDivisionFinishPositions needs this order, with every qualified result ahead of
		// every non-qualified one.
		Collections.sort(divisionResultsList, DIVISION_RESULT_SORTER);
		assignDivisionFinishPositions(divisionResultsList);
		myResultsData.setDivisionResults(divisionResultsList);
	}

	/**
	 * Returns "all races (best 80%)".
	 */
	@Override
	protected String getScoringQualificationDescription()
	{
		return "all races (best 80%)";
	}

	/**
	 * Returns "DivisionsCup80".
	 */
	@Override
	public String name() {
		return "DivisionsCup80";
	}
}
