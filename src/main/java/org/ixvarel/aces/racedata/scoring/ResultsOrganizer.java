/*
 * Exposes the category class an organizer groups results by and the set of categories it holds.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Set;

import org.ixvarel.aces.racedata.models.StandingsCategory;

public interface ResultsOrganizer {

    Class<? extends StandingsCategory> categoryClass();

    Set<? extends StandingsCategory> getCategories();
}
