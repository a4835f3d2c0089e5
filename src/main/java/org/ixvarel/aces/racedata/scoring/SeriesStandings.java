/*
 * Series standings wrap a results organizer and compute standings by passing it to a series
 * scoring policy, then derive summary statistics and a description. The static helpers map a
 * requested organization type to the one for the series' race class. They reject it unless the
 * race class and every race's course arrangement support it. computeStandings organizes results on
 * its first run. When a different policy object is given later, it clears and rescores, and it
 * returns at once when the last-used policy is given again. policyUsed holds that state, and most
 * accessors delegate to the organizer.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.SeriesRacerSummary;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;
import org.ixvarel.aces.racedata.models.StandingsType;
import org.ixvarel.javax.lang.SubclassResponsibility;

public class SeriesStandings
        extends Standings {

    /**
     * Returns null rather than throwing when the organization cannot be applied to this series.
     */
    public static SeriesStandings forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers,
                                                StandingsOrganizationType organizationType) {
        StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType, raceSeries);
        if (actualOrganizationType == null) return null;

        return new SeriesStandings(StandingsType.SERIES, raceSeries,
                SeriesResultsOrganizer.forRaceSeries(raceSeries, registeredRacers, actualOrganizationType));
    }

    /**
     * Maps the requested type through the overload that takes the series' race class, then returns
     * null unless the result is supported for this series.
     */
    public static StandingsOrganizationType getActualOrganizationType(StandingsOrganizationType organizationType,
                                                                     RaceSeries raceSeries) {
        StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType,
                                                                              raceSeries.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, raceSeries) ? actualOrganizationType : null;
    }

    /**
     * A null type is unsupported. One race whose course arrangement is not supported rejects the
     * whole series. A series with no races passes once its race class is supported.
     */
    protected static boolean isActualOrganizationSupported(StandingsOrganizationType actualOrganizationType,
                                                         RaceSeries raceSeries) {
        if (actualOrganizationType == null) return false;

        if (!actualOrganizationType.isSupportedOnRaceClass(raceSeries.getRaceClassClass())) return false;

        for (int i = 0; i < raceSeries.size(); ++i) {
            if (!actualOrganizationType.isSupportedOnCourseArrangement(raceSeries.getRaceData(i).getCourseArrangement()))
                return false;
        }
        return true;
    }

    /**
     * Runs the same check as getActualOrganizationType but reports it as a boolean.
     */
    public static boolean isSupportedOrganization(StandingsOrganizationType organizationType,
                                                  RaceSeries raceSeries) {
        StandingsOrganizationType actualOrganizationType = getActualOrganizationType(organizationType,
                                                                                     raceSeries.getRaceClassClass());
        return isActualOrganizationSupported(actualOrganizationType, raceSeries);
    }

    public static String rootReferenceName(StandingsType standingsType) {
        // Uses the type's name field, so a type whose name is "Series" gives "SeriesStandings".
        return standingsType.name + "Standings";
    }



    protected SeriesStandings(StandingsType standingsType, RaceSeries raceSeries,
                              BasicRaceSeriesResultsOrganizer resultsData) {
        // The organization type is read from the organizer, so these standings always report the
        // organizer's type.
        super(standingsType, resultsData.getOrganizationType());
        this.raceSeries = raceSeries;
        this.resultsData = resultsData;

        // A null policyUsed marks that results have not been organized or scored yet.
        policyUsed = null;
    }

    public SeriesStandings(RaceSeries raceSeries, RacerList registeredRacers,
                           RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy) {
        this(StandingsType.SERIES, raceSeries,
             new SeriesResultsOrganizer(raceSeries, registeredRacers, organizingPolicy));
    }

    public void clearStandings() {
        // Clears only the organizer's standings. policyUsed, the statistics and the description
        // keep their old values until the next computation replaces them.
        resultsData.clearStandings();
    }

    public void computeStandings() {
        // The default policy comes from setScoringPolicy; without one, this throws
        // SubclassResponsibility.
        if (scoringPolicy == null) throw new SubclassResponsibility();

        computeStandings(scoringPolicy);
    }

    public void computeStandings(ScoringPolicy scoringPolicy) {
        // A policy that is not a SeriesStandingsScoringPolicy throws ClassCastException here.
        computeStandings((SeriesStandingsScoringPolicy) scoringPolicy);
    }

    public void computeStandings(SeriesStandingsScoringPolicy scoringPolicy) {
        if (policyUsed != null) {
            // The comparison is by identity, so an equal but distinct policy object still clears
            // and rescores.
            if (scoringPolicy == policyUsed) return;

            clearStandings();
        }
        else {
            // Results are organized only on the first computation; later runs clear and reuse the
            // organized results.
            resultsData.organizeResults();
        }

        scoringPolicy.computeStandings(resultsData);
        // Statistics run after scoring because they read the scored category results and finisher
        // flags.
        computeSummaryStatistics();
        setDescription(scoringPolicy.getDescription(getOrganizationType()));

        // Set last, so if the first scoring throws, policyUsed stays null and the next call
        // organizes the results again.
        policyUsed = scoringPolicy;
    }

    protected void computeSummaryStatistics() {
        // A new statistics object is built on each computation; subclasses choose its type through
        // constructSummaryStatistics.
        summaryStatistics = constructSummaryStatistics();
        summaryStatistics.computeStatistics(this);
    }

    protected SeriesSummaryStatistics constructSummaryStatistics() {
        return new SeriesSummaryStatistics();
    }

    public Set<? extends StandingsCategory> getCategories() {
        return resultsData.getCategories();
    }

    public CategoryResultsList<RaceSeriesResult> getCategoryResults(StandingsCategory category) {
        return resultsData.getCategoryResults(category);
    }

    public String getDescription() { return description; }

    public StandingsSummaryData[] getCompetitorStatistics() {
        // Needs a completed computation, since summaryStatistics is null until then.
        return getSummaryStatistics().getCompetitorStatistics();
    }

    public List<SeriesRacerSummary> getMultiCategoryRacers() {
        return resultsData.getMultiCategoryRacers();
    }

    public int getNumberOfRaces() {
        return resultsData.getNumberOfRaces();
    }

    public StandingsSummaryData[] getQualifierStatistics() {
        return getSummaryStatistics().getQualifierStatistics();
    }

    public RaceIdentifier getRace(int index) {
        // Reads the series from the organizer rather than from the raceSeries field.
        return getRaceSeries().getRace(index);
    }

    public Racer getRacer(String bib) {
        return resultsData.getRacer(bib);
    }

    public SeriesRacerSummary getRacerSummary(String bib) {
        return resultsData.getRacerSummary(bib);
    }

    public RaceSeries getRaceSeries() {
        return resultsData.getRaceSeries();
    }

    protected BasicRaceSeriesResultsOrganizer getResultsData() {
        return resultsData;
    }

    public SeriesStandingsScoringPolicy getScoringPolicy() {
        // The policy actually applied last, which can differ from the default returned by
        // getScoringPolicySpecification.
        return policyUsed;
    }

    protected SeriesStandingsScoringPolicy getScoringPolicySpecification() {
        return scoringPolicy;
    }

    public ScoringElement getScoringElement() {
        // Needs a completed computation, since policyUsed is null before then.
        return policyUsed.getScoringElement();
    }

    public SeasonSummaryStatistics getSeasonSummaryStatistics() {
        // Null for any type other than SEASON; the cast relies on SEASON standings having built
        // SeasonSummaryStatistics.
        return getType() == StandingsType.SEASON ? (SeasonSummaryStatistics) summaryStatistics : null;
    }

    public SeriesSummaryStatistics getSummaryStatistics() { return summaryStatistics; }

    protected void initialize() {}

    protected Collection<SeriesRacerSummary> racerSummaries() {
        // Callers get a read-only view over the organizer's racer summaries.
        return Collections.unmodifiableCollection(resultsData.racerSummaries());
    }

    public String referenceNameScoringPolicyQualifer() {
        // Null before any computation, so standardReferenceName then formats it as the text
        // "null".
        if (policyUsed == null) return null;

        return policyUsed.name();
    }

    public String rootReferenceName() { return rootReferenceName(getType()); }

    public void setDescription(String description) {
        this.description = description;
    }

    protected void setScoringPolicy(SeriesStandingsScoringPolicy scoringPolicy) {
        this.scoringPolicy =  scoringPolicy;
    }

    @Override
    public String standardReferenceName() {
        // For example, root "SeriesStandings", policy "SiseCup" and an organization name ORG give
        // "SeriesStandings-SiseCup-ORG".
        return String.format("%s-%s-%s", rootReferenceName(), referenceNameScoringPolicyQualifer(),
                             organizationTypeName());
    }

    @Override
    public String toString() {
        return String.format("%s<%s, %s>", getClass().getSimpleName(),
                             organizationTypeName(), getScoringPolicy());
    }



    private String description;
    private RaceSeries raceSeries;
    private BasicRaceSeriesResultsOrganizer resultsData;
    private SeriesSummaryStatistics summaryStatistics;

    /**
     * The default set through setScoringPolicy, used by the no-argument computeStandings.
     */
    private SeriesStandingsScoringPolicy scoringPolicy;
    /**
     * The policy last applied to the results, or null before the first computation.
     */
    private SeriesStandingsScoringPolicy policyUsed;
}
