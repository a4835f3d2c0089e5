/*
 * Defines named age-handicap formulas for Bernard Cup scoring, each a per-class percentage cut
 * applied to a racer's actual time. A formula holds an age range of 5 or 10 years and an age
 * factor, and its constructor binds, through a reflective action, the index method that matches
 * the range. computeAdjustedTime turns an age class into an index with that action and multiplies
 * the time by one minus factor times index. formulaForSeries picks a constant from a series' race
 * types and from the age range of its race class.
 */
package org.ixvarel.aces.racedata.scoring;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.InstanceMethodAction;
import com.valrono.javax.lang.ClassX;
import com.valrono.javax.lang.ConstantValueWithDescription;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RaceType;

/**
 * Age handicap formulas for Bernard Cup scoring: a percentage time reduction
 * per age class, depending on the age class range and the race type.
 */
public class BernardCupHandicapFormula extends ConstantValueWithDescription<BernardCupHandicapFormula> {

    /**
     * Class token passed to the inherited constant lookups in getConstant and values, and used as
     * the target of the reflective method lookups below.
     */
    private static final Class<BernardCupHandicapFormula> THIS_CLASS = BernardCupHandicapFormula.class;

    /**
     * Sentinel that both index methods answer for an age class outside the handicapped range;
     * computeAdjustedTime tests for it before doing any arithmetic.
     */
    protected static final int UNSCORED_AGE_CLASS_INDEX = -1;
    /**
     * Fixed time answered in place of a computed one when the age class is unscored.
     */
    protected static final RaceTime UNSCORED_AGE_CLASS_ADJUSTED_TIME = RaceTime.fromString("999:00.00");
    /**
     * Age range values that getComputeAgeClassIndexMethod and formulaForSeries switch on; any
     * other range is rejected.
     */
    public static final int FIVE_YEAR_AGE_RANGE = 5;
    public static final int TEN_YEAR_AGE_RANGE = 10;
    
    /**
     * Both index methods take a single RaceClass, so one parameter list serves both lookups.
     */
    protected static final Class<?>[] COMPUTE_AGE_CLASS_INDEX_PARM_TYPES = {RaceClass.class};
    
    // Looked up before the constants below, whose constructors need these methods
    protected static final Method COMPUTE_AGE_CLASS_INDEX_FIVE_YEAR_METHOD =
            ClassX.getMethodOrNull(THIS_CLASS, "computeAgeClassIndex5YearClasses", COMPUTE_AGE_CLASS_INDEX_PARM_TYPES);
    protected static final Method COMPUTE_AGE_CLASS_INDEX_TEN_YEAR_METHOD =
            ClassX.getMethodOrNull(THIS_CLASS, "computeAgeClassIndex10YearClasses", COMPUTE_AGE_CLASS_INDEX_PARM_TYPES);

    // ***************************************************** //
    // Constant Definitions
    // ***************************************************** //

    public static final BernardCupHandicapFormula TEN_YEAR_AGE_CLASS_GS_FORMULA = new BernardCupHandicapFormula(
            "TenYearClassesGSFormula", "5% time reduction per 10-year age class", TEN_YEAR_AGE_RANGE, 0.05f);
    /**
     * The factor applies per index step: with 0.06, an index of 2 gives a 12% cut.
     */
    public static final BernardCupHandicapFormula TEN_YEAR_AGE_CLASS_SL_FORMULA = new BernardCupHandicapFormula(
            "TenYearClassesSLFormula", "6% time reduction per 10-year age class", TEN_YEAR_AGE_RANGE, 0.06f);
    /**
     * Triple-combined uses the same 2.5% factor as five-year GS, but under its own name.
     */
    public static final BernardCupHandicapFormula FIVE_YEAR_AGE_CLASS_TRIPLE_COMBINED_FORMULA = new BernardCupHandicapFormula(
            "FiveYearClassesTripleCombinedFormula", "2.5% time reduction per 5-year age class", FIVE_YEAR_AGE_RANGE, 0.025f);
    public static final BernardCupHandicapFormula FIVE_YEAR_AGE_CLASS_GS_FORMULA = new BernardCupHandicapFormula(
            "FiveYearClassesGSFormula", "2.5% time reduction per 5-year age class", FIVE_YEAR_AGE_RANGE, 0.025f);
    public static final BernardCupHandicapFormula FIVE_YEAR_AGE_CLASS_SL_FORMULA = new BernardCupHandicapFormula(
            "FiveYearClassesSLFormula", "3% time reduction per 5-year age class", FIVE_YEAR_AGE_RANGE, 0.03f);

    // ***************************************************** //
    // Constant Factories
    // ***************************************************** //

    public static BernardCupHandicapFormula defineConstant(String name, String description, int ageClassAgeRange,
            float ageFactor) {
        // Reuses a constant already known under this name, so a repeated definition keeps the
        // first one's range and factor and ignores the new arguments.
        BernardCupHandicapFormula existingConstant = getConstant(name);
        if (existingConstant != null)
            return existingConstant;

        // A new name builds a fresh constant, and its range must be 5 or 10 or the constructor
        // throws.
        return new BernardCupHandicapFormula(name, description, ageClassAgeRange, ageFactor);
    }

    /**
     * Looks up by constant name; BernardCupScoringPolicy.setScoringFormula treats a null answer as
     * an unknown name.
     */
    public static BernardCupHandicapFormula formulaForName(String formulaName) {
        return getConstant(formulaName);
    }

    public static BernardCupHandicapFormula formulaForSeries(RaceSeries raceSeries) {
        // Collects the distinct race types of the series, so repeated races of one type count
        // once.
        Set<RaceType> raceTypes = new HashSet<RaceType>();
        for (RaceIdentifier race : raceSeries.getRaces()) {
            raceTypes.add(race.getType());
        }

        // A single type is its own basis, while SG with GS, or SG with GS and SL, are scored on
        // the GS basis; any other mix, such as GS with SL alone, leaves the basis null.
        int nRaceTypes = raceTypes.size();
        RaceType raceTypeBasis = null;
        if (nRaceTypes == 1)
            raceTypeBasis = raceTypes.iterator().next();
        else if ((nRaceTypes == 3 &&
                  raceTypes.contains(RaceType.SG) &&
                  raceTypes.contains(RaceType.GS) &&
                  raceTypes.contains(RaceType.SL))
                 ||
                 (nRaceTypes == 2 &&
                  raceTypes.contains(RaceType.SG) &&
                  raceTypes.contains(RaceType.GS)))
            raceTypeBasis = RaceType.GS;

        if (raceTypeBasis == null)
            throw new IllegalArgumentException("Bernard Cup scoring formula not defined for this race series");

        // The age range comes from the registry entry for the series' race class class; for
        // example, a 5-year range with a GS basis answers the five-year GS formula.
        Class<? extends RaceClass<?>> ageClassClass = raceSeries.getRaceClassClass();
        int ageClassAgeRange = RaceClassRegistry.current().getAgeRange(ageClassClass);
        switch (ageClassAgeRange) {
        case FIVE_YEAR_AGE_RANGE:
            if (raceTypeBasis == RaceType.GS)
                return FIVE_YEAR_AGE_CLASS_GS_FORMULA;
            else if (raceTypeBasis == RaceType.SL)
                return FIVE_YEAR_AGE_CLASS_SL_FORMULA;
            // A basis other than GS or SL, such as a series of SG races only, breaks out to the
            // exception below.
            break;

        case TEN_YEAR_AGE_RANGE:
            if (raceTypeBasis == RaceType.GS)
                return TEN_YEAR_AGE_CLASS_GS_FORMULA;
            else if (raceTypeBasis == RaceType.SL)
                return TEN_YEAR_AGE_CLASS_SL_FORMULA;
            break;
            
        // Ranges other than 5 and 10 also reach the exception.
        default:
            break;
        }

        throw new IllegalArgumentException("Bernard Cup scoring formula not defined for " + ageClassClass);
    }
    
    /**
     * Maps an age range to the index method that the constructor binds; an unsupported range
     * throws, so no constant can be built with one.
     */
    protected static Method getComputeAgeClassIndexMethod(int ageClassAgeRange) {
        Method computeAgeClassIndexMethod = null;
        
        switch (ageClassAgeRange) {
        case FIVE_YEAR_AGE_RANGE:
            computeAgeClassIndexMethod = COMPUTE_AGE_CLASS_INDEX_FIVE_YEAR_METHOD;
            break;
            
        case TEN_YEAR_AGE_RANGE:
            computeAgeClassIndexMethod = COMPUTE_AGE_CLASS_INDEX_TEN_YEAR_METHOD;
            break;
            
        default:
            throw new IllegalArgumentException("Unsupported race class age range: " + ageClassAgeRange);
        }

        return computeAgeClassIndexMethod;
    }

    public static BernardCupHandicapFormula getConstant(int ordinalValue) {
        return (BernardCupHandicapFormula) getConstant(ordinalValue, THIS_CLASS);
    }

    public static BernardCupHandicapFormula getConstant(String name) {
        return (BernardCupHandicapFormula) getConstant(name, THIS_CLASS);
    }

    public static List<BernardCupHandicapFormula> values() {
        return values(THIS_CLASS);
    }

    // ***************************************************** //
    // instance data
    // ***************************************************** //

    protected final int ageClassAgeRange;
    /**
     * Fractional time cut per age class index step, such as 0.025 for 2.5%.
     */
    protected final float ageFactor;
    
    /**
     * Bound once per constant to the index method for its range, so computeAgeClassIndex need not
     * switch on the range.
     */
    protected final EvaluableAction computeAgeClassIndexAction;

    // ***************************************************** //
    // constructors
    // ***************************************************** //

    protected BernardCupHandicapFormula(String name, String description,
                                        Class<? extends RaceClass<?>> raceClassClass,
                                        float ageFactor) {
        // Derives the age range from the registry for the given race class class, then delegates.
        this(name, description, RaceClassRegistry.current().getAgeRange(raceClassClass), ageFactor);
    }

    protected BernardCupHandicapFormula(String name, String description, int ageClassAgeRange, float ageFactor) {
        super(name, description);

        this.ageClassAgeRange = ageClassAgeRange;
        this.ageFactor = ageFactor;
        
        // Binds this instance as the receiver of the chosen index method; computeAgeClassIndex
        // later evaluates it with an age class.
        this.computeAgeClassIndexAction = new InstanceMethodAction(this,
                                                                   getComputeAgeClassIndexMethod(ageClassAgeRange),
                                                                   null,
                                                                   InstanceMethodAction.DEFAULT_HANDLER);
    }

    // ***************************************************** //
    // public access methods
    // ***************************************************** //

    public RaceTime computeAdjustedTime(RaceTime actualTime, RaceClass<?> ageClass) {
        // Example: the ten-year GS formula (0.05) with an age class starting at 45 gives index
        // 45/10-2 = 2, so a time of 100.0 becomes 100.0 × (1 - 0.10) = 90.0.
        int ageClassIndex = computeAgeClassIndex(ageClass);
        if (ageClassIndex == UNSCORED_AGE_CLASS_INDEX)
            return UNSCORED_AGE_CLASS_ADJUSTED_TIME;

        // Float arithmetic, so the adjusted value carries float rounding before it is converted
        // back to a RaceTime.
        float bcTime = actualTime.floatValue() * (1.0f - ageFactor * ageClassIndex);

        return RaceTime.fromFloat(bcTime);
    }
    
    protected int computeAgeClassIndex(RaceClass<?> ageClass) {
        // Evaluates the bound action and unboxes the Integer that the index method returns.
        return (Integer) computeAgeClassIndexAction.evaluate(ageClass);
    }
    
    /**
     * The index is the class number minus one: class 1 gets 0 and no cut, class 3 gets 2, and
     * numbers below 1 are unscored.
     */
    public int computeAgeClassIndex5YearClasses(RaceClass<?> ageClass) {
        int ageClassNumber = ageClass.getClassNumber();
        if (ageClassNumber < 1)
            return UNSCORED_AGE_CLASS_INDEX;
        
        return ageClassNumber - 1;   
    }
    
    /**
     * The index counts decades past 20 using integer division: 20 to 29 give 0, 45 gives 2 and 70
     * gives 5, while start ages below 20 are unscored.
     */
    public int computeAgeClassIndex10YearClasses(RaceClass<?> ageClass) {
        int ageClassStartAge = ageClass.startAge;
        if (ageClassStartAge < 20)
            return UNSCORED_AGE_CLASS_INDEX;
        
        return ageClassStartAge / 10 - 2;   
    }
}
