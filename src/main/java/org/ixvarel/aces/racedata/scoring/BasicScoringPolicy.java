package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.ScoringValue;

/**
 * Abstract base class for classes that define scoring policies.
 */
public abstract class BasicScoringPolicy {
    // ***************************************************** //
    // instance data
    // ***************************************************** //

    private ScoringElement scoringElement;
    private ScoringElementAccessor scoringElementAccessor;

    // ***************************************************** //
    // constructors
    // ***************************************************** //

    protected BasicScoringPolicy(ScoringElement scoringElement) {
        // Uses the default accessor for the element; the two-argument constructor lets a subclass
        // supply its own.
        this(scoringElement, ScoringElementAccessor.forScoringElement(scoringElement));
    }

    protected BasicScoringPolicy(ScoringElement scoringElement, ScoringElementAccessor scoringElementAccessor) {
        this.scoringElement = scoringElement;
        this.scoringElementAccessor = scoringElementAccessor;
    }

    // ***************************************************** //
    // public access methods
    // ***************************************************** //

    /**
     * Answer the scoring element used to score a standings series.
     * 
     * @return the scoring element used to score a series
     */
    public ScoringElement getScoringElement() {
        return scoringElement;
    }

    /**
     * Answer the scoring value of the specified series result field or computed value.
     * 
     * @param racerResult
     *          the series result to be scored
     * 
     * @return the requested scoring value
     */
    public ScoringValue<?> getScoringValue(RacerResult racerResult) {
        return scoringElementAccessor.getValue(racerResult);
    }

    // ***************************************************** //
    // content processing methods
    // ***************************************************** //

    /**
     * Assign the specified finish position to a racer result.
     * 
     * @param aResult
     *          the racer result to be assigned the specified finish position
     * @param position
     *          the racer's finish position
     */
    protected void assignFinishPosition(ScoringResult aResult, int position) {
        aResult.setPosition(position);
        // Clears any tie flag left on this result from an earlier pass.
        aResult.setTied(false);
    }

    /**
     * Assign finish positions to a racer results list pre-sorted by scoring
     * element value.
     * 
     * If the racer is not currently qualified for a finish position, assigns that
     * racer and each subsequent racer in the results list to a status of not
     * officially placed by clearing any finish position assigned.
     * 
     * @param categoryResultsList
     *          the results list to be pre-processed
     */
    protected void assignFinishPositions(List<? extends RacerResult> categoryResultsList) {
        // This starting value is never assigned: under the equals contract the first qualified
        // result never equals the null previousValue, so it takes the else branch.
        int position = -1000;
        ScoringValue<?> previousValue = null;
        RacerResult previousResult = null;

        for (int i = 0; i < categoryResultsList.size(); i++) {
            RacerResult racerResult = categoryResultsList.get(i);
            // Precondition: finishers come before non-finishers. The first non-finisher ends
            // ranking, and a finisher after it makes assignNonFinisherPositions throw.
            if (!isQualifiedForFinishPosition(racerResult)) {
                assignNonFinisherPositions(categoryResultsList, i);
                return;
            }
            ScoringValue<?> currentValue = getScoringValue(racerResult);

            // A tie compares with the value that opened the run of equal values, so three or more
            // equal values share one position.
            if (currentValue.equals(previousValue)) {
                // Both results are flagged, so the first result of a tied run also reports tied.
                assignTie(racerResult, previousResult);
            } else {
                // Positions count list entries, so ties leave gaps: values 10, 10, 12 get
                // positions 1, 1 and 3.
                position = i + 1;
                assignFinishPosition(racerResult, position);
                previousValue = currentValue;
            }
            previousResult = racerResult;
        }

    }

    /**
     * Assign nullified finish positions to a pre-sorted racer results list.
     * 
     * Applicable for racer results that are not qualified for a finish position.
     *
     * @param categoryResultsList
     *          the results list to be pre-processed
     */
    protected void assignNonFinisherPositions(List<? extends RacerResult> categoryResultsList,
            int firstNonFinisherIndex) {
        for (int i = firstNonFinisherIndex; i < categoryResultsList.size(); i++) {
            RacerResult racerResult = categoryResultsList.get(i);

            if (isQualifiedForFinishPosition(racerResult)) {
                throw new IllegalStateException("Category results list not sorted by finishers/non-finishers order");
            }
            clearFinishPosition(racerResult);
        }
    }

    /**
     * Mark a racer result as tied with the previous result, sharing its finish position.
     * 
     * @param aResult
     *          the racer result tied with the previous result
     * @param previousResult
     *          the preceding racer result whose finish position is shared
     */
    protected void assignTie(ScoringResult aResult, ScoringResult previousResult) {
        previousResult.setTied(true);
        aResult.setPosition(previousResult.getPosition());
        aResult.setTied(true);
    }

    protected abstract void clearFinishPosition(RacerResult racerResult);

    /**
     * Answer whether the specified result is ranked in sequential position order. <br>
     * By default, answers true if the result was a racer finish.
     * 
     * @param racerResult
     *          a racer result from a race series or series start list
     * @return whether the result presupposes an official order or position in a standings list
     */
    protected boolean isQualifiedForFinishPosition(RacerResult racerResult) {
        return (racerResult.isFinisher());
    }

    /**
     * Answer the best N of the non-null starts in a race series, sorted by this
     * scoring policy's scoring element, or all of them if there are fewer than N.
     * 
     * The answer is built in a new list, not the series starts list.
     * 
     * @return the best finishes
     */
    protected List<RaceStartResult> selectBestNFinishes(int bestNCount, RaceSeriesResult seriesResult) {
        List<RaceStartResult> finishes = new ArrayList<RaceStartResult>();

        // A null entry is a start with no result and is skipped, so it can never count as one of
        // the best N.
        for (RaceStartResult racerResult : seriesResult.starts()) {
            if (racerResult != null)
                finishes.add(racerResult);
        }
        
        // Sorted before truncation, so the N kept are the best by the scoring element.
        sortResults(finishes);

        if (finishes.size() > bestNCount) {
            // The view is over the new finishes list, not the series starts list. A count of zero
            // gives an empty list.
            finishes = finishes.subList(0, bestNCount);
        }

        return finishes;
    }

    /**
     * Sort the specified results list by this scoring policy's scoring element.
     * 
     * @param resultsList
     *          A list of racer results
     */
    protected void sortResults(List<? extends RacerResult> resultsList) {
        scoringElementAccessor.sortResults(resultsList);
    }

    protected void sortResults(CategoryResultsList<RacerResult> resultsList) {
        scoringElementAccessor.sortResults(resultsList);
    }

}
