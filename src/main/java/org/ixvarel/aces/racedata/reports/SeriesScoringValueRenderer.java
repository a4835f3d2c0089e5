/*
 * Turns racer results into display strings for one scoring element. A static block builds one
 * renderer for each of five elements (time, points, race points, Divisions Cup points and Sise Cup
 * points). Each is an anonymous subclass that supplies getScore, is stored in a shared map and is
 * also exposed as a constant. Callers get a renderer through forScoringElement and then ask it for
 * race-start or series strings. For a race start, finishers go through
 * composeRaceFinishPositionScoreEntry, which renders "position(score)", and non-finishers show
 * their no-result value.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.HashMap;
import java.util.Map;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.ScoringValue;
import org.ixvarel.aces.racedata.models.SiseCupPoints;

public abstract class SeriesScoringValueRenderer {

    /**
     * Assigned in the static block right after registration, so each constant is the same instance
     * that the map returns for its element.
     */
    public static final SeriesScoringValueRenderer TIME_RENDERER;
    public static final SeriesScoringValueRenderer POINTS_RENDERER;
    public static final SeriesScoringValueRenderer RACE_POINTS_RENDERER;
    public static final SeriesScoringValueRenderer DIVISIONS_CUP_POINTS_RENDERER;
    public static final SeriesScoringValueRenderer SISE_CUP_POINTS_RENDERER;

    protected final static String NO_SCORE_STRING = "-";
    protected static final String IGNORED_SCORE_STRING = "*";
    /**
     * Static initializers run in textual order, so this map must be declared before the static
     * block; otherwise registerAccessor would run against a null map.
     */
    private static Map<ScoringElement, SeriesScoringValueRenderer> elementAccessorMap = new HashMap<ScoringElement, SeriesScoringValueRenderer>();

    static {
        // The locals scoringElement and aRenderer are reused for each renderer that follows.
        ScoringElement scoringElement = ScoringElement.TIME;
        // The time renderer overrides only getScore and inherits all formatting.
        SeriesScoringValueRenderer aRenderer = new SeriesScoringValueRenderer(scoringElement) {
            @Override
            protected ScoringValue<?> getScore(RacerResult racerResult) {
                return racerResult.getResultValue();
            }
        };
        registerAccessor(scoringElement, aRenderer);
        TIME_RENDERER = aRenderer;

        scoringElement = ScoringElement.POINTS;
        // The points renderer replaces the inherited formatting so that points of zero or less
        // print as NO_SCORE_STRING.
        aRenderer = new SeriesScoringValueRenderer(scoringElement) {
            @Override
            public String composeRacerScoreEntry(RaceSeriesResult racerResult) {
                return formatPoints(racerResult.getPoints().intValue());
            }

            @Override
            protected String composeRaceFinishPositionScoreEntry(RaceStartResult racerResult) {
                int position = racerResult.getPosition();
                // intValue drops any fractional part, so 7.5 points would print as "7".
                int points = racerResult.getPoints().intValue();

                // There are three cases: a positive position gives "position(points)", the -999
                // sentinel gives "OPN(points)", and any other value gives "X" plus the composed
                // position string, with IGNORED_SCORE_STRING in place of points.
                if (position > 0) {
                    return formatRaceStartResult(racerResult.getPositionString(), formatPoints(points));
                } else if (position == -999) {
                    // -999 marks an open entry
                    return formatRaceStartResult("OPN", formatPoints(points));
                } else {
                    return formatRaceStartResult("X" + RaceStartResult.composePositionString(position, racerResult.isTied()), IGNORED_SCORE_STRING);
                }
            }

            // Positive values print as plain decimals; 0 or a negative value prints "-".
            protected String formatPoints(int points) {
                return points > 0 ? ("" + points) : NO_SCORE_STRING;
            }

            @Override
            protected ScoringValue<?> getScore(RacerResult racerResult) {
                return racerResult.getPoints();
            }

            @Override
            public String toSeriesScoreString(RaceSeriesResult seriesResult) {
                return formatPoints(seriesResult.getPoints().intValue());
            }
        };
        registerAccessor(scoringElement, aRenderer);
        POINTS_RENDERER = aRenderer;

        scoringElement = ScoringElement.RACE_POINTS;
        aRenderer = new SeriesScoringValueRenderer(scoringElement) {
            @Override
            protected ScoringValue<?> getScore(RacerResult racerResult) {
                return racerResult.getRacePoints();
            }
        };
        registerAccessor(scoringElement, aRenderer);
        RACE_POINTS_RENDERER = aRenderer;

        scoringElement = ScoringElement.DIVISIONS_CUP_POINTS;
        aRenderer = new SeriesScoringValueRenderer(scoringElement) {
            // Only race-start and series results carry Divisions Cup points; any other RacerResult
            // type gets an IllegalArgumentException.
            @Override
            protected ScoringValue<?> getScore(RacerResult racerResult) {
                if (racerResult instanceof RaceStartResult) {
                    return ((RaceStartResult) racerResult).getDivisionsCupPoints();
                } else if (racerResult instanceof RaceSeriesResult) {
                    return ((RaceSeriesResult) racerResult).getDivisionsCupPoints();
                } else {
                    throw new IllegalArgumentException("No Divisions Cup points in result " + racerResult);
                }
            }
        };
        registerAccessor(scoringElement, aRenderer);
        DIVISIONS_CUP_POINTS_RENDERER = aRenderer;

        // Sise Cup points for a race start are fixed and determined by the race finish position
        scoringElement = ScoringElement.SISE_CUP_POINTS;
        aRenderer = new SeriesScoringValueRenderer(scoringElement) {
            // A finishing start gets a fixed value looked up from its finish position, a
            // non-finisher gets null, and a series result returns its stored total.
            protected ScoringValue<?> getScore(RacerResult racerResult) {
                if (racerResult instanceof RaceStartResult) {
                    if (((RaceStartResult) racerResult).isFinisher()) {
                        return SiseCupPoints.forPosition(((RaceStartResult) racerResult).getPosition());
                    } else {
                        return null;
                    }
                } else if (racerResult instanceof RaceSeriesResult) {
                    return ((RaceSeriesResult) racerResult).getSiseCupPoints();
                } else {
                    throw new IllegalArgumentException("No Sise Cup points in result " + racerResult);
                }
            }
        };
        registerAccessor(scoringElement, aRenderer);
        SISE_CUP_POINTS_RENDERER = aRenderer;
    }

    /**
     * Set once in the constructor and exposed through getScoringElement.
     */
    private ScoringElement scoringElement;

    public SeriesScoringValueRenderer(ScoringElement scoringElement) {
        this.scoringElement = scoringElement;
    }

    /**
     * An unqualified series result shows NO_SCORE_STRING; otherwise it shows the string form of
     * getScore.
     */
    public String composeRacerScoreEntry(RaceSeriesResult racerResult) {
        return racerResult.isQualified() ? scoringValueString(racerResult) : NO_SCORE_STRING;
    }

    /**
     * A null start yields null rather than a string. A non-finisher shows its no-result value, and
     * a finisher is passed to composeRaceFinishPositionScoreEntry, which subclasses may override.
     */
    public String composeRaceStartPositionScoreEntry(RaceStartResult racerResult) {
        if (racerResult == null) return null;

        if (!racerResult.isFinisher()) {
            return ("" + racerResult.getNoResultValue());
        } else {
            return composeRaceFinishPositionScoreEntry(racerResult);
        }
    }

    protected String composeRaceFinishPositionScoreEntry(RaceStartResult racerResult) {
        // If the position string is "3" and the score renders as S, the result is "3(S)".
        return formatRaceStartResult(racerResult.getPositionString(), getScore(racerResult));
    }

    protected String formatRaceStartResult(String positionString, ScoringValue<?> score) {
        return formatRaceStartResult(positionString, score.toScoringValueString());
    }

    protected String formatRaceStartResult(String positionString, String score) {
        return positionString + "(" + score + ")";
    }

    /**
     * Each subclass chooses which value of the result is rendered.
     */
    protected abstract ScoringValue<?> getScore(RacerResult racerResult);

    public ScoringElement getScoringElement() {
        return this.scoringElement;
    }

    protected String scoringValueString(RacerResult racerResult) {
        return getScore(racerResult).toScoringValueString();
    }

    public String toRaceStartScoreString(RaceStartResult racerResult) {
        // In the non-finisher branch, the no-result value becomes a string by concatenation with
        // "".
        return racerResult.isFinisher() ? scoringValueString(racerResult) : ""
                + racerResult.getNoResultValue();
    }

    public String toSeriesScoreString(RaceSeriesResult seriesResult) {
        return scoringValueString(seriesResult);

    }

    /**
     * ADJUSTED_TIME shares the time renderer. Any element that was never registered returns null.
     */
    public static SeriesScoringValueRenderer forScoringElement(ScoringElement scoringElement) {
        if (scoringElement == ScoringElement.ADJUSTED_TIME) {
            return forScoringElement(ScoringElement.TIME);
        } else {
            return elementAccessorMap.get(scoringElement);
        }
    }

    protected static void registerAccessor(ScoringElement scoringElement, SeriesScoringValueRenderer aRenderer) {
        // A second registration for the same element replaces the first.
        elementAccessorMap.put(scoringElement, aRenderer);
    }
}
