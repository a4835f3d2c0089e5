/*
 * Puts each entry into a division by looking up its bib among the registered racers and using that
 * racer's affiliation. All foreign organizations are grouped into one category.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class DivisionsCupSeriesResultsOrganizingPolicy extends SeriesResultsOrganizingPolicyAdaptor
{
	public static final StandingsOrganizationType ORGANIZATION_TYPE = StandardOrganizationType.BY_AFFILIATION;
	private static final Class<? extends StandingsCategory> CATEGORY_CLASS = ORGANIZATION_TYPE.categoryClass();
	
	protected RacerList registeredRacers;

	public DivisionsCupSeriesResultsOrganizingPolicy(RacerList registeredRacers)
	{
		super(CATEGORY_CLASS);
		this.registeredRacers = registeredRacers;
	}

	@Override
	public StandingsCategory getCategory(RaceEntryResult racerResult)
	{
		// The findBib result is used directly, so every bib in the results must belong to a
		// registered racer.
		RaceOrganization affiliation = registeredRacers.findBib(racerResult.getBibNumber()).getAffiliation();
		// A null affiliation is returned as null, and any foreign organization becomes FOREIGN.
		if (affiliation != null &&  affiliation.isForeignOrganization()) return RaceOrganization.FOREIGN;
		return affiliation;
	}
}
