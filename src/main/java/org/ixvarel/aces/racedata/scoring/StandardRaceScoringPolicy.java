/*
 * Ranks one race's entries by time within each standings category, giving World Cup points by
 * position and race points relative to a winning time. computeStandings loads race type, F value
 * and points factory from the race, then sorts and positions each category list, then writes the F
 * value back to the organizer. The race points calculator is built lazily from the first
 * positioned finisher's time and reset around every list. As a result, each category list gets its
 * own baseline, and so does each men's group when a nationals course is split.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.NationalClassGroup;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RacePoints;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.WorldCupPoints;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;

public class StandardRaceScoringPolicy 
       extends BasicScoringPolicy implements RaceStandingsScoringPolicy {
  public static StandardRaceScoringPolicy forRaceResult(RaceResult aRaceResult) {
    // Both factories load race type, F value and points factory up front, so getFValue and
    // toString work before computeStandings runs.
    StandardRaceScoringPolicy scoringPolicy = new StandardRaceScoringPolicy();
    scoringPolicy.initRaceValues(aRaceResult);
    return (scoringPolicy);
  }

	  public static StandardRaceScoringPolicy forRace(RaceDescriptor raceSpec) {
	    StandardRaceScoringPolicy scoringPolicy = new StandardRaceScoringPolicy();
	    scoringPolicy.initRaceValues(raceSpec);
	    return (scoringPolicy);
	  }
	
	  private RaceResultOrganizer resultsData;
	
	  private RaceType raceType;
	  private int fValue;
	  private WorldCupPointsFactory pointsFactory;
	
	  /**
	   * Holds the calculator for the list currently being positioned; it is null between lists.
	   */
	  private RacePointsCalculator rpc;
	
	  protected StandardRaceScoringPolicy() {
	    super(ScoringElement.TIME);
	  }
	
	  protected void assignFinishPosition(RacerResult racerResult, int position) {
	    super.assignFinishPosition(racerResult, position);
	    RaceTime finishTime = racerResult.getTime();
	    // The first result positioned after a reset supplies the winning time; because lists are
	    // sorted first and only finishers qualify, that is the list's leading finisher.
	    if (rpc == null) rpc = constructRacePointsCalculator(finishTime);
	    racerResult.setPoints(pointsFactory.forPosition(position));
	    racerResult.setRacePoints(rpc.computeRacePoints(finishTime));
	  }
	
	  protected void assignFinishPosition(ScoringResult aResult, int position) {
	    // The base class calls these ScoringResult hooks; each one casts its argument and forwards
	    // to the RacerResult version.
	    assignFinishPosition((RacerResult) aResult, position);
	  }
	  
	  protected void assignTie(RacerResult racerResult, RacerResult previousResult) {
	    super.assignTie(racerResult, previousResult);
	    // A tied racer takes the earlier racer's World Cup points and race points instead of
	    // points for its own position.
	    racerResult.setPoints(previousResult.getPoints());
	    racerResult.setRacePoints(previousResult.getRacePoints());
	  }
	
	  protected void assignTie(ScoringResult aResult, ScoringResult previousResult) {
	    assignTie((RacerResult) aResult, (RacerResult) previousResult);
	  }
	  
	  protected void clearFinishPosition(RacerResult racerResult) {
	    racerResult.clearFinishStatistics();
	  }
	
	  protected void computeFinishStatistics() {
	    for (StandingsCategory category : resultsData.getCategories()) {
	      CategoryResultsList<RaceEntryResult> categoryResultsList =
	          resultsData.getCategoryResults(category);
	      if (categoryResultsList != null)
	        computeFinishStatistics(category, categoryResultsList);
	    }
	  }
	  
	  protected void computeFinishStatistics(List<RaceEntryResult> categoryResultsList) {
	    // Resetting before and after keeps one list's winning time from leaking into the next
	    // list's race points.
	    rpc = null;
	    assignFinishPositions(categoryResultsList);
	    rpc = null;
	  }
	 
	  protected void computeFinishStatistics(StandingsCategory category,
	                                         List<RaceEntryResult> categoryResultsList) {
	    // Sorting happens before the group split, and the sublists are filled in iteration order,
	    // so both groups stay in finish order.
	    sortResults(categoryResultsList);
	    if (category == Gender.MEN &&
	        RaceStandings.isNationalsCourseSplitWithSeparateGroupDMensCourse(resultsData.getRaceResult())) {
	      computeFinishStatisticsForMenWithSpecialGroupDHandling(categoryResultsList);
	      return;
	    }
	    computeFinishStatistics(categoryResultsList);
	  }
	  
	  protected void computeFinishStatisticsForMenWithSpecialGroupDHandling(List<RaceEntryResult> categoryResultsList) {
	    List<RaceEntryResult> groupABMen = new ArrayList<RaceEntryResult>();
	    List<RaceEntryResult> groupDMen = new ArrayList<RaceEntryResult>();
	    for (RaceEntryResult racerResult : categoryResultsList) {
	      // The race class group must be a NationalClassGroup, or this cast throws.
	      NationalClassGroup<?> group = 
	          (NationalClassGroup<?>) racerResult.getRaceClass().getGroup();
	      if (group.isGroupD())
	        groupDMen.add(racerResult);
	      else
	        groupABMen.add(racerResult);
	    }
	    // assign positions to groups A+B+[nonfinisher], GroupD+[nonfinisher] separately
	    computeFinishStatistics(groupABMen);
	    computeFinishStatistics(groupDMen);
	    // assign position 0-GroupD position to GroupD finishers 
	    for (RaceEntryResult racerResult : groupDMen) {
	      if (racerResult.isFinisher()) {
	        racerResult.setPosition(0 - racerResult.getPosition());
	        racerResult.setPoints(pointsFactory.zero());
	        racerResult.setRacePoints(RacePoints.ZERO);
	      }
	    }
	  }
	  
	  /**
	   * Nothing is sorted here, so the list should already be in finish order. The first finisher
	   * met sets the baseline, and non-finishers get null race points.
	   */
	  public void computeRacePoints(List<RaceEntryResult> categoryResultsList) {
	    rpc = null;
	    for (RaceEntryResult racerResult : categoryResultsList) {
	      if (racerResult.isFinisher()) {
	        RaceTime finishTime = racerResult.getTime();
	        if (rpc == null) {
	          rpc = constructRacePointsCalculator(finishTime);
	        }
	        racerResult.setRacePoints(rpc.computeRacePoints(finishTime));
	      } else {
	        racerResult.setRacePoints(null);
	      }
	    }
	    rpc = null;
	  }
	  
	  public void computeStandings(RaceResultOrganizer raceResultsData) {
	    resultsData = raceResultsData;
	    // Race values are reloaded from the organizer's race, replacing any values set by a
	    // factory.
	    initRaceValues(resultsData.getRaceResult());
	    computeFinishStatistics();
	    resultsData.setFValue(fValue);
	  }
	  
	  protected RacePointsCalculator constructRacePointsCalculator(RaceTime winningTime) {
	    return (new RacePointsCalculator(raceType, fValue, winningTime));
	  }
	  
	  public void configureOptions(ScoringPolicySpecification policySpec) {
	    // nothing to configure
	  }
	  
	  public String description() {
	    return ("total time");
	  }
	  
	  public int getFValue() { return (fValue); }
	  
	  protected void initRaceValues(RaceDescriptor aRace) {
	    raceType = aRace.getType();
	    // The F factor depends on both discipline and season.
	    fValue = RacePoints.getFFactor(raceType, aRace.getSeason());
	    pointsFactory = WorldCupPoints.getFactory(aRace.getWorldCupPointsType());
	  }
	  
	  protected boolean isQualifiedForFinishPosition(RacerResult racerResult) {
	    // Only finishers receive positions; non-finishers go through clearFinishPosition instead.
	    return (racerResult.isFinisher());
	  }

	  public String name() {
	    return ("Standard");
	  }
	
	  /**
	   * pointsFactory must already be set by initRaceValues, which both factories call.
	   */
	  public String toString() {
	    return (
	        String.format("%s<%s, %s F=%s, %s>",
	                      this.getClass().getSimpleName(), 
	                      this.getScoringElement().name(),
	                      raceType, fValue, pointsFactory.scoringType().formulaId));
	  }
}
