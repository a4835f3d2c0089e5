/*
 * Computes series standings by totalling each racer's per-race results and then ranking the
 * results per category on the configured scoring element. computeStandings first attaches the
 * organizer and caches the race count. It then totals time, World Cup points, race points,
 * Divisions Cup points and Sise Cup points over finished starts, and flags any racer who misses
 * the start or finish requirement. Finally it sorts each category and assigns positions to
 * qualified results only. Subclasses hook in by overriding the per-result totalling, the
 * descriptions or setResultsData, all of which work from the cached organizer and race count.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.DivisionsCupPoints;
import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RacePoints;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.SiseCupPoints;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.WorldCupPoints;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;

public class StandardSeriesScoringPolicy extends BasicScoringPolicy implements SeriesStandingsScoringPolicy {

	  public static final int AGE_CLASS_ABILITY_BONUS_SCORE_POSITION = -999;
	
	  /**
	   * Key for capping how many finishes count; createMaxFinishesParmSpec builds an integer
	   * parameter under this key with the given default.
	   */
	  public static final String PARM_MAX_FINISHES_TO_COUNT = "maxFinishes";
	
	  public static ParameterSpecification createMaxFinishesParmSpec(int maxFinishesToCount) {
	    return new ParameterSpecification(
	        PARM_MAX_FINISHES_TO_COUNT, "Max finishes", 
	        "Max number of finishes that count in scoring",
	        ParameterType.INTEGER, true,
	        new Integer(maxFinishesToCount));
	  }
	
	  public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
	    return (new StandardSeriesScoringPolicy(scoringElement));
	  }
	
	  /**
	   * Maps each scoring element to the text used by description and toString.
	   */
	  protected static Map<ScoringElement, String> scoringElementDescriptions =
	      Collections.unmodifiableMap(new HashMap<ScoringElement, String>() {
	        { 
	          put(ScoringElement.TIME, "total time");
	          put(ScoringElement.ADJUSTED_TIME, "handicapped total time");
	          put(ScoringElement.POINTS, "total World Cup points");
	          put(ScoringElement.RACE_POINTS, "total race points");
	          put(ScoringElement.SISE_CUP_POINTS, "total Sise Cup points");
	          put(ScoringElement.DIVISIONS_CUP_POINTS, "total Divisions Cup points");
	         }
	      });
	
	  /**
	   * These are the qualification rules checked against nRaces; setting must-finish to true also
	   * sets must-start to true.
	   */
	  private boolean mustStartAllRaces;
	  private boolean mustFinishAllRaces;
	
	  private BasicRaceSeriesResultsOrganizer resultsData;
	  /**
	   * Holds the race count cached by setResultsData; start and finish counts are compared to it
	   * exactly.
	   */
	  private int nRaces;
	
	  // BEWARE -- NOT THREAD SAFE -- assumes single-threaded use
	  
	  public StandardSeriesScoringPolicy(ScoringElement scoringElement) {
	    this(scoringElement, false, false);
	  }
	
	  public StandardSeriesScoringPolicy(ScoringElement scoringElement,
	                                     boolean mustStartAllRaces,
	                                     boolean mustFinishAllRaces) {
	    super(scoringElement);
	    // Start is set before finish so that the finish setter's implied start requirement is not
	    // overwritten: passing (false, true) turns both requirements on.
	    setMustStartAllRaces(mustStartAllRaces);
	    setMustFinishAllRaces(mustFinishAllRaces);
	  }
	
	  protected void addPoints(RaceSeriesResult seriesResult, 
	                           WorldCupPoints<?> wcPoints) {
	    // Adds one race's World Cup points to the running series total. The factory is taken from
	    // the current points, so the total keeps the same points type, and current points must
	    // already be set.
	    WorldCupPoints<?> currentPoints = seriesResult.getPoints();
	    int newPoints = currentPoints.intValue() + wcPoints.intValue();
	    WorldCupPointsFactory factory = WorldCupPoints.getFactory(currentPoints);
	    seriesResult.setPoints(factory.forPoints(newPoints));
	  }
	  
	  protected void clearFinishPosition(RacerResult racerResult) {
	    racerResult.clearPosition();
	  }
	  
	  protected void computeFinishPositions() {
	    for (StandingsCategory category : resultsData.getCategories()) {
	      CategoryResultsList<RaceSeriesResult> categoryResultsList =
	          resultsData.getCategoryResults(category);
	      if (categoryResultsList != null) 
	        computeFinishPositions(category, categoryResultsList);
	    }
	  }
	  
	  @SuppressWarnings({ "unchecked", "rawtypes" })
	  protected void computeFinishPositions(StandingsCategory category,
	                                        CategoryResultsList<RaceSeriesResult> categoryResultsList) {
	    // The raw cast lets the series list reach sortResults. Sorting by the scoring element must
	    // come before assignment so that positions follow the ranking.
	    sortResults((List) categoryResultsList);
	    assignFinishPositions(categoryResultsList);
	  }
	
	  protected void computeSeriesTotals() {
	    for (StandingsCategory category : resultsData.getCategories()) {
	      CategoryResultsList<RaceSeriesResult> categoryResultsList =
	          resultsData.getCategoryResults(category);
	      if (categoryResultsList != null) 
	        computeSeriesTotals(category, categoryResultsList);
	    }
	  }
	  
	  protected void computeSeriesTotals(StandingsCategory category, 
	                                     CategoryResultsList<RaceSeriesResult> categoryResultsList) {
	    for (RaceSeriesResult seriesResult : categoryResultsList)
	      // always call in categoy context and assign points + position in that context
	      computeSeriesTotals(seriesResult.getCategory(), seriesResult);
	  }
	
	  protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult) {
	    // Totals are computed over the result's own starts; subclasses override the three-argument
	    // form to add to or replace these totals.
	    computeSeriesTotals(category, seriesResult, seriesResult.starts());
	  }
	
	  // NOTE: category is passed for the benefit of subclass policies that need it
	  protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult,
	                                     List<RaceStartResult> starts) {
	    // Every total starts at zero, so a racer with no finishes ends with zero time and points
	    // rather than null.
	    RaceTime totalTime = RaceTime.ZERO;
	    int totalPoints = 0;
	    RacePoints totalRacePoints = RacePoints.ZERO;
	    DivisionsCupPoints totalDivisionsCupPoints = DivisionsCupPoints.ZERO;
	    SiseCupPoints totalSiseCupPoints = SiseCupPoints.ZERO;
	    for (RaceStartResult racerResult : starts) {
	      // Null entries and non-finishes add nothing to any total.
	      if ((racerResult != null) && racerResult.isFinisher()) {
	        totalTime = totalTime.add(racerResult.getTime());
	        totalPoints += racerResult.getPoints().intValue();
	        totalRacePoints = totalRacePoints.add(racerResult.getRacePoints());
	        totalDivisionsCupPoints = totalDivisionsCupPoints.add(racerResult.getDivisionsCupPoints());
	        if (racerResult.getPosition() > 0)	// not for a special (ability bonus) result
	          totalSiseCupPoints = totalSiseCupPoints.add(SiseCupPoints.forPosition(racerResult.getPosition()));
	      }
	    }
	    seriesResult.setTime(totalTime);
	    // The summed integer is rewrapped with the series' own points factory.
	    seriesResult.setPoints(getPointsFactory().forPoints(totalPoints));
	    seriesResult.setRacePoints(totalRacePoints);
	    seriesResult.setDivisionsCupPoints(totalDivisionsCupPoints);
	    seriesResult.setSiseCupPoints(totalSiseCupPoints);
	    
	    // Totals are stored even for unqualified racers; only the unqualified mark keeps them out
	    // of positions.
	    if (!isQualifiedForSeriesStandings(seriesResult))
	      markRacerAsUnqualifiedForStandings(seriesResult);
	  }
	
	  public void computeStandings(BasicRaceSeriesResultsOrganizer seriesResultsData) {
	    // Order matters. setResultsData must run first so that nRaces and any subclass-cached
	    // values are set, and totals and qualification must exist before positions are sorted on
	    // them.
	    setResultsData(seriesResultsData);
	    computeSeriesTotals();
	    computeFinishPositions();
	  }
	  
	  public void configureOptions(ScoringPolicySpecification policySpec) {
	    // nothing to configure
	  }
	
	  public String description() {
	    // For example, TIME with must-finish gives "total time across all races (must finish all
	    // races to qualify)".
	    return (
	        String.format("%s across %s", 
	                      getScoringElementDescription(getScoringElement()),
	                      getScoringQualificationDescription()));
	  }
	  
	  public String getDescription(StandingsOrganizationType organizationType) {
	    return ("Standings scoring policy: " + 
	            organizationType.description() + " - " +
	            description());
	  }
	  
	  protected BasicRaceSeriesResultsOrganizer getResultsData() { return (resultsData); }
	  
	  protected String getScoringElementDescription(ScoringElement aScoringElement) {
	    return (scoringElementDescriptions.get(aScoringElement));
	  }
	  
	  protected WorldCupPointsFactory getPointsFactory() {
	    return (resultsData.getRaceSeries().getPointsFactory());
	  }
	  
	  protected String getScoringQualificationDescription() {
	    return (
	        (
	         (mustFinishAllRaces) ?
	         "all races (must finish all races to qualify)" :
	         ((mustStartAllRaces) ? 
	           "all races (must start all races to qualify)" :
	           "all races")
	         )
	        );
	  }
	
	  protected Class<? extends RaceClass<?>> getSeriesRaceClass() {
	    return (resultsData.getRaceSeries().getRaceClassClass());
	  }
	  
	  protected boolean isQualifiedForFinishPosition(RacerResult racerResult) {
	    // Positions go only to results that totalling left qualified; the cast assumes every
	    // result here is a series result.
	    return (((RaceSeriesResult) racerResult).isQualified());
	  }
	  
	  protected boolean isQualifiedForSeriesStandings(RaceSeriesResult seriesResult) {
	    // Counts must equal nRaces exactly. In a 3-race must-finish series, a racer with 3 starts
	    // and 2 finishes passes the start check but fails the finish check.
	    if (mustStartAllRaces && (seriesResult.getNumberOfStarts() != nRaces))
	      return (false);
	    if (mustFinishAllRaces && (seriesResult.getNumberOfFinishes() != nRaces))
	      return (false);
	    return (true);
	  }
	  
	  protected void markRacerAsUnqualifiedForStandings(RaceSeriesResult seriesResult) {
	    seriesResult.markUnqualified();
	  }
	  
	  public boolean mustStartAllRaces() { return (mustStartAllRaces); }
	  
	  public boolean mustFinishAllRaces() { return (mustFinishAllRaces); }
	
	  public String name() {
	    return ("Standard");
	  }
	  
	  public void setMustFinishAllRaces(boolean mustFinishAllRaces) {
	    // Turning must-finish off leaves must-start unchanged.
	    if (mustFinishAllRaces)   // must finish implies must start
	      setMustStartAllRaces(true);
	    this.mustFinishAllRaces = mustFinishAllRaces;
	  }
	
	  public void setMustStartAllRaces(boolean mustStartAllRaces) {
	    this.mustStartAllRaces = mustStartAllRaces;
	  }
	  
	  protected void setResultsData(
	      BasicRaceSeriesResultsOrganizer seriesResultsData) {
	    // The race count is cached here for the qualification checks; subclasses extend this
	    // method to cache more.
	    resultsData = seriesResultsData;
	    nRaces = seriesResultsData.getNumberOfRaces();
	  }
	  
	  protected void sortStartResults(List<RaceStartResult> startResultsList,
	                                  ScoringElement scoringElement) {
	    // Sorting is delegated to the accessor for the given element, so start lists can be ranked
	    // on an element other than the series' own.
	    ScoringElementAccessor.forScoringElement(scoringElement).sortResults(startResultsList);
	  }
	  
	  public String toString() {
	    // This yields, for example, "StandardSeriesScoringPolicy<Standard, total time, all
	    // races>"; subclasses that override name or the element description change the inner
	    // parts.
	    return (String.format("%s<%s, %s>", 
	                          this.getClass().getSimpleName(),
	                          this.name(),
	                          this.policyDescriptionDetails()));
	  }
	  
	  protected String policyDescriptionDetails() {
	    return (
	        String.format("%s, %s",
	                      this.getScoringElementDescription(this.getScoringElement()),
	                      this.getScoringQualificationDescription()));
	  }
	
}
