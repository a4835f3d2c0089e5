package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Series results organizer for medal counts standings.
 *
 */
public class MedalCountsResultsOrganizer extends BasicRaceSeriesResultsOrganizer {
	
	/** series organization type */
	public static final StandingsOrganizationType ORGANIZATION_TYPE = StandardOrganizationType.BY_AFFILIATION;

	/** medals counts scoring results, by affiliation */
	protected List<MedalCountsResult> teamResults;

	/**
	 * Construct race series results data organized per race series results policy.
	 * 
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @return medal counts race series results data
	 */
	public static MedalCountsResultsOrganizer forRaceSeries(RaceSeries raceSeries,
													  		RacerList registeredRacers)
	{
		return new MedalCountsResultsOrganizer(raceSeries, registeredRacers);
	}
	
	/**
	 * Construct race series results data organized per race series results policy.
	 * 
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 * @param organizationType - results organization type "policy"
	 * @return medal counts race series results data
	 */
	public static MedalCountsResultsOrganizer forRaceSeries(RaceSeries raceSeries,
													  		RacerList registeredRacers,
													  		StandingsOrganizationType organizationType)
	{
		// Only the category class is compared, so any type sharing BY_AFFILIATION's category class
		// is accepted. The type is then ignored, because the organizer always uses its own
		// affiliation policy.
		if (!organizationType.categoryClass().equals(ORGANIZATION_TYPE.categoryClass()))
			throw new IllegalArgumentException("Unsupported organization type: " + organizationType);
		return forRaceSeries(raceSeries, registeredRacers);
	}
	
	/**
	 * Get the particular series results organizing policy for a particular series results organization type.
	 * The affiliation organizing policy needs the racer list, so this method is not supported
	 * for the affiliation results organizer.
	 * 
	 * @param organizationType - results organization type
	 * @return series results organizing policy
	 */
	public static RacerResultOrganizingPolicy<?> getOrganizingPolicy(StandingsOrganizationType organizationType) {
		// This always throws, because the affiliation policy can't be built without the racer
		// list.
		throw new UnsupportedOperationException("Inappropriate operation for Event Summary organizer (needs racer list arg)");
	}

	/**
	 * Construct race series results data.
	 * 
	 * @param raceSeries - race series
	 * @param registeredRacers - registered racer list (excluding youth-on-wheels racers)
	 */
	public MedalCountsResultsOrganizer(RaceSeries raceSeries,
						     			  RacerList registeredRacers)
	{
		// The policy keeps the racer list so that it can look up each result's affiliation by bib
		// number.
		super(raceSeries, registeredRacers, new MedalCountsSeriesResultsOrganizingPolicy(registeredRacers));
	}
	
	/**
	 * @see BasicRaceSeriesResultsOrganizer#finishResultsOrganizing()
	 */
	@Override
	protected void finishResultsOrganizing() {
		super.finishResultsOrganizing();
	}

	/**
	 * @return medal counts results by affiliation
	 */
	public List<MedalCountsResult> getTeamResults() {
		// This stays null until MedalCountsScoringPolicy.computeTeamTotals calls setTeamResults.
		return teamResults;
	}

	/**
	 * @see BasicRaceSeriesResultsOrganizer#prepareRaceResultForProcessing(RaceResult)
	 */
	@Override
	protected RaceResult prepareRaceResultForProcessing(RaceResult raceResult) {
		// No modifications to the full series results set for affiliation organization
		return raceResult;
	}

	/**
	 * @param teamResults - medal counts results by affiliation
	 */
	public void setTeamResults(List<MedalCountsResult> teamResults) {
		this.teamResults = teamResults;
	}

}
