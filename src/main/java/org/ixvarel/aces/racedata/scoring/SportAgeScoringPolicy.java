/*
 * Scores a series by handicap-adjusted total time. The inherited totalling runs first for each
 * result. For finishers, each per-race time is then scaled by a factor that depends on age, gender
 * and the race's discipline, and the scaled times are summed into the adjusted time while points
 * are cleared. Age is measured against the season cached when results data is attached, so
 * setResultsData must run before any totals are computed.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public class SportAgeScoringPolicy extends MustFinishAllRacesScoringPolicy {
	  // SportAge handicap factor per discipline, indexed by
	  // SPORTAGE_FACTOR_INDEX_WOMEN / SPORTAGE_FACTOR_INDEX_MEN
	  private static final Map<RaceType, Float[]> SPORTAGE_FACTOR_MAP = Collections.unmodifiableMap(new HashMap<RaceType, Float[]>() {
      {
          // Index 0 holds the women's factor and index 1 the men's; only SL, GS, SG and DH have
          // entries, and SG and DH share one pair.
          put(RaceType.SL, new Float[] { new Float("0.006414"), new Float("0.005251") });
          put(RaceType.GS, new Float[] { new Float("0.004108"), new Float("0.004465") });
          put(RaceType.SG, new Float[] { new Float("0.005476"), new Float("0.00406") });
          put(RaceType.DH, new Float[] { new Float("0.005476"), new Float("0.00406") });}});
	
	  private static final int SPORTAGE_FACTOR_INDEX_WOMEN = 0;
	  private static final int SPORTAGE_FACTOR_INDEX_MEN = 1;
	
	  public static final RaceTime NONFINISHER_TIME = RaceTime.fromString("999.99");
	
	  public static SeriesStandingsScoringPolicy forElement(ScoringElement scoringElement) {
	    // Only ADJUSTED_TIME is accepted, because this policy always ranks on the handicapped
	    // time; any other element throws IllegalArgumentException.
	    if (scoringElement != ScoringElement.ADJUSTED_TIME)
	      throw new IllegalArgumentException("SportAge is scored by handicap-adjusted finish time");
	    return (new SportAgeScoringPolicy());
	  }
	
	  private SeasonIdentifier season;
	
	  public SportAgeScoringPolicy() {
	    super(ScoringElement.ADJUSTED_TIME);
	  }
	
	  protected RaceTime computeAdjustedTime(RaceTime actualTime, RaceType discipline, Gender gender, int age) {
	    // handicap applies only to ages 30 through 100
	    if ((age < 30) || (age > 100))
	      return (actualTime);
	    Float[] factors = SPORTAGE_FACTOR_MAP.get(discipline);
	    // Any gender other than WOMEN takes the men's factor.
	    float sportageFactor = ((gender == Gender.WOMEN) ? 
	                            factors[SPORTAGE_FACTOR_INDEX_WOMEN] :
	                            factors[SPORTAGE_FACTOR_INDEX_MEN]);
	    // The time shrinks by the factor once per year over 30. A 50-year-old woman in GS with
	    // 60.00 gets 60.00 × (1 − 20 × 0.004108) = 60.00 × 0.91784 ≈ 55.07, while at exactly 30
	    // the multiplier is 1.
	    float sportageTime = actualTime.floatValue() * (1.0f - (age - 30) * sportageFactor);
	    return (RaceTime.fromFloat(sportageTime));
	  }
	
	  protected RaceTime computeAdjustedTotalTime(RaceSeriesResult seriesResult, List<RaceStartResult> starts) {
	    Racer racer = seriesResult.getRacer();
	    // Age cannot be computed without a birth year, so such a racer stops scoring with a
	    // RuntimeException rather than being left unadjusted.
	    if (!racer.isBirthYearKnown())
	      throw new RuntimeException("OOPS: no DOB for racer " + racer.getName());
	    Gender gender = racer.getGender();
	    int age = racer.computeAge(season);
	    RaceSeries raceSeries = getResultsData().getRaceSeries();
	    int nRaces = raceSeries.size();
	    RaceTime adjustedTotalTime = RaceTime.ZERO;
	    // Each race is adjusted with its own discipline's factor before summing, so every index
	    // needs a start result with a time; this is reached only for results that report as
	    // finishers.
	    for (int i = 0; i < nRaces; i++) {
	      RaceType discipline = raceSeries.getRace(i).getType();
	      RaceTime actualTime = seriesResult.getStartResult(i).getTime();
	      RaceTime adjustedTime = computeAdjustedTime(actualTime, discipline, gender, age);
	      adjustedTotalTime = adjustedTotalTime.add(adjustedTime);
	    }
	    return (adjustedTotalTime);
	  }
	
	  protected void computeSeriesTotals(StandingsCategory category, RaceSeriesResult seriesResult,
	                                     List<RaceStartResult> starts) {
	    super.computeSeriesTotals(category, seriesResult, starts);
	    // Non-finishers keep the inherited totals. For finishers the adjusted total becomes the
	    // ranking figure, so their summed points are cleared.
	    if (seriesResult.isFinisher()) {
	      seriesResult.setAdjustedTime(computeAdjustedTotalTime(seriesResult, starts));
	      seriesResult.clearPoints();
	    }
	  }
	
	  /**
	   * Series whose race class type is us_masters group racers by national class; any other
	   * series class uses the racer's age class.
	   */
	  protected RaceClass<?> getRacerAgeClass(RaceSeriesResult seriesResult) {
	    return (
	            (RaceClassRegistry.current().getRaceClassType(getSeriesRaceClass())
	             == RaceClassType.us_masters) ? 
	            seriesResult.getRacer().getNationalClass() : 
	            seriesResult.getRacer().getAgeClass()
	            );
	  }
	
	  protected String getScoringElementDescription(ScoringElement aScoringElement) {
	    return ("age-adjusted total time (SportAge handicapping for 30+)");
	  }
	
	  public String name() { return ("SportAge"); }
	
	  protected void setResultsData(BasicRaceSeriesResultsOrganizer seriesResultsData) {
	    super.setResultsData(seriesResultsData);
	    // Super stores the organizer first; the season is then cached here for the age computation
	    // in computeAdjustedTotalTime.
	    season = seriesResultsData.getRaceSeries().getSeason();
	  }
}
