/*
 * Organizes race series results by division and gives each start Divisions Cup points based on the
 * racer's finish position and the number of starters in that racer's race class.
 * prepareToOrganizeResults sizes the per-class counter array, and prepareRaceResultForProcessing
 * recounts the starters for each race. getResultForStandings reads those counts. The counts of a
 * race must be computed before its entries reach getResultForStandings, because classSizes holds
 * one race at a time. The division results list is filled in afterwards by a scoring policy
 * through setDivisionResults.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.DivisionsCupPoints;
import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class DivisionsCupSeriesResultsOrganizer extends BasicRaceSeriesResultsOrganizer
{
	public static final StandingsOrganizationType ORGANIZATION_TYPE = DivisionsCupSeriesResultsOrganizingPolicy.ORGANIZATION_TYPE;

	public static DivisionsCupSeriesResultsOrganizer forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers)
	{
		return new DivisionsCupSeriesResultsOrganizer(raceSeries, registeredRacers);
	}

	public static DivisionsCupSeriesResultsOrganizer forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType)
	{
		// Only types with the same category class as the by-affiliation type are accepted, and
		// after the check the type is no longer used.
		if (!organizationType.categoryClass().equals(ORGANIZATION_TYPE.categoryClass())) throw new IllegalArgumentException("Unsupported organization type: " + organizationType);
		return forRaceSeries(raceSeries, registeredRacers);
	}

	public static RacerResultOrganizingPolicy<?> getOrganizingPolicy(StandingsOrganizationType organizationType)
	{
		// Always throws, because the organizing policy needs the registered racers to look up each
		// racer's division.
		throw new UnsupportedOperationException("Inappropriate operation for Division Cup organizer (needs racer list arg)");
	}
	
	/**
	 * Starter counts per race class, indexed by the class ord. The array is null until
	 * initClassSizes runs and is overwritten for each race.
	 */
	protected int[] classSizes;
	protected List<DivisionsCupResult> divisionResults;

	public DivisionsCupSeriesResultsOrganizer(RaceSeries raceSeries, RacerList registeredRacers)
	{
		super(raceSeries, registeredRacers, new DivisionsCupSeriesResultsOrganizingPolicy(registeredRacers));
	}

	protected void clearClassSizes()
	{
		for(int i = 0;  i < classSizes.length;  i++)  classSizes[i] = 0;
	}

	protected void computeClassSizes(RaceResult raceResult)
	{
		// The reset keeps counts from building up across races. Only starters are counted, so a
		// class with 5 entries and 4 starters gets a size of 4.
		clearClassSizes();
		for (RacerResult rr : raceResult.getRacerResults())
		{
			RaceEntryResult racerResult = (RaceEntryResult)rr;
			if (racerResult.isStarter())
			{
				classSizes[racerResult.getRaceClass().ord]++;
			}
		}
	}

	protected DivisionsCupPoints computeDivisionsCupPoints(RaceEntryResult racerResult)
	{
		// Non-finishers score zero, but a starter who did not finish still counts in the class
		// size used for the others.
		if (!racerResult.isFinisher()) return DivisionsCupPoints.ZERO;
		int classSize = classSizes[racerResult.getRaceClass().ord];
		return DivisionsCupPoints.forPosition(racerResult.getPosition(), classSize);
	}

	public List<DivisionsCupResult> getDivisionResults()
	{
		return divisionResults;
	}

	@Override
	protected RaceStartResult getResultForStandings(RaceEntryResult racerResult)
	{
		RaceStartResult seriesStartResult = super.getResultForStandings(racerResult);
		seriesStartResult.setDivisionsCupPoints(computeDivisionsCupPoints(racerResult));
		return seriesStartResult;
	}
	
	protected void initClassSizes()
	{
		// The array length is the number of race classes of the series' race class type, which
		// must cover every ord counted in computeClassSizes.
		int nRaceClasses = RaceClass.getRaceClassValues(getRaceSeries().getRaceClassClass()).size();
		classSizes = new int[nRaceClasses];
	}

	@Override
	protected RaceResult prepareRaceResultForProcessing(RaceResult raceResult)
	{
		computeClassSizes(raceResult);
		return raceResult;
	}
	
	@Override
	protected void prepareToOrganizeResults()
	{
		super.prepareToOrganizeResults();
		// The counter array is created after the base preparation, before any race is processed.
		initClassSizes();
	}

	public void setDivisionResults(List<DivisionsCupResult> divisionResults)
	{
		this.divisionResults = divisionResults;
	}
}
