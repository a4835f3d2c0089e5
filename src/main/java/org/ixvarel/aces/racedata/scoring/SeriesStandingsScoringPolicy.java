/*
 * Contract for series scoring: score the organized results in place, describe itself for an
 * organization, give a racer's scoring value and state start and finish eligibility.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public interface SeriesStandingsScoringPolicy
        extends ScoringPolicy {

    /* Scoring */
    void computeStandings(BasicRaceSeriesResultsOrganizer resultsData);

    /* Description */
    String getDescription(StandingsOrganizationType seriesStandingsOrganization);

    Object getScoringValue(RacerResult racerResult);

    boolean mustStartAllRaces();

    boolean mustFinishAllRaces();

}
