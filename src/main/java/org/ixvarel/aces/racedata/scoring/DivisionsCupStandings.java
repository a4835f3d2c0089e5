package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class DivisionsCupStandings extends BasicEventStandings
{
	protected static final StandingsOrganizationType DIVISIONS_CUP_ORGANIZATION_TYPE = DivisionsCupSeriesResultsOrganizer.ORGANIZATION_TYPE;

	public static DivisionsCupStandings computeStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers)
	{
		DivisionsCupStandings standings = new DivisionsCupStandings(eventShortName, raceSeries, registeredRacers);
		standings.computeStandings();
		return standings;
	}


	public static DivisionsCupStandings computeStandings80(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers)
	{
		// Same standings as computeStandings, but division totals count only the best 80% of each
		// division's racers.
		DivisionsCupStandings standings = new DivisionsCupStandings(eventShortName, raceSeries, registeredRacers, new DivisionsCup80ScoringPolicy());
		standings.computeStandings();
		return standings;
	}
	
	public static SeriesStandings forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType)
	{
		// Always throws, because these standings cannot be built without the event short name.
		throw new UnsupportedOperationException("Combined event short name is required");
	}

	public static DivisionsCupStandings forRaceSeries(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType)
	{
		// Compared by reference, so only that exact organization type constant is accepted.
		if (organizationType != DIVISIONS_CUP_ORGANIZATION_TYPE) throw new IllegalArgumentException("Invalid results organization: " + organizationType.name());
		return new DivisionsCupStandings(eventShortName, raceSeries, registeredRacers);
	}


	/**
	 * Create a standings object for the given race series.
	 * Default to the normal Divisions Cup scoring policy.
	 * 
	 * @param eventShortName the event short name
	 * @param raceSeries the race series
	 * @param registeredRacers the registered racers used to determine each racer's division
	 */
	public DivisionsCupStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers)
	{
		this(eventShortName, raceSeries, registeredRacers, new DivisionsCupScoringPolicy());
	}

	
	/**
	 * Create a standings object for the given race series.
	 * Use the supplied (Divisions Cup) scoring policy.
	 * @param eventShortName the event short name
	 * @param raceSeries the race series
	 * @param registeredRacers the registered racers used to determine each racer's division
	 * @param scoringPolicy the scoring policy specification which will determine the rules for completing the standings.
	 */
	public DivisionsCupStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, SeriesStandingsScoringPolicy scoringPolicy)
	{
		super(eventShortName, raceSeries, DivisionsCupSeriesResultsOrganizer.forRaceSeries(raceSeries, registeredRacers));
		setScoringPolicy(scoringPolicy);
	}
		
	/**
	 * Compute the standings and store the resulting rankings and totals.
	 * Only the scoring policy already set for these standings is accepted.
	 * 
	 * @param scoringPolicy the scoring policy specification which will determine the rules for completing the standings.
	 */
	@Override
	public void computeStandings(SeriesStandingsScoringPolicy scoringPolicy)
	{
		// Compared by reference, so only the policy instance set at construction is accepted, even
		// if another policy is equivalent.
		if (scoringPolicy != getScoringPolicySpecification()) throw new UnsupportedOperationException("Only standard Divisions Cup standings computation is allowed");
		super.computeStandings(scoringPolicy);
	}
	
	/**
	 * Return the information about standings divisions results.
	 * @return a list of the summary results organized by division. This may return null if referenced before it is computed.
	 */
	public List<DivisionsCupResult> getDivisionResults()
	{
		// Returns null until the scoring policy has computed the division totals.
		return ((DivisionsCupSeriesResultsOrganizer)getResultsData()).getDivisionResults();
	}

}
