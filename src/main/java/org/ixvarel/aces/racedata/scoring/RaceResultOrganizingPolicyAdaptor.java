/*
 * Base for policies over race entries that stores, for each entry, a clone with its finish
 * statistics cleared, leaving each subclass to choose the entry's category.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public abstract class RaceResultOrganizingPolicyAdaptor
            extends RacerResultOrganizingPolicyAdaptor<RaceEntryResult> {

    public RaceResultOrganizingPolicyAdaptor(Class<? extends StandingsCategory> categoryClass) {
        super(categoryClass);
    }

    @Override
    public RaceEntryResult getResult(RaceEntryResult racerResult) {
        RaceEntryResult scoringResult = racerResult.clone();
        scoringResult.clearFinishStatistics();
        return scoringResult;
    }
}
