/*
 * Builds race standings. For a chosen organization type, a race result is copied, its entries are
 * grouped into categories by a RaceResultOrganizer, scored by a RaceStandingsScoringPolicy, and
 * the category-ordered list and F value are installed into that copy. Static helpers decide
 * whether an organization type applies to a race: they first resolve the type for the race class,
 * then check race-class and course-arrangement support, and give null standings when it does not
 * apply. computeRacePoints is a separate path that scores the given race result in place, without
 * copying or organizing it.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.FiveYearRangeRaceClass;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSummaryStatistics;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;
import org.ixvarel.aces.racedata.models.StandingsType;

public class RaceStandings extends Standings {

    /**
     * Unmodifiable list in a fixed order (class, gender, national group, FIS masters group, all
     * racers). computeStandings(RaceResult) follows this order, so its output list does too.
     */
    public static final List<StandingsOrganizationType> STANDARD_ORGANIZATION_TYPES =
            constructStandardOrganizationTypes();

    /**
     * Standings by class are computed on a copy, and that copy, with standings installed, is
     * returned. BY_CLASS must be supported for the race: otherwise computeStandings returns null
     * and the getRaceResult call throws NullPointerException.
     */
    public static RaceResult computeCanonicalStandings(RaceResult aRaceResult) {
        RaceStandings canonicalForm = computeStandings(aRaceResult, StandardOrganizationType.BY_CLASS);
        return canonicalForm.getRaceResult();
    }

    /**
     * Entries are scored in their current list order, one run of equal categories at a time.
     * Categories are compared by identity, so entries of one category must be adjacent and the
     * policy must return the same instance for them. Otherwise a category is split into several
     * runs, each scored separately. The type is resolved for the race class but not checked for
     * support, and an unregistered type makes getOrganizingPolicy throw.
     */
    public static void computeRacePoints(RaceResult aRaceResult,
                                         StandingsOrganizationType anOrganizationType) {
        anOrganizationType = getActualOrganizationType(anOrganizationType, aRaceResult.getRaceClassClass());
        RacerResultOrganizingPolicy<RaceEntryResult> policy = RaceResultOrganizer.getOrganizingPolicy(anOrganizationType);
        StandardRaceScoringPolicy scoringPolicy = StandardRaceScoringPolicy.forRaceResult(aRaceResult);
        StandingsCategory currentCategory = null;
        List<RaceEntryResult> categoryResultList = new ArrayList<RaceEntryResult>();
        for (RacerResult rr : aRaceResult.getRacerResults()) {
            RaceEntryResult racerResult = (RaceEntryResult) rr;
            StandingsCategory category = policy.getCategory(racerResult);
            // At the first entry the current category is still null, so the empty starting list is
            // passed to the scoring policy before the first real run is collected.
            if (category != currentCategory) {
                scoringPolicy.computeRacePoints(categoryResultList);
                categoryResultList = new ArrayList<RaceEntryResult>();
                currentCategory = category;
            }
            categoryResultList.add(racerResult);
        }
        // Scores the final run, which the loop itself never flushes.
        if (!categoryResultList.isEmpty()) {
            scoringPolicy.computeRacePoints(categoryResultList);
        }
        // The F value is written only after every run has been scored.
        aRaceResult.setFValue(scoringPolicy.getFValue());
    }

    public static List<RaceStandings> computeStandings(RaceResult aRaceResult) {
        List<RaceStandings> allStandings = new ArrayList<RaceStandings>();
        for (StandingsOrganizationType organizationType : STANDARD_ORGANIZATION_TYPES) {
            RaceStandings standings = computeStandings(aRaceResult, organizationType);
            // Types that do not apply to this race give null standings and are left out.
            if (standings != null) {
                allStandings.add(standings);
            }
        }
        return allStandings;
    }

    public static RaceStandings computeStandings(RaceResult aRaceResult,
                                                 StandingsOrganizationType organizationType) {
        RaceStandings standings = forRaceResult(aRaceResult, organizationType);
        if (standings == null) {
            return null;
        }
        standings.computeStandings();
        return standings;
    }

    public static RaceStandings constructStandings(RaceResult aRaceResult,
                                                   StandingsOrganizationType anActualOrganizationType) {
        // The organizer and the standings share this one copy, so computing the standings installs
        // results into the copy, not into the argument.
        RaceResult copiedResults = aRaceResult.copy();
        return new RaceStandings(copiedResults,
                RaceResultOrganizer.forRaceResult(copiedResults, anActualOrganizationType));
    }

    public static RaceStandings forRaceResult(RaceResult aRaceResult,
                                              StandingsOrganizationType anOrganizationType) {
        StandingsOrganizationType actualOrganizationType =
                getActualOrganizationType(anOrganizationType, aRaceResult);
        return actualOrganizationType != null
                ? constructStandings(aRaceResult, actualOrganizationType)
                : null;
    }

    /**
     * Returns null when the resolved type is null or not supported for the race's class or course
     * arrangement. Callers such as forRaceResult treat null as "no standings".
     */
    public static StandingsOrganizationType getActualOrganizationType(StandingsOrganizationType anOrganizationType,
                                                   RaceResult raceResult) {
        StandingsOrganizationType actualOrganizationType = getActualOrganizationType(anOrganizationType, raceResult.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, raceResult)
                ? actualOrganizationType : null;
    }

    /**
     * True only with the SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD arrangement, and then for
     * us_masters or intermountain_masters class types, or for farwest_masters when the race class
     * is a FiveYearRangeRaceClass. For example, farwest_masters with any other kind of class gives
     * false whatever the course arrangement.
     */
    public static boolean isNationalsCourseSplitWithSeparateGroupDMensCourse(RaceResult raceResult) {
        Class<? extends RaceClass<?>> raceClassClass = raceResult.getRaceClassClass();
        RaceClassType raceClassType = RaceClassRegistry.current().getRaceClassType(raceClassClass);
        CourseArrangement courseArrangement = raceResult.getCourseArrangement();
        return ( (raceClassType == RaceClassType.us_masters || raceClassType == RaceClassType.intermountain_masters)
                    || ((raceClassType == RaceClassType.farwest_masters) && FiveYearRangeRaceClass.class.isAssignableFrom(raceClassClass)) )
                && ( courseArrangement == CourseArrangement.SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD);
    }

    protected static boolean isActualOrganizationSupported(StandingsOrganizationType actualOrganizationType,
                                                           RaceResult raceResult) {
        if (actualOrganizationType == null) {
            return false;
        }
        if (RaceResultOrganizer.getOrganizingPolicy(actualOrganizationType) == null) {
            return false;
        }
        // Both the race-class check and the course-arrangement check must pass.
        return actualOrganizationType.isSupportedOnRaceClass(raceResult.getRaceClassClass())
                && actualOrganizationType.isSupportedOnCourseArrangement(raceResult.getCourseArrangement());
    }

    /**
     * Same answer as getActualOrganizationType(anOrganizationType, aRaceResult) != null.
     */
    public static boolean isSupportedOrganization(StandingsOrganizationType anOrganizationType,
                                                  RaceResult aRaceResult) {
        StandingsOrganizationType actualOrganizationType =
                getActualOrganizationType(anOrganizationType, aRaceResult.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, aRaceResult);
    }

    protected static List<StandingsOrganizationType> constructStandardOrganizationTypes() {
        List<StandingsOrganizationType> standardTypes = new ArrayList<StandingsOrganizationType>();
        standardTypes.add(StandardOrganizationType.BY_CLASS);
        standardTypes.add(StandardOrganizationType.BY_GENDER);
        standardTypes.add(StandardOrganizationType.BY_NATIONAL_GROUP);
        standardTypes.add(StandardOrganizationType.BY_FIS_MASTERS_GROUP);
        standardTypes.add(StandardOrganizationType.BY_ALL_RACERS);
        return Collections.unmodifiableList(standardTypes);
    }

    protected RaceStandings(RaceResult aRaceResult,
                            RaceResultOrganizer aResultsDataOrganizer) {
        // The organization type recorded in the base class is the one reported by the organizer,
        // not one passed in separately.
        super(StandingsType.RACE, aResultsDataOrganizer.getOrganizationType());
        raceResult = aRaceResult;
        resultsData = aResultsDataOrganizer;
    }

    @Override
    public void computeStandings() {
        // Uses the standard scoring policy for this standings' own (copied) race result.
        computeStandings(StandardRaceScoringPolicy.forRace(getRaceResult()));
    }

    @Override
    public void computeStandings(ScoringPolicy scoringPolicy) {
        // Any policy that is not a RaceStandingsScoringPolicy makes this cast throw
        // ClassCastException.
        computeStandings((RaceStandingsScoringPolicy) scoringPolicy);
    }

    public void computeStandings(RaceStandingsScoringPolicy scoringPolicy) {
        boolean needToClearStats = false;
        if (needToClearStats) {
            getRaceResult().clearFinishStatistics();
        }
        // The order matters. Results must be organized before the policy scores the category
        // lists, and the lists and F value are installed only after scoring has finished.
        resultsData.organizeResults();
        scoringPolicy.computeStandings(resultsData);
        installStandings(getRaceResult());
    }

    @Override
    public CategoryResultsList<RaceEntryResult> getCategoryResults(StandingsCategory category) {
        return resultsData.getCategoryResults(category);
    }

    @Override
    public StandingsSummaryData[] getCompetitorStatistics() {
        // Both statistics getters read the race result's summary statistics, so they reflect
        // whatever that result holds at the time of the call.
        return getSummaryStatistics().getCompetitorStatistics();
    }

    @Override
    public StandingsSummaryData[] getQualifierStatistics() {
        return getSummaryStatistics().getQualifierStatistics();
    }

    public RaceResult getRaceResult() {
        return raceResult;
    }

    public RaceSummaryStatistics getSummaryStatistics() {
        return raceResult.getSummaryStatistics();
    }

    public void installStandings(RaceResult aRaceResult) {
        // Overwrites the given result's standings with the organizer's current F value and the
        // concatenated category lists. computeStandings passes the standings' own copy here.
        aRaceResult.installStandings(resultsData.getFValue(), resultsData.concatenateCategoryLists());
    }

    @Override
    public String rootReferenceName() {
        return getRaceResult().getRaceId().toReferenceString();
    }

    @Override
    public String toString() {
        return String.format("a %s using %s on %s",
                getClass().getSimpleName(), getOrganizationType(), getRaceResult());
    }

    private RaceResult raceResult;
    private RaceResultOrganizer resultsData;
}
