/*
 * Sise Cup standings are always organized by class and can be scored only by a
 * SiseCupScoringPolicy. The factories resolve BY_CLASS for the series' race class and throw when
 * that fails, where SeriesStandings.forRaceSeries would return null. The second factory only
 * checks that the caller asked for that same organization before delegating.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class SiseCupStandings
        extends BasicEventStandings {

    public static SiseCupStandings forRaceSeries(String eventShortName, RaceSeries raceSeries,
                                                RacerList registeredRacers) {
        StandingsOrganizationType actualOrganizationType =
                getActualOrganizationType(SISE_CUP_ORGANIZATION_TYPE, raceSeries);

        if (actualOrganizationType == null)
            throw new RuntimeException("OOPS: unable to determine series race class for Sise Cup standings");

        return new SiseCupStandings(eventShortName, raceSeries, registeredRacers, actualOrganizationType);
    }

    /**
     * Accepts only the BY_CLASS constant, compared by identity. A null type throws
     * NullPointerException while the error message is being built.
     */
    public static SeriesStandings forRaceSeries(String eventShortName, RaceSeries raceSeries,
                                                RacerList registeredRacers,
                                                StandingsOrganizationType organizationType) {
        if (organizationType != SISE_CUP_ORGANIZATION_TYPE)
            throw new IllegalArgumentException("Invalid results organization: " + organizationType.name());

        return forRaceSeries(eventShortName, raceSeries, registeredRacers);
    }

    private SiseCupStandings(String eventShortName, RaceSeries raceSeries,
                             RacerList registeredRacers, StandingsOrganizationType actualOrganizationType) {
        super(eventShortName, raceSeries,
                SeriesResultsOrganizer.forRaceSeries(raceSeries, registeredRacers, actualOrganizationType));
    }

    @Override
    public void computeStandings(SeriesStandingsScoringPolicy scoringPolicy) {
        // The instanceof test also admits subclasses of SiseCupScoringPolicy.
        if (!(scoringPolicy instanceof SiseCupScoringPolicy))
            throw new UnsupportedOperationException("Only standard Sise Cup standings computation is allowed");

        super.computeStandings(scoringPolicy);
    }


    protected static final StandingsOrganizationType SISE_CUP_ORGANIZATION_TYPE = StandardOrganizationType.BY_CLASS;
}
