/*
 * Applies standard series scoring but builds each racer's total from only their best N start
 * results. N comes from the constructor, and a maxFinishes parameter in a policy specification can
 * replace it.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public class SiseCupScoringPolicy
        extends StandardSeriesScoringPolicy {


    public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
        // Always throws, since this policy cannot be built without a finish count.
        throw new UnsupportedOperationException("Must specify the number of finishes eligeable for scoring");
    }


    public SiseCupScoringPolicy(int bestNCount) {
        this(bestNCount, false, false);
    }

    public SiseCupScoringPolicy(int bestNCount, boolean mustStartAllRaces, boolean mustCompleteAllRaces) {
        super(SISE_CUP_SCORING_ELEMENT, mustStartAllRaces, mustCompleteAllRaces);
        this.bestNCount = bestNCount;
    }

    @Override
    protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult) {
        // Only the selected best finishes reach the three-argument computeSeriesTotals.
        List<RaceStartResult> finishes = selectBestNFinishes(bestNCount, seriesResult);
        computeSeriesTotals(category, seriesResult, finishes);
    }

    @Override
    public void configureOptions(ScoringPolicySpecification policySpec) {
        Integer maxFinishesToCount = (Integer) policySpec.getParameter("maxFinishes");
        // An absent parameter keeps the current count; a value that is not an Integer throws
        // ClassCastException.
        if (maxFinishesToCount != null) bestNCount = maxFinishesToCount;
    }

    @Override
    protected String getScoringQualificationDescription() {
        // For example, a count of 4 gives "best 4 finishes".
        return "best " + bestNCount + " finishes";
    }

    @Override
    public String name() {
        return "SiseCup";
    }


    public static final ScoringElement SISE_CUP_SCORING_ELEMENT = ScoringElement.SISE_CUP_POINTS;


    private int bestNCount;
}
