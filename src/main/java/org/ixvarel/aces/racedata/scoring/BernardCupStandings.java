/*
 * Builds Bernard Cup series standings, always organized by gender and scored by the
 * BernardCupScoringPolicy set in the constructor. The static computeStandings creates and computes
 * in one step, while forRaceSeries only creates the standings, after checking that the requested
 * organization is by gender. Computing with any policy object other than the one the standings
 * report as configured is refused.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class BernardCupStandings extends BasicEventStandings {

    // ***************************************************** //
    // static data
    // ***************************************************** //

    protected static final StandingsOrganizationType BERNARD_CUP_ORGANIZATION_TYPE = StandardOrganizationType.BY_GENDER;

    // ***************************************************** //
    // static creation methods
    // ***************************************************** //

    public static BernardCupStandings computeStandings(String eventShortName,
                                                       RaceSeries raceSeries,
                                                       RacerList registeredRacers) {
        // Computes at once, unlike forRaceSeries, which leaves the computation to the caller.
        BernardCupStandings standings = new BernardCupStandings(eventShortName, raceSeries, registeredRacers);
        standings.computeStandings();
        
        return standings;
    }

    public static SeriesStandings forRaceSeries(String eventShortName,
                                                RaceSeries raceSeries,
                                                RacerList registeredRacers,
                                                StandingsOrganizationType organizationType) {
        // Only the gender organization is accepted, compared by identity against the constant.
        if (organizationType != BERNARD_CUP_ORGANIZATION_TYPE)
            throw new IllegalArgumentException("Invalid results organization: " + organizationType.name());

        return new BernardCupStandings(eventShortName, raceSeries, registeredRacers);
    }

    // ***************************************************** //
    // constructors
    // ***************************************************** //

    public BernardCupStandings(String eventShortName,
                               RaceSeries raceSeries,
                               RacerList registeredRacers) {
        // The results organizer is built for the series and its registered racers with the gender
        // organization.
        super(eventShortName, raceSeries,
              SeriesResultsOrganizer.forRaceSeries(raceSeries, registeredRacers, BERNARD_CUP_ORGANIZATION_TYPE));
        
        // Set right after super, so each instance starts with a Bernard Cup policy.
        setScoringPolicy(new BernardCupScoringPolicy());
    }

    // ***************************************************** //
    // public access methods
    // ***************************************************** //

    @Override
    public void computeStandings(SeriesStandingsScoringPolicy scoringPolicy) {
        // An identity check: even another BernardCupScoringPolicy instance is refused unless it is
        // the very object returned by getScoringPolicySpecification.
        if (scoringPolicy != getScoringPolicySpecification())
            throw new UnsupportedOperationException("Only standard Bernard Cup standings computation is allowed");

        super.computeStandings(scoringPolicy);
    }

}
