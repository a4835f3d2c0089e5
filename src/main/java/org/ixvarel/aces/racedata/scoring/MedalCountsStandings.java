package org.ixvarel.aces.racedata.scoring;

import java.util.Iterator;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Medal counts series standings data.
 *
 */
public class MedalCountsStandings extends BasicEventStandings {

	protected static final StandingsOrganizationType MEDAL_COUNTS_ORGANIZATION_TYPE = MedalCountsResultsOrganizer.ORGANIZATION_TYPE;
	
	/**
	 * Convenience constructor and computation of medal counts standings.
	 * 
	 * @param eventShortName - event short name
	 * @param raceSeries - (collection of) race(s)
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return computed medal counts standings
	 */
	public static MedalCountsStandings computeStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers) {
		// The standings use a new MedalCountsScoringPolicy, which the constructor sets before the
		// computation runs.
		MedalCountsStandings standings = new MedalCountsStandings(eventShortName, raceSeries, registeredRacers);
		standings.computeStandings();
		return standings;
	}

	/**
	 * Convenience constructor and compilation of medal counts standings data.
	 * 
	 * @param eventShortName - event short name
	 * @param raceSeries - (collection of) race(s)
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @param organizationType - standings results organization type (must be MEDAL_COUNTS_ORGANIZATION_TYPE)
	 * @return standings data compiler
	 */
	public static MedalCountsStandings forRaceSeries(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, StandingsOrganizationType organizationType) {
		// Validate medal counts standings is being requested
		if (organizationType != MEDAL_COUNTS_ORGANIZATION_TYPE)
			throw new IllegalArgumentException("Invalid results organization: " + organizationType.name());
		// This is an identity check, so only the BY_AFFILIATION constant itself passes. The type
		// is not passed on, because the organizer always organizes by affiliation.
		return new MedalCountsStandings(eventShortName, raceSeries, registeredRacers);
	}
	
	/**
	 * Constructor.
	 *
	 * @param eventShortName - event short name
	 * @param raceSeries - (collection of) race(s)
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 */
	public MedalCountsStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers) {
		this(eventShortName,
			 raceSeries,
			 registeredRacers,
			 new MedalCountsScoringPolicy());
	}

	/**
	 * Constructor.
	 *
	 * @param eventShortName - event short name
	 * @param raceSeries - (collection of) race(s)
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @param scoringPolicy - series standings scoring policy
	 */
	public MedalCountsStandings(String eventShortName, RaceSeries raceSeries, RacerList registeredRacers, SeriesStandingsScoringPolicy scoringPolicy) {
		super(eventShortName,
			  raceSeries,
			  MedalCountsResultsOrganizer.forRaceSeries(raceSeries, registeredRacers));
		// The scoring policy is set only after the superclass has built the results organizer.
		setScoringPolicy(scoringPolicy);
	}

	/**
	 * Compute the standings for the series.
	 * 
	 * @param scoringPolicy - series scoring policy
	 */
	@Override
	public void computeStandings(SeriesStandingsScoringPolicy scoringPolicy) {
		super.computeStandings(scoringPolicy);

		// Remove non-finishers
		pruneToMedalFinishes();
	}
	
	/**
	 * Get the computed medal counts team results for this medal counts standings.
	 * 
	 * @return team results
	 */
	public List<MedalCountsResult> getTeamResults() {
		return ((MedalCountsResultsOrganizer)getResultsData()).getTeamResults();
	}

	/**
	 * For medal counts, only keep results for racers who medalled in the series results,
     * and only retain their medaling race results.
	 */
	protected void pruneToMedalFinishes() {
		MedalCountsResultsOrganizer myResultsData = (MedalCountsResultsOrganizer) getResultsData();
		for (StandingsCategory category : myResultsData.getCategories()) {
			RaceOrganization affiliation = (RaceOrganization)category;
			CategoryResultsList<RaceSeriesResult> categoryResultsList = myResultsData.getCategoryResults(affiliation);
			if (categoryResultsList != null) {
				Iterator<RaceSeriesResult> iter = categoryResultsList.iterator();
				while (iter.hasNext()) {
					RaceSeriesResult seriesResult = iter.next();
					// Remove non-finishers who don't qualify
					if (!seriesResult.isQualified()) {
						// Removal goes through the iterator so the category list can be changed
						// while it is being walked.
						iter.remove();
					}
					else {
						// For finishers, remove race results for the non-medaling race positions
						List<RaceStartResult> starts = seriesResult.starts();
						for (int raceIndex = 0; raceIndex < starts.size(); raceIndex++) {
							RaceStartResult racerResult = starts.get(raceIndex);
							if (racerResult != null) {
								int	position = racerResult.getPosition();
								// Only positions 1 to 3 survive. Non-finish positions of 0 or
								// below are pruned too, and null entries are left as they are.
								if (position <= 0 || position > 3) {
									seriesResult.pruneStartResult(raceIndex);
								}
							}
						}
					}
				}
			}
		}
	}

}
