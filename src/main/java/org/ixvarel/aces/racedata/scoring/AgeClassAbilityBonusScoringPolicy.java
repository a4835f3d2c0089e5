package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RacePoints;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.WorldCupPoints;
import org.ixvarel.aces.racedata.models.WorldCupPoints15;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;

/**
 * Standings policy which builds on the standard series scoring policy with the
 * following modification to handle "age class ability bonus scoring".  In that 
 * policy, a WC point-type score is awarded in each racer's age class for each 
 * race in which the racer has a result in the corresponding (men's or women's)
 * ability class.  This would be the points for 2nd place by default.
 * <p/>
 * By default, the ability classes are removed from the reported standings and
 * the ability class starts and finishes are added to the age class totals.
 * A boolean policy parameter can be specified to indicate if the ability classes
 * should be included in the standings reported for a series with this policy.
 * @see StandardSeriesScoringPolicy
 * @see SeriesStandingsScoringPolicy
 * @see WorldCupPoints
 */
public class AgeClassAbilityBonusScoringPolicy extends StandardSeriesScoringPolicy {
	
	
	////////////////////
	//
	//  CONSTANTS
	//
	////////////////////
	
	/**
	 * Points factory used for default ability bonus points.
	 */
	public static final WorldCupPointsFactory DEFAULT_POINTS_FACTORY = WorldCupPoints15.FACTORY;
	
	/**
	 * The default points earned in an age class for a result in the 
	 * age class's corresponding ability class (the points for 2nd place).
	 */
	public static final WorldCupPoints<?> DEFAULT_AGE_CLASS_ABILITY_SCORE = DEFAULT_POINTS_FACTORY.forPosition(2);

	/**
	 * True if (LMS) series standings include open category results.
	 */
	public static final boolean DEFAULT_INCLUDE_ABILITY_CLASSES = false;
		
	/**
	 * Name of RaceStandingsOrganizer operating parameter used to specify the 
	 * number of points earned in an age class for an ability class finish.
	 */
	public static final String PARM_BONUS_VALUE = "bonusValue";
	

	/**
	 * Name of RaceStandingsOrganizer operating parameter used to indicate
	 * if the ability classes should be included in the series standings 
	 * reported for (e.g. LMS) series with this policy.
	 */
	public static final String PARM_INCLUDE_ABILITY_CLASSES = "includeAbilityClasses";
	
	/**
	 * The bonus result for the default age class ability score.
	 */
	protected static final RaceStartResult DEFAULT_AGE_CLASS_ABILITY_SCORE_RESULT = constructAgeClassAbilityBonusResult(DEFAULT_AGE_CLASS_ABILITY_SCORE);

	
	///////////////////
	//
	//  FIELDS
	//
	///////////////////

	/**
	 * The points factory to use in reconstructing points scores.
	 */
	protected WorldCupPointsFactory pointsFactory;

	/**
	 * The (default) ability bonus result for an age class for an ability class
	 * finish at an eligible race.
	 */
	protected RaceStartResult ageClassAbilityBonusResult;
	

	/**
	 * True if ability classes are to be included in the report for a series 
	 * with this policy.
	 */
	protected boolean includeAbilityClasses;
	
	
	/**
	 * Ability class type for Men's categories (specialized for Men's class in this instance).
	 * Instantiated in <code>setResultsData()</code>.
	 */
	protected RaceClass<?> mensAbilityClass;
	
	/**
	 * Ability class type for Women's categories (specialized for Women's class in this instance).
	 * Instantiated in <code>setResultsData()</code>.
	 */
	protected RaceClass<?> womensAbilityClass;
	
	
	///////////////////
	//
	//  INITIALIZATION
	//
	///////////////////
	
	/**
	 * Constructs a default (racer's) race result "sham" for specified points score.
	 * Times are set to zero and places are set to the default special (non-) marker.
	 * @param ageClassAbilityScore the points score earned in age class by ability class finish.
	 * @return the default start result
	 */
	protected static RaceStartResult constructAgeClassAbilityBonusResult(WorldCupPoints<?> ageClassAbilityScore) {
		// This runs during static initialization to build DEFAULT_AGE_CLASS_ABILITY_SCORE_RESULT,
		// so it may only use constants declared above that field. Zero time and zero race points
		// mean that only the WC points of the result carry the bonus.
		return new RaceStartResult(RaceTime.ZERO, -999, ageClassAbilityScore, RacePoints.ZERO);
	}
	
	/**
	 * Factory method for ability bonus parameter to set implied points value 
	 * for age class on ability class finish at eligible (points award) race.
	 * @param bonusValue the number of points
	 * @return the specified parm spec
	 */
	public static ParameterSpecification createBonusValueParmSpec(int bonusValue) {
		return new ParameterSpecification(PARM_BONUS_VALUE, "Bonus points", 
										  "Points awarded in age class for an ability class finish",  ParameterType.INTEGER, true,  new Integer(bonusValue));
  	}
	

	/**
	 * Factory method for parameter which indicates if ability class results should
	 * be included in series standings reported for organization by this policy.
	 * @param includeAbilityClass true if ability classes are to be included, otherwise false
	 * @return the specified parm spec
	 */
	public static ParameterSpecification createIncludeAbilityClassesParmSpec(boolean includeAbilityClass) {
		return new ParameterSpecification(PARM_INCLUDE_ABILITY_CLASSES, "include ability classes in standings", 
										  "Include ability class standings in results report", 
										  ParameterType.BOOLEAN, true,  new Boolean(includeAbilityClass));
  	}
	
	
	/**
	 * Factory method for creating new policies with default setting.
	 * @return the created policy
	 */
	public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
		// The constructor throws IllegalArgumentException unless scoringElement is POINTS, so this
		// factory only works for WC points scoring.
		return new AgeClassAbilityBonusScoringPolicy(scoringElement, DEFAULT_POINTS_FACTORY, DEFAULT_AGE_CLASS_ABILITY_SCORE, 
													 DEFAULT_INCLUDE_ABILITY_CLASSES, false, false);
	}

	
	/**
	 * Creates new policy with default values.
	 */
	public AgeClassAbilityBonusScoringPolicy() {
		this(DEFAULT_POINTS_FACTORY, DEFAULT_AGE_CLASS_ABILITY_SCORE, DEFAULT_INCLUDE_ABILITY_CLASSES);
	}


	/**
	 * Creates new policy with points earned value of specified points factory.
	 * @param pointsFactory the series points factory
	 * @param ageClassAbilityScore the score for an age class finish in an ability class
	 */
	public AgeClassAbilityBonusScoringPolicy(WorldCupPointsFactory pointsFactory, int ageClassAbilityScore, 
											 boolean includeAbilityClasses) {
		// The integer bonus is converted by the same factory that supplies the series points, so
		// both use one points scale.
		this(ScoringElement.POINTS, pointsFactory, pointsFactory.forPoints(ageClassAbilityScore), 
			 includeAbilityClasses, false, false);
	}

	
	/**
	 * Creates new policy with points factory and initial settings.
	 * @param pointsFactory the series points factory
	 * @param ageClassAbilityScore the score for an age class finish in an ability class
	 * @param includeAbilityClasses  true if ability class results are to be included in (e.g., LMS series) standings
	 */
	public AgeClassAbilityBonusScoringPolicy(WorldCupPointsFactory pointsFactory, WorldCupPoints<?> ageClassAbilityScore, 
			 			             		 boolean includeAbilityClasses) {
		this(ScoringElement.POINTS, pointsFactory, ageClassAbilityScore, includeAbilityClasses, 
			 false, false);
	}

	
	/**
	 * Creates new policy with points factory and initial settings.
	 * @param pointsFactory the series points factory
	 * @param ageClassAbilityScore the score for an age class finish in an ability class
	 * @param includeAbilityClasses  true if ability class results are to be included in (e.g., LMS series) standings
	 * @param mustStartAllRaces true if all starts denote eligibility to score points
	 * @param mustCompleteAllRaces true if all eligible starts must also be finishes to score points
	 */
	public AgeClassAbilityBonusScoringPolicy(WorldCupPointsFactory pointsFactory, WorldCupPoints<?> ageClassAbilityScore, 
			 			             		 boolean includeAbilityClasses, boolean mustStartAllRaces, boolean mustCompleteAllRaces) {
		this(ScoringElement.POINTS, pointsFactory, ageClassAbilityScore, includeAbilityClasses, mustStartAllRaces, mustCompleteAllRaces);
	}

	
	
	/**
	 * Creates new policy with points factory, initial settings, and scoring element.
	 * 
	 * @param scoringElement which component specified the score to be awarded
	 * @param mustStartAllRaces true if all starts denote eligibility to score points
	 * @param mustCompleteAllRaces true if all eligible starts must also be finishes to score points
	 * @throws IllegalArgumentException if actual scoring element is not WC "points"
	 */
	protected AgeClassAbilityBonusScoringPolicy(ScoringElement scoringElement, WorldCupPointsFactory pointsFactory, 
											    WorldCupPoints<?> ageClassAbilityScore, boolean includeAbilityClasses, 
											    boolean mustStartAllRaces, boolean mustCompleteAllRaces) {
		// The base class is built before the element check, so a non-POINTS element still fails
		// here, before any field of this class is set.
		super(scoringElement, mustStartAllRaces, mustCompleteAllRaces);
		if (scoringElement != ScoringElement.POINTS) {
			throw new IllegalArgumentException("Open seed bonus policy only applies for World Cup points scoring");
		}
		
		this.pointsFactory = pointsFactory;
		// A null score falls back to the shared default result, which is the 2nd-place points.
		initAgeClassAbilityBonusResult(ageClassAbilityScore);
		this.includeAbilityClasses = includeAbilityClasses;
	}

	
	
	///////////////////
	//
	//  COMPUTING STANDINGS
	//
	//////////////////
	

	/**
	 * Examines the results earned by age class riders in an ability class and sets their
	 * age class results. If the policy's boolean parm specifies to not include ability 
	 * classes in the reported (e.g. LMS) series standings, the ability class starts and
	 * finishes are added to the age class totals and the ability class is removed from
	 * the standings.
	 * Note that because this method is called after the base class completes its normal
	 * standings reporting calculations, there are no similar calculations required for 
	 * ability class riders.
	 * @param anAbilityClass the ability class to be examined
	 * @throws IllegalStateException if an age class place result is already entered (assumably for another ability class)
	 */
	@SuppressWarnings("unchecked")
	protected void allocateAgeClassPointsForAbilityClassRacers(RaceClass<?> anAbilityClass) {
		// The number of scheduled races bounds the per-race loop below. Every series result has
		// one cell per race.
		int nRaces = getResultsData().getNumberOfRaces();
		
		CategoryResultsList<RaceSeriesResult> abilityClassResultsList = getResultsData().getCategoryResults(anAbilityClass);
		// With no results for this ability class, there is nothing to allocate and nothing to
		// remove from the standings.
		if (abilityClassResultsList == null) {
			return;
		}
		
		RaceSeriesResult ageClassResults;
		RaceStartResult abilityClassStart;
		RaceClass<?> ageClass;
		
		for (RaceSeriesResult abilityClassResults : abilityClassResultsList) {
			Racer theRacer = abilityClassResults.getRacer();
			ageClass = theRacer.getAgeClass();
			
			// The age class serves as both the standings category and the race class. If the racer
			// has no age class entry yet, one is created and also added to the organizer's
			// category results.
			ageClassResults = getResultsData().findOrCreateSeriesResult(theRacer.getBib(), ageClass, ageClass);
			// A newly created entry has no points yet, so it starts at the factory's zero before
			// bonuses are added to it.
			if (ageClassResults.getPoints() == null) {
				ageClassResults.setPoints(pointsFactory.zero());
			}
			
			for (int raceIndex = 0; raceIndex < nRaces;  raceIndex++) {
				abilityClassStart = abilityClassResults.getStartResult(raceIndex);
				// A race with no ability class start earns no bonus.
				if (abilityClassStart == null) {
					continue;
				}
				
				// note default scoring allows only one value in age class
				if (ageClassResults.getStartResult(raceIndex) != null) {
					// A racer with both an age class and an ability class result in the same race
					// stops the whole computation. This also fires if the men's and women's
					// ability classes both fill the same race cell.
					throw new IllegalStateException("Age class ability bonus scoring error: age class result already stored for " 
										  + theRacer.getLastName() + "(" + ageClass.name + ") - race " + raceIndex);
				}
				
				// Every bonus cell holds the same shared result instance, so that instance must
				// never be changed.
				ageClassResults.putSpecialResult(raceIndex, ageClassAbilityBonusResult);
				// The bonus is added once per race with an ability start. For example, with a
				// bonus value of 80, ability results in 3 of 5 races add 240 to the age class
				// total.
				addPoints(ageClassResults, ageClassAbilityBonusResult.getPoints());
			}
			
			// This hook runs once per racer, after all races have been credited.
			completeAgeClassAbilityResultsUpdate(ageClassResults, abilityClassResults);
		}
		
		// If parm is false, remove ability classes from reported (e.g. LMS) series standings
		if ( !includeAbilityClasses ) {
			// The category is removed only after all of its racers have been processed.
			getResultsData().removeCategoryResults(anAbilityClass);
		}
	}
	
	
	/**
	 * Completion hook method for allocating age class points for ability class riders. 
	 * If the ability bonus policy parm specifies to not include ability classes in
	 * series standings, the ability class starts and finishes are added to the 
	 * corresponding age class totals.
	 * @param ageClassResults age class series total
	 * @param abilityClassResults ability class series total
	 */
	protected void completeAgeClassAbilityResultsUpdate(RaceSeriesResult ageClassResults, RaceSeriesResult abilityClassResults) {
		if ( !includeAbilityClasses ) {
			// The starts and finishes move to the age class only when the ability class is hidden.
			// If they were not moved, they would vanish from the report.
			ageClassResults.incrementNumberOfStarts(abilityClassResults.getNumberOfStarts());
			ageClassResults.incrementNumberOfFinishes(abilityClassResults.getNumberOfFinishes());
		}
	}
	

	@Override
	protected void computeSeriesTotals() {
		// The base totals must be complete before the bonus points are added on top of them.
		super.computeSeriesTotals();
		
		// Step 2 is to adjust the age class totals to include points for age class ability class results
		allocateAgeClassPointsForAbilityClassRacers(mensAbilityClass);
		// Men's is processed before women's. Each call removes its own class when ability classes
		// are excluded.
		allocateAgeClassPointsForAbilityClassRacers(womensAbilityClass);
	}
	
	
	
	///////////////////////////
	//
	//  Scoring Constraints and Preferences
	//
	///////////////////////////

	
	@Override
	public void configureOptions(ScoringPolicySpecification policySpec) {
		// The parameter must be an Integer, or the cast throws. A null value means the parameter
		// is absent, and the current bonus is kept.
		Integer bonusValue = (Integer)policySpec.getParameter(PARM_BONUS_VALUE);
		
		// The result is rebuilt only when the value changes, so an unchanged default keeps the
		// shared default instance.
		if ( (bonusValue != null) && (bonusValue.intValue() != ageClassAbilityBonusResult.getPoints().intValue()) ) {
			initAgeClassAbilityBonusResult(pointsFactory.forPoints(bonusValue));
		}
		Boolean includeAbilityClassesParm = (Boolean)policySpec.getParameter(PARM_INCLUDE_ABILITY_CLASSES);
		if (includeAbilityClassesParm != null) {
			includeAbilityClasses = includeAbilityClassesParm.booleanValue();
		}
	}
	

	/**
	 * Saves the specified score value in a (standard) results instance for age class
	 * ability class finishes. If specified score is <code>null</code>, the default 
	 * finish score is saved instead.
	 * @param ageClassAbilityScore the score value awarded to ability class finishers
	 */
	protected void initAgeClassAbilityBonusResult(WorldCupPoints<?> ageClassAbilityScore) {
		// The identity check against the default score reuses the shared static result instead of
		// building an equal one.
		this.ageClassAbilityBonusResult = (ageClassAbilityScore != null) && (ageClassAbilityScore != DEFAULT_AGE_CLASS_ABILITY_SCORE) ? 
					 constructAgeClassAbilityBonusResult(ageClassAbilityScore) : DEFAULT_AGE_CLASS_ABILITY_SCORE_RESULT;
	}

	

	
	///////////////////////
	//
	//  REPORTING SUPPORT
	//
	///////////////////////////


	
	@Override
	protected String getScoringQualificationDescription() {
		// The bonus note is appended to the base description rather than replacing it.
		return super.getScoringQualificationDescription() + getAbilityBonusQualificationDescription();
	}

	
	/**
	 * Returns string indicating the age class ability bonus scoring method applied for this 
	 * policy instance.
	 * @return the string " (XX bonus points awarded in age class for ability class results)", where
	 * 		   XX is the bonus points value
	 */
	protected String getAbilityBonusQualificationDescription() {
		String retVal;
		// For a bonus of 80, this gives " (80 bonus points awarded in age class for ability class
		// results)".
		retVal = String.format(" (%s bonus points awarded in age class for ability class results)", 
							   Integer.valueOf(ageClassAbilityBonusResult.getPoints().intValue()));
		return retVal;
	}

	
	/**
	 * Returns the name of the organizer type.  
	 * {@inheritDoc}
	 * @return the constant string "AgeClassAbilityBonusScoring"
	 */
	public String name() {
		return "AgeClassAbilityBonusScoring";
	}
	

	///////////////////////
	//
	//  PRESCORING SUPPORT
	//
	///////////////////////////

	/**
	 * Overridden to capture men's and women's ability class types. 
	 * {@inheritDoc}
	 */
	@Override
	protected void setResultsData(BasicRaceSeriesResultsOrganizer seriesResultsData) {
		super.setResultsData(seriesResultsData);
		Class<? extends RaceClass<?>> raceClassClass = getSeriesRaceClass();
		// The array is indexed by Gender ordinal, so it must hold an entry at both the women's and
		// the men's ordinal.
		RaceClass<?>[] abilityClasses = RaceClass.getAbilityGroupClassConstants(raceClassClass);
		if (abilityClasses == null) {
			throw new IllegalArgumentException("No ability classes defined for race class " + raceClassClass.getSimpleName());
		}
		womensAbilityClass = abilityClasses[Gender.WOMEN.ord];
		mensAbilityClass = abilityClasses[Gender.MEN.ord];
	}


}
