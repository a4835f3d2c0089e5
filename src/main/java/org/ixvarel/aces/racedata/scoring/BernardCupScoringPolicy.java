/*
 * Scores a Bernard Cup series on age-handicapped total time, building on the totals of its
 * superclass. After the superclass totals a racer, each series finisher gets an adjusted time from
 * a BernardCupHandicapFormula and has its points cleared. The formula comes either from the
 * formula parameter in configureOptions or, if still unset when results data are set, from the
 * race series itself. Because the automatic choice only fills a null formula, a named formula wins
 * whichever of the two calls runs first.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public class BernardCupScoringPolicy extends MustFinishAllRacesScoringPolicy {

    // ***************************************************** //
    // static data
    // ***************************************************** //

    public static final String PARM_FORMULA_NAME = "formula";

    /**
     * Parameter value that means no explicit formula; configureOptions leaves the formula unset
     * when it sees it.
     */
    public static final String DEFAULT_FORMULA_NAME = "automatic";

    // ***************************************************** //
    // static creation methods
    // ***************************************************** //

    public static ParameterSpecification createFormulaParmSpec(String formulaName) {
        // Describes the formula parameter as a string that carries the given formula name.
        return new ParameterSpecification(PARM_FORMULA_NAME, "Handicap formula",
                "Age handicap formula for event and age class ranges", ParameterType.STRING, true, formulaName);
    }

    public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
        // Only adjusted time is accepted as the scoring element; any other element throws.
        if (scoringElement != ScoringElement.ADJUSTED_TIME)
            throw new IllegalArgumentException("Bernard Cup is scored by handicap-adjusted finish time");

        return new BernardCupScoringPolicy();
    }

    // ***************************************************** //
    // instance data
    // ***************************************************** //

    protected BernardCupHandicapFormula scoringFormula;

    // ***************************************************** //
    // constructors
    // ***************************************************** //

    public BernardCupScoringPolicy() {
        super(ScoringElement.ADJUSTED_TIME);
    }

    // ***************************************************** //
    // public access methods
    // ***************************************************** //

    protected RaceTime computeAdjustedTime(RaceTime actualTime, RaceClass<?> ageClass) {
        return scoringFormula.computeAdjustedTime(actualTime, ageClass);
    }

    @Override
    protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult,
                                       List<RaceStartResult> starts) {
        super.computeSeriesTotals(category, seriesResult, starts);
        // Non-finishers keep the superclass totals untouched; only finishers get an adjusted time.
        if (seriesResult.isFinisher()) {
            // Reads the total time the superclass has just computed, so the super call must come
            // first.
            RaceTime actualTime = seriesResult.getTime();
            RaceClass<?> ageClass = getRacerAgeClass(seriesResult);
            
            // Needs scoringFormula to be set, which setResultsData ensures through
            // initHandicapComputationFactors.
            seriesResult.setAdjustedTime(computeAdjustedTime(actualTime, ageClass));
            seriesResult.clearPoints();
        }
    }

    @Override
    public void configureOptions(ScoringPolicySpecification policySpec) {
        // A missing parameter reads as the automatic name.
        String formulaName = (String) policySpec.getParameter(PARM_FORMULA_NAME, DEFAULT_FORMULA_NAME);

        if (!formulaName.equals(DEFAULT_FORMULA_NAME))
            setScoringFormula(formulaName);
    }

    protected RaceClass<?> getRacerAgeClass(RaceSeriesResult seriesResult) {
        // For a series whose race class type is us_masters, the racer's national class serves as
        // the age class; otherwise the racer's own age class is used.
        return (RaceClassRegistry.current().getRaceClassType(getSeriesRaceClass()) == RaceClassType.us_masters)
                ? seriesResult.getRacer().getNationalClass()
                : seriesResult.getRacer().getAgeClass();
    }

    @Override
    protected String getScoringElementDescription(ScoringElement aScoringElement) {
        // Dereferences scoringFormula, so a formula must be chosen before a description is asked
        // for.
        return "age-adjusted total time (" + scoringFormula.description + ")";
    }

    protected void initHandicapComputationFactors() {
        if (scoringFormula == null) {
            // formulaForSeries throws for race type mixes or age ranges it does not cover, so
            // setting results data fails for such a series when no formula was named.
            setScoringFormula(BernardCupHandicapFormula.formulaForSeries(getResultsData().getRaceSeries()));
        }
    }

    @Override
    public String name() {
        return "BernardCup";
    }

    protected void setResultsData(BasicRaceSeriesResultsOrganizer seriesResultsData) {
        super.setResultsData(seriesResultsData);
        // Results data must be stored first, because the automatic formula choice reads the race
        // series from them.
        initHandicapComputationFactors();
    }

    protected void setScoringFormula(BernardCupHandicapFormula scoringFormula) {
        this.scoringFormula = scoringFormula;
    }

    public void setScoringFormula(String formulaName) {
        BernardCupHandicapFormula scoringFormula = BernardCupHandicapFormula.formulaForName(formulaName);
        // Rejects names that formulaForName does not resolve.
        if (scoringFormula == null)
            throw new IllegalArgumentException("Unknown Bernard Cup scoring formula name: " + formulaName);

        setScoringFormula(scoringFormula);
    }

}
