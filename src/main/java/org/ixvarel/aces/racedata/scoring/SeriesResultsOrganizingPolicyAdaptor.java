/*
 * Base for the series organizing policies: it supplies the shared step that turns an entry into a
 * start result and leaves getCategory to each subclass.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public abstract class SeriesResultsOrganizingPolicyAdaptor
    extends RacerResultOrganizingPolicyAdaptor<RaceStartResult> {

    public SeriesResultsOrganizingPolicyAdaptor(Class<? extends StandingsCategory> categoryClass) {
        super(categoryClass);
    }

    @Override
    public RaceStartResult getResult(RaceEntryResult racerResult) {
        // Non-starters yield null, so they contribute no start result.
        if (!racerResult.isStarter()) return null;

        return new RaceStartResult(racerResult);
    }
}
