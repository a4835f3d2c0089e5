/*
 * Adds race-start counts, per race and per discipline, to the series summary statistics. Each
 * collected race adds one data source and its competitor count both to the overall slot and to the
 * slot for its basic race type. After collection, the overall start total is checked against the
 * inherited competitor-start total.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;

public class SeasonSummaryStatistics extends SeriesSummaryStatistics {

    public static final Object TYPE_RACE_STARTS = new Object();

    /**
     * Slot 0 is the all-racers total and discipline slots begin at INDEX_FIRST_DISCIPLINE. The
     * slot for a race type is found as 1 + raceType.ord, so ord must index the disciplines in the
     * order listed here.
     */
    protected static final StandingsCategory[] CATEGORIES_ALL_AND_DISCIPLINES = {
            AllRacersCategory.ALL_RACERS, RaceType.SL, RaceType.GS, RaceType.SG, RaceType.DH, RaceType.SC
    };
    protected static final int INDEX_FIRST_DISCIPLINE = 1;

    private StandingsSummaryData[] raceStartsStatistics;

    @Override
    public void clear() {
        super.clear();
        // The statistics are rebuilt on every clear, so totals and source counts start empty.
        raceStartsStatistics = constructStatistics(TYPE_RACE_STARTS, CATEGORIES_ALL_AND_DISCIPLINES);
    }

    @Override
    public Object clone() {
        SeasonSummaryStatistics copy = (SeasonSummaryStatistics)super.clone();
        // Replaces the field copied by super.clone with the result of copyStatistics on this
        // instance's array.
        copy.raceStartsStatistics = copyStatistics(raceStartsStatistics);
        return copy;
    }

    @Override
    protected void collectStatistics(RaceResult raceResult) {
        super.collectStatistics(raceResult);
        // For example, a race whose basic type is GS with 40 competitors adds one source and 40
        // starts to slot 0, and does the same for slot 1 + GS.ord.
        RaceType raceType = raceResult.getType().basicType;
        int nCompetitors = raceResult.getNumberOfCompetitors();
        raceStartsStatistics[0].incrementNumberOfDataSources();
        raceStartsStatistics[0].incrementTotal(nCompetitors);
        raceStartsStatistics[1 + raceType.ord].incrementNumberOfDataSources();
        raceStartsStatistics[1 + raceType.ord].incrementTotal(nCompetitors);
    }

    @Override
    protected void finishComputingStatistics() {
        super.finishComputingStatistics();
        // The sum of race starts over all races must equal the inherited competitor-start total;
        // any mismatch throws IllegalStateException.
        if (getCompetitorStartsStatistics()[0].getTotal() != raceStartsStatistics[0].getTotal()) {
            throw new IllegalStateException("COUNTING BUG");
        }
    }

    public int getAverageNumberOfStartsPerRace() {
        return raceStartsStatistics[0].getAverage();
    }

    public int getAverageNumberOfStarts(RaceType raceType) {
        return raceStartsStatistics[1+raceType.ord].getAverage();
    }

    public int getNumberOfRaces(RaceType raceType) {
        return raceStartsStatistics[1+raceType.ord].getNumberOfDataSources();
    }

    public int getNumberOfStarts(RaceType raceType) {
        return raceStartsStatistics[1+raceType.ord].getTotal();
    }

    @Override
    public StandingsSummaryData[] getRaceStartsStatistics() {
        return raceStartsStatistics;
    }

    @Override
    protected void prepareToComputeStatistics() {
        super.prepareToComputeStatistics();
        // Totals and data-source counts are zeroed before each computation, so a repeated
        // computation does not add onto earlier counts.
        clearTotals(raceStartsStatistics);
        clearNumberOfDataSources(raceStartsStatistics);
    }
}
