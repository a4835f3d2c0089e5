package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsCategoryType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Describes how race entries are grouped for standings: which category class and categories apply,
 * which category each entry falls into, and what result of type RT is stored for it.
 * Implementations are looked up by category class when standings are built.
 */
public interface RacerResultOrganizingPolicy<RT extends ScoringResult> {

    Class<? extends StandingsCategory> categoryClass();

    StandingsCategoryType categoryType();

    List<? extends StandingsCategory> categories();

    StandingsCategory getCategory(RaceEntryResult racerResultEntry);

    RT getResult(RaceEntryResult racerResultEntry);

    StandingsOrganizationType getOrganizationType();

    boolean mayHaveMultiCategoryRacers();
}
