/*
 * Decides how a standings report groups racers: which category a result falls into, how categories
 * are described and listed, and whether race class or affiliation is shown beside a racer's name.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.List;

import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public interface StandingsReportPolicy {

    public StandingsCategory getCategory(NamedRacerResult aResult);

    public String categoryDescription(StandingsCategory category);

    public List<? extends StandingsCategory> categories();

    public boolean hasMultipleCategories();

    public boolean includeRaceClassWithRacerName();

    public boolean includeAffiliationWithRacerName();
}
