package org.ixvarel.aces.racedata.scoring;

/**
 * A scoring policy for race standings, applied to an organizer after its results are organized.
 */
public interface RaceStandingsScoringPolicy
            extends ScoringPolicy {

    void computeStandings(RaceResultOrganizer resultsOrganizer);
}
