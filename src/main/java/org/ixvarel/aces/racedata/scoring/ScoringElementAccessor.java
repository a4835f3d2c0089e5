/*
 * Pairs each scoring element with an object that reads that element's value from a racer result
 * and orders results by it. The static initializer builds one anonymous subclass per element,
 * registers it in a shared map and publishes it as a constant. forScoringElement looks accessors
 * up in that map and sends adjusted time to the time accessor. sortResults applies the stored
 * comparator to a list in place.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.ScoringValue;
import org.ixvarel.aces.racedata.models.SiseCupPoints;

public abstract class ScoringElementAccessor {

    public static final ScoringElementAccessor TIME_ACCESSOR;
    public static final ScoringElementAccessor POINTS_ACCESSOR;
    public static final ScoringElementAccessor RACE_POINTS_ACCESSOR;
    public static final ScoringElementAccessor DIVISIONS_CUP_POINTS_ACCESSOR;
    public static final ScoringElementAccessor SISE_CUP_POINTS_ACCESSOR;

    /**
     * Filled only through registerAccessor, which the static initializer calls; a lookup for an
     * element that was never registered returns null.
     */
    private static Map<ScoringElement, ScoringElementAccessor> elementAccessorMap
            = new HashMap<>();

    static {
        // These three locals are reused for each element in turn, so each block must register its
        // accessor and assign its constant before the next block reassigns anAccessor.
        ScoringElement scoringElement;
        Comparator<RacerResult> elementSorter;
        ScoringElementAccessor anAccessor;

        scoringElement = ScoringElement.TIME;
        elementSorter = new Comparator<RacerResult>() {
            @Override
            public int compare(RacerResult result1, RacerResult result2) {
                return result1.compareByTime(result2);
            }
        };
        anAccessor = new ScoringElementAccessor(scoringElement, elementSorter) {
            @Override
            public ScoringValue<?> getValue(RacerResult racerResult) {
                // A non-finisher has no time value, so callers get null instead of a time for that
                // result.
                return racerResult.isFinisher() ? racerResult.getTime() : null;
            }
        };
        registerAccessor(scoringElement, anAccessor);
        TIME_ACCESSOR = anAccessor;

        scoringElement = ScoringElement.POINTS;
        elementSorter = new Comparator<RacerResult>() {
            @Override
            public int compare(RacerResult result1, RacerResult result2) {
                return result1.compareByPoints(result2);
            }
        };
        anAccessor = new ScoringElementAccessor(scoringElement, elementSorter) {
            @Override
            public ScoringValue<?> getValue(RacerResult racerResult) {
                return racerResult.getPoints();
            }
        };
        registerAccessor(scoringElement, anAccessor);
        POINTS_ACCESSOR = anAccessor;

        scoringElement = ScoringElement.RACE_POINTS;
        elementSorter = new Comparator<RacerResult>() {
            @Override
            public int compare(RacerResult result1, RacerResult result2) {
                return result1.compareByRacePoints(result2);
            }
        };
        anAccessor = new ScoringElementAccessor(scoringElement, elementSorter) {
            @Override
            public ScoringValue<?> getValue(RacerResult racerResult) {
                return racerResult.getRacePoints();
            }
        };
        registerAccessor(scoringElement, anAccessor);
        RACE_POINTS_ACCESSOR = anAccessor;

        scoringElement = ScoringElement.DIVISIONS_CUP_POINTS;
        elementSorter = new Comparator<RacerResult>() {
            @Override
            public int compare(RacerResult result1, RacerResult result2) {
                // Both results are cast to RaceSeriesResult, so this sorter and its getValue work
                // only on series-level results; any other result type throws ClassCastException.
                return ((RaceSeriesResult)result1).compareByDivisionsCupPoints((RaceSeriesResult)result2);
            }
        };
        anAccessor = new ScoringElementAccessor(scoringElement, elementSorter) {
            @Override
            public ScoringValue<?> getValue(RacerResult racerResult) {
                return ((RaceSeriesResult)racerResult).getDivisionsCupPoints();
            }
        };
        registerAccessor(scoringElement, anAccessor);
        DIVISIONS_CUP_POINTS_ACCESSOR = anAccessor;

        scoringElement = ScoringElement.SISE_CUP_POINTS;
        elementSorter = new Comparator<RacerResult>() {
            @Override
            public int compare(RacerResult result1, RacerResult result2) {
                // A race-start result stores no cup points, so they are derived here from the
                // finishing position. Series results compare their accumulated totals instead.
                if (result1 instanceof RaceStartResult) {
                    return compare((RaceStartResult)result1, (RaceStartResult)result2);
                }
                return ((RaceSeriesResult)result1).compareBySiseCupPoints((RaceSeriesResult)result2);
            }
            private int compare(RaceStartResult result1, RaceStartResult result2) {
                // A non-finisher counts as SiseCupPoints.ZERO. For example, a finisher is compared
                // as forPosition(its position) against ZERO for a non-finisher.
                SiseCupPoints scp1 = result1.isFinisher() ? SiseCupPoints.forPosition(result1.getPosition()) : SiseCupPoints.ZERO;
                SiseCupPoints scp2 = result2.isFinisher() ? SiseCupPoints.forPosition(result2.getPosition()) : SiseCupPoints.ZERO;
                return scp1.compareTo(scp2);
            }
        };
        anAccessor = new ScoringElementAccessor(scoringElement, elementSorter) {
            @Override
            public ScoringValue<?> getValue(RacerResult racerResult) {
                // Unlike the sorter, this reads stored points and so accepts only series results.
                return ((RaceSeriesResult)racerResult).getSiseCupPoints();
            }
        };
        registerAccessor(scoringElement, anAccessor);
        SISE_CUP_POINTS_ACCESSOR = anAccessor;
    }

    /**
     * Returns null for an element with no registered accessor. For example, ADJUSTED_TIME recurses
     * into TIME and returns TIME_ACCESSOR, so adjusted-time values are read through getTime and
     * sorted by compareByTime.
     */
    public static ScoringElementAccessor forScoringElement(ScoringElement scoringElement) {
        // adjusted time shares the time accessor
        if (scoringElement == ScoringElement.ADJUSTED_TIME) {
            return forScoringElement(ScoringElement.TIME);
        }
        return elementAccessorMap.get(scoringElement);
    }

    /**
     * A second registration for the same element replaces the first in the shared map.
     */
    protected static void registerAccessor(ScoringElement scoringElement, ScoringElementAccessor anAccessor) {
        elementAccessorMap.put(scoringElement, anAccessor);
    }

    private Comparator<RacerResult> elementSorter;
    private ScoringElement scoringElement;

    protected ScoringElementAccessor(ScoringElement scoringElement, Comparator<RacerResult> elementSorter) {
        this.scoringElement = scoringElement;
        this.elementSorter = elementSorter;
    }

    public Comparator<RacerResult> getElementSorter() {
        return elementSorter;
    }

    public ScoringElement getScoringElement() {
        return scoringElement;
    }

    /**
     * Reads this element's value from one result, and may return null, as the time accessor does
     * for non-finishers.
     */
    public abstract ScoringValue<?> getValue(RacerResult racerResult);

    /**
     * Sorts the caller's list in place, so the list must be modifiable. Collections.sort is
     * stable, so results that compare equal keep their incoming order.
     */
    public void sortResults(List<? extends RacerResult> resultsList) {
        Collections.sort(resultsList, getElementSorter());
    }
}
