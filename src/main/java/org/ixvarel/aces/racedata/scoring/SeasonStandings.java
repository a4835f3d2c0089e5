/*
 * Creates season standings for a race series once the requested organization type is confirmed
 * usable. The requested type is resolved against the series' race-class type, then checked against
 * that class type and against each race's course arrangement. A season results organizer is built
 * and wrapped only when every check passes. Summary statistics use the season-specific class, and
 * the root reference name is fixed to the season standings type.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsType;

public class SeasonStandings extends SeriesStandings {

    public static SeriesStandings forRaceSeries(RaceSeries seasonRaces, RacerList registeredRacers,
                                                        StandingsOrganizationType organizationType) {
        // A null here means the type is unknown, or is not supported by the class type or by some
        // race's course arrangement. Callers must therefore handle a null standings result.
        StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType, seasonRaces);
        if (actualOrganizationType == null) {
            // this organization type is not supported for these data
            return null;
        }
        // The cast holds because SeasonResultsOrganizer.forRaceSeries always constructs a
        // SeasonResultsOrganizer.
        return new SeasonStandings(seasonRaces,
                (SeasonResultsOrganizer)SeasonResultsOrganizer.forRaceSeries(seasonRaces, registeredRacers, actualOrganizationType));
    }

    /**
     * Public mutable static flag that affects every caller in the process. When it is true,
     * isActualOrganizationSupported also accepts Gender-category standings on one extra course
     * arrangement.
     */
    public static boolean allowGenderStandingsHACK = false;

    public static StandingsOrganizationType getActualOrganizationType(
            StandingsOrganizationType organizationType,
            RaceSeries raceSeries) {
        StandingsOrganizationType actualOrganizationType =
                getActualOrganizationType(organizationType, raceSeries.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, raceSeries)
                ? actualOrganizationType : null;
    }

    protected static boolean isActualOrganizationSupported(StandingsOrganizationType actualOrganizationType,
                                               CourseArrangement courseArrangement) {
        if (actualOrganizationType == null) {
            // unknown organizationType
            return false;
        }
        if (actualOrganizationType.isSupportedOnCourseArrangement(courseArrangement)) {
            // supported course arrangement
            return true;
        }
        // With the flag set, Gender-category standings are accepted on
        // SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD even though the type itself does not report
        // that arrangement as supported.
        if (allowGenderStandingsHACK && actualOrganizationType.categoryClass().equals(Gender.class)
                && courseArrangement == CourseArrangement.SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD) {
            return true;
        }
        return false;
    }

    protected static boolean isActualOrganizationSupported(
            StandingsOrganizationType actualOrganizationType,
            RaceSeries raceSeries) {
        if (actualOrganizationType == null) {
            // unknown organizationType
            return false;
        }
        if (!actualOrganizationType.isSupportedOnRaceClass(raceSeries.getRaceClassClass())) {
            // unsupported race class
            return false;
        }
        // Every race must pass, so one unsupported course arrangement rejects the whole series. An
        // empty series passes as long as the class type is supported.
        for (int i = 0; i < raceSeries.size(); i++) {
            if (!isActualOrganizationSupported(actualOrganizationType, raceSeries.getRaceData(i).getCourseArrangement())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same check as getActualOrganizationType but returns a boolean instead of the type
     * or null.
     */
    public static boolean isSupportedOrganization(StandingsOrganizationType organizationType,
                                                  RaceSeries raceSeries) {
        StandingsOrganizationType actualOrganizationType =
                getActualOrganizationType(organizationType, raceSeries.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, raceSeries);
    }

    public static String rootReferenceName(StandingsType standingsType) {
        // Any standings type other than SEASON throws IllegalArgumentException.
        if (standingsType != StandingsType.SEASON) {
            throw new IllegalArgumentException("Invalid standings type for season standings: " + standingsType);
        }
        return "SS";
    }

    protected SeasonStandings(RaceSeries seasonRaces,
                           SeasonResultsOrganizer seriesResultsData) {
        super(StandingsType.SEASON, seasonRaces, seriesResultsData);
    }

    @Override
    protected SeriesSummaryStatistics constructSummaryStatistics() {
        return new SeasonSummaryStatistics();
    }

    @Override
    public String rootReferenceName() {
        return rootReferenceName(getType());
    }
}
