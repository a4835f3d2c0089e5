package org.ixvarel.aces.racedata.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A race result holds the racer results together with the race metadata, the computed
 * summary statistics for the race (such as the number of competitors or the number of finishers),
 * and the associated F value.
 */
public class RaceResult extends RaceDescriptor implements Cloneable {

  /**
   * Marks that no F value has been set yet.
   */
  public static final int UNKNOWN_F_VALUE = -1;

  private List<RacerResult> racerResultsList;
  private RaceSummaryStatistics summaryStatistics;
  private int fValue;

  /**
   * Statistics stay null until computed. The count getters and clearRaceStatistics dereference
   * them, so compute first.
   */
  public RaceResult(RaceDescriptor aRaceDescriptor, List<RacerResult> resultsList) {
    super(aRaceDescriptor);
    // Stored by reference, so removeNonStarters also changes the caller's list.
    racerResultsList = resultsList;
    // Initialize these but leave them empty for later initialization
    fValue = UNKNOWN_F_VALUE;
    summaryStatistics = null;
  }

  // Alternative constructor that checks the given counts against the results
  public RaceResult(RaceDescriptor aRaceDescriptor, List<RacerResult> resultsList,
                    int nCompetitors, int nFinishers, int fValue) {
    super(aRaceDescriptor);
    racerResultsList = resultsList;
    this.fValue = fValue;
    // Go ahead and compute the race statistics immediately, otherwise the consistency checks fail
    computeRaceStatistics();
    if (getNumberOfCompetitors() != nCompetitors) {
      throw new IllegalArgumentException("Inconsistent number of competitors: "
              + nCompetitors + " specified but " + getNumberOfCompetitors()
              + " computed from results");
    }
    if (getNumberOfFinishers() != nFinishers) {
      throw new IllegalArgumentException("Inconsistent number of finishers: "
              + nFinishers + " specified but " + getNumberOfFinishers()
              + " computed from results");
    }
  }

  // Alternative constructor that does no validation, so that an "invalid" RaceResult
  // object can be created
  protected RaceResult(RaceDescriptor aRaceDescriptor, List<RacerResult> resultsList,
                       RaceSummaryStatistics summaryStatistics, int fValue) {
    super(aRaceDescriptor);
    racerResultsList = resultsList;
    this.fValue = fValue;
    this.summaryStatistics = summaryStatistics;
  }

  public void clearFinishStatistics() {
    for (RacerResult racerResult : racerResultsList) {
      racerResult.clearFinishStatistics();
    }
  }

  public void clearRaceStatistics() {
    summaryStatistics.clear();
  }

  // Return a "shallow" RaceResult copy with a copied list of RacerResult objects
  @Override
  public Object clone() {
    // Uses the unvalidated constructor so nothing is recomputed. The list is copied, but the
    // RacerResult objects are shared.
    RaceResult copy = new RaceResult(this, copyRacerResults(), null, fValue);
    if (summaryStatistics != null) {
      // Just in case this is really an invalid RaceResult starting point
      copy.summaryStatistics = summaryStatistics.copy();
    }
    return copy;
  }

  public List<RacerResult> copyRacerResults() {
    return new ArrayList<RacerResult>(racerResultsList);
  }

  @Override
  public RaceResult copy() {
    return (RaceResult) clone();
  }

  protected void computeRaceStatistics() {
    summaryStatistics = new RaceSummaryStatistics();
    summaryStatistics.computeStatistics(this);
  }

  public int getFValue() {
    return fValue;
  }

  public int getNumberOfCompetitors() {
    return summaryStatistics.getNumberOfCompetitors();
  }

  public int getNumberOfCompetitors(Gender gender) {
    return summaryStatistics.getNumberOfCompetitors(gender);
  }

  public int getNumberOfFinishers() {
    // Finishers are counted as qualifiers.
    return summaryStatistics.getNumberOfQualifiers();
  }

  public int getNumberOfFinishers(Gender gender) {
    return summaryStatistics.getNumberOfQualifiers(gender);
  }

  public List<RacerResult> getRacerResults() {
    // Read-only view that reflects later changes to the list.
    return Collections.unmodifiableList(racerResultsList);
  }

  public RaceSummaryStatistics getSummaryStatistics() {
    return summaryStatistics;
  }

  /**
   * Existing statistics are kept even when the reordered results differ. Call
   * recomputeRaceStatistics to refresh them.
   */
  public void installStandings(int fValue, List<RacerResult> reorderedResults) {
    setFValue(fValue);
    this.racerResultsList = reorderedResults;
    // Compute the statistics only if they have not been computed yet
    if (summaryStatistics == null) {
      computeRaceStatistics();
    }
  }

  public int removeNonStarters() {
    int nRacersTotal = racerResultsList.size();
    // Needs a modifiable list. For example, 60 entries with 57 starters returns 3. Statistics are
    // not recomputed.
    racerResultsList.removeIf(racerResult -> !racerResult.isStarter());
    int nStarters = racerResultsList.size();
    int numDNS = nRacersTotal - nStarters;
    return numDNS;
  }

  public void recomputeRaceStatistics() {
    computeRaceStatistics();
  }

  public void setFValue(int fValue) {
    this.fValue = fValue;
  }

  /////////////////////////////////////////////////////////////////////////
  // String representations

  @Override
  public String toString() {
    return String.format("%s {%s, %s, %s, %s competitors}",
            getClass().getSimpleName(),
            raceId.toReferenceString(), getRaceClassClass().getSimpleName(), getCourseArrangement().name(),
            racerResultsList.size());
  }
}
