/*
 * Checks each competitor in a race result against the session racer list by bib number, name and
 * age class, and sorts mismatches into two lists on top of what the superclass records. The static
 * reconcileCompetitors builds an instance and runs the inherited reconcileCompetitors, which
 * drives processCompetitors and the per-entry decision in reconcileCompetitor. Both local lists
 * exist only after initReconciliationInfo has run.
 */
package org.ixvarel.aces.tools.ui;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;

public class RaceResultReconcilationResult extends RacerListReconciliationResult
{
  private RaceResult             raceResult;
  /**
   * Entries whose name matches a registered racer in their race class, but whose bib points to a
   * different racer or to nobody.
   */
  private List<RacerResult>      inconsistentBibRacers;
  /**
   * Entries whose bib belongs to a registered racer of suitable age class but whose name matches
   * nobody in the race class.
   */
  private List<RacerResult>      maybeProblemRacers;

  // ===== Static Methods =====

  public static RaceResultReconcilationResult reconcileCompetitors(RaceResult raceResult, ToolSessionRacerList racerList)
  {
    RaceResultReconcilationResult reconciliationResult = new RaceResultReconcilationResult(raceResult, racerList);
    
    reconciliationResult.reconcileCompetitors();
    return reconciliationResult;
  }

  // ===== Constructors =====

  public RaceResultReconcilationResult(RaceResult raceResult, ToolSessionRacerList racerList)
  {
    super(racerList);
    this.raceResult = raceResult;
    // Must follow the raceResult assignment, since it reads the race class type from the result.
    initCompetitorProcessingParms(); 
  }

  // ===== Getters and Setters =====

  public List<RacerResult> getInconsistentBibRacers()
  {
    return inconsistentBibRacers;
  }

  public List<RacerResult> getMaybeProblemRacers()
  {
    return maybeProblemRacers;
  }

  public RaceResult getRaceResult()
  {
    return raceResult;
  }

  protected void initCompetitorProcessingParms()
  {
    Class<? extends RaceClass<?>> raceClassClass = raceResult.getRaceClassClass();
    
    initAbilityGroupReferences(raceClassClass);
  }

  @Override
  protected void initReconciliationInfo()
  {
    super.initReconciliationInfo();
    inconsistentBibRacers = new ArrayList<RacerResult>();
    maybeProblemRacers = new ArrayList<RacerResult>();
  }

  @Override
  public boolean hasUnreconciledRacers()
  {
    // An entry in either local list counts as unreconciled even when the superclass reports none.
    return super.hasUnreconciledRacers() || inconsistentBibRacers.size() > 0 || maybeProblemRacers.size() > 0;
  }

  // --- Instance Methods ---

  
  @Override
  protected void processCompetitors()
  {
    for (RacerResult rr : raceResult.getRacerResults())
    {
      // Every racer result must be a RaceEntryResult, or this cast throws ClassCastException.
      reconcileCompetitor((RaceEntryResult) rr);
    }
  }

  protected void reconcileCompetitor(RaceEntryResult racerResult)
  {
    
    String lastName = racerResult.getLastName();
    String firstName = racerResult.getFirstName();
    RaceClass<?> raceClass = racerResult.getRaceClass();
    // racerWithThisName is set only in the bib-match branch, which returns, so it is still null
    // when the code below is reached.
    Racer        racerWithThisName = null, registeredRacer = findRacerWithBibNumber(racerResult.getBibNumber());

    if (registeredRacer != null)
    {
      boolean hasSameName = hasSameName(registeredRacer, lastName, firstName);
      boolean hasProperAgeClass = hasSuitableAgeClass(registeredRacer, raceClass);

      if (hasSameName)
      {
        // Bib and name agree, so the entry is recorded only when the age class does not suit it; a
        // full match records nothing.
        if (!hasProperAgeClass)
        {
          recordUnregisteredRacer(racerResult);
        }
      }
      else
      {
        // Example: bib 42 is registered to Smith, Ann but the result says Jones, Bo; if a Jones,
        // Bo exists in this race class the entry goes to inconsistentBibRacers paired with that
        // Jones, otherwise to maybeProblemRacers paired with Smith when Smith's age class fits,
        // else to the unregistered racers.
        racerWithThisName = findRacerWithSameName(lastName, firstName, raceClass);
        
        if (hasProperAgeClass)
        {
          if (racerWithThisName != null)
          {
            recordInconsistentBibRacer(racerResult, racerWithThisName);
          }
          else
          {
            recordInconsistentNameRacer(racerResult, registeredRacer);
          }
        }
        else if (racerWithThisName != null)
        {
          recordInconsistentBibRacer(racerResult, racerWithThisName); 
        }
        else
        {
          recordUnregisteredRacer(racerResult);
        }
      }
      return;
    }
    // No racer holds this bib, so a same-name racer in the race class is the only possible match,
    // and finding one marks the bib as the wrong part.
    registeredRacer = racerWithThisName != null ? racerWithThisName : findRacerWithSameName(lastName, firstName, raceClass);

    if (registeredRacer != null)
    {
      recordInconsistentBibRacer(racerResult, registeredRacer);
    }
    else
    {
      recordUnregisteredRacer(racerResult);
    }
  }

  protected void recordInconsistentBibRacer(RaceEntryResult racerResult, Racer registeredRacer)
  {
    inconsistentBibRacers.add(racerResult);
    recordInconsistentRacer(racerResult, registeredRacer);
  }

  protected void recordInconsistentNameRacer(RaceEntryResult racerResult, Racer registeredRacer)
  {
    maybeProblemRacers.add(racerResult);
    recordInconsistentRacer(racerResult, registeredRacer);
  }
}
