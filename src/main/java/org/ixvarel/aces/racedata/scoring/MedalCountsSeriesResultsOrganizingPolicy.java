package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Medal Counts series results organizing policy collects racer results
 * within race organizations (the racers' affiliations).
 * 
 */
public class MedalCountsSeriesResultsOrganizingPolicy extends SeriesResultsOrganizingPolicyAdaptor {

	/** medal counts results organization type */
	public static final StandingsOrganizationType ORGANIZATION_TYPE = StandardOrganizationType.BY_AFFILIATION;
	
	/** medal counts results are per affiliation */
	private static final Class<? extends StandingsCategory> CATEGORY_CLASS = ORGANIZATION_TYPE.categoryClass(); 

	/** list of racers, from which affiliations are derived */
	protected RacerList registeredRacers;

	/**
	 * Constructor.
	 */
	public MedalCountsSeriesResultsOrganizingPolicy(RacerList registeredRacers) {
		super(CATEGORY_CLASS);
		this.registeredRacers = registeredRacers;
	}
	
	/**
	 * @see RacerResultOrganizingPolicy#getCategory(RaceEntryResult)
	 */
	@Override
	public StandingsCategory getCategory(RaceEntryResult racerResult) {
		// The category is the affiliation of the registered racer holding this bib, so every
		// result's bib must be in registeredRacers.
		RaceOrganization affiliation = registeredRacers.findBib(racerResult.getBibNumber()).getAffiliation();
		
		return affiliation;
	}

}
