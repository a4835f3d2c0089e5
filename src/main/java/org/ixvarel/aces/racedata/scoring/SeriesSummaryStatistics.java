/*
 * Collects summary statistics for series standings. computeStatistics resets the totals and adds
 * each race's competitor counts to a per-series starts array. It then counts racers with starts as
 * competitors and counts finishers as qualifiers per category before finishing. The starts array
 * sits beside the base competitor statistics. Index 0 holds all racers, index 1 women and index 2
 * men. On finishing, each starts entry takes the competitor total at the same index as its number
 * of data sources.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Collection;
import java.util.List;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceDataSummaryStatistics;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.SeriesRacerSummary;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;

public class SeriesSummaryStatistics
        extends RaceDataSummaryStatistics {


        /* Creation */
    public SeriesSummaryStatistics() {

    }


    public void clear() {
        super.clear();

        // The starts array exists only once clear has run, and clear builds a new one each time.
        competitorStartsStatistics = constructStatistics(TYPE_SERIES_STARTS, CATEGORIES_ALL_MEN_WOMEN);
    }


    public Object clone() {
        SeriesSummaryStatistics copy = (SeriesSummaryStatistics) super.clone();
        // The shallow clone would share the starts array, so the copy gets its own array from
        // copyStatistics.
        copy.competitorStartsStatistics = copyStatistics(competitorStartsStatistics);

        return copy;
    }

    public SeriesSummaryStatistics copy() { return (SeriesSummaryStatistics) clone(); }

    protected void collectCategoryStatistics(Object category, List<RaceSeriesResult> categoryResultsList) {
        for (RaceSeriesResult racerResult : categoryResultsList) {
            // A finisher is recorded once for each category list it appears in, so a racer listed
            // in two categories is counted twice.
            collectStatistics(racerResult);
        }
    }

    protected void collectStatistics(Collection<SeriesRacerSummary> racerSummaries) {
        for (SeriesRacerSummary racerSummary : racerSummaries) {
            collectStatistics(racerSummary);
        }
    }

    protected void collectStatistics(RaceResult raceResult) {
        // Adds one race's counts. For example, a race with 30 competitors, 18 men and 12 women
        // adds 30 to index 0, 18 to index 2 and 12 to index 1.
        competitorStartsStatistics[0].incrementTotal(raceResult.getNumberOfCompetitors());
        competitorStartsStatistics[2].incrementTotal(raceResult.getNumberOfCompetitors(Gender.MEN));
        competitorStartsStatistics[1].incrementTotal(raceResult.getNumberOfCompetitors(Gender.WOMEN));
    }

    protected void collectStatistics(RaceSeries raceSeries) {
        for (RaceResult race : raceSeries.getRaceResults()) {
            collectStatistics(race);
        }
    }

    protected void collectStatistics(SeriesRacerSummary racerSummary) {
        Gender gender = racerSummary.getGender();
        int nStarts = racerSummary.getNumberOfStarts();
        // Racers with no starts are not counted as competitors.
        if (nStarts > 0) {
            recordCompetitor(gender);
        }
    }

    protected void collectStatistics(RaceSeriesResult racerResult) {
        if (racerResult.isFinisher()) recordQualifier(racerResult.getGender());
    }

    public void computeStatistics(SeriesStandings seriesStandings) {
        prepareToComputeStatistics();

        collectStatistics(seriesStandings.getRaceSeries());

        collectStatistics(seriesStandings.racerSummaries());

        for (StandingsCategory category : seriesStandings.getCategories()) {
            CategoryResultsList<RaceSeriesResult> categoryResultsList = seriesStandings.getCategoryResults(category);

            // Categories without a result list are skipped.
            if (categoryResultsList != null) collectCategoryStatistics(category, categoryResultsList);
        }

        recordNumberOfCompetitorDataSources(seriesStandings.getNumberOfRaces());

        finishComputingStatistics();
    }

    protected void finishComputingStatistics() {
        super.finishComputingStatistics();

        for (int i = 0; i < competitorStartsStatistics.length; ++i)
            competitorStartsStatistics[i].setNumberOfDataSources(getCompetitorStatistics()[i].getTotal());
    }

    public int getAverageNumberOfStartsPerRacer() {
        return competitorStartsStatistics[0].getAverage();
    }

    public int getAverageNumberOfStartsPerRacer(Gender gender) {
        // The gender's slot is offset by one past the all-racers slot at index 0.
        return competitorStartsStatistics[1 + gender.ord].getAverage();
    }

    public StandingsSummaryData[] getCompetitorStartsStatistics() {
        return competitorStartsStatistics;
    }

    public StandingsSummaryData[] getDivisionStartsStatistics() { return null; }

    public int getNumberOfStarts() {
        return competitorStartsStatistics[0].getTotal();
    }

    public int getNumberOfStarts(Gender gender) {
        return competitorStartsStatistics[1 + gender.ord].getTotal();
    }

    public StandingsSummaryData[] getRaceStartsStatistics() { return null; }

    protected void prepareToComputeStatistics() {
        super.prepareToComputeStatistics();
        // Totals are zeroed first so that a recomputation does not add onto the previous counts.
        clearTotals(competitorStartsStatistics);
    }


    /**
     * Identity token that marks the series starts statistics type; it is compared by reference.
     */
    public static final Object TYPE_SERIES_STARTS = new Object();


    private StandingsSummaryData[] competitorStartsStatistics;

}
