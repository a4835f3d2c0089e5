/*
 * Reconciles the competitors of one race against a session's series racer list, recording the
 * competitors who cannot be matched to a registered racer. The constructor first compares the race
 * list's age class type with the series list's and fixes one mapping mode, or fails when no
 * mapping applies. Each competitor is then looked up by bib number, then by license number, then
 * by name and mapped age class. A competitor found by none of these, and whose mapped class is an
 * age-group class, is rebuilt with normalized name casing and recorded as unregistered.
 */
package org.ixvarel.aces.tools.ui;

import org.ixvarel.aces.racedata.io.RaceDataNormalizationServices;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;

public class RaceCompetitorsReconcilationResult extends RacerListReconciliationResult {
  /**
   * Values for ageClassMappingCode, chosen once by initRaceClassProcessingParms and read by
   * getCompetitorAgeClass and reconcileCompetitor.
   */
  protected static final int RACE_CLASS_SAME_AS_SERIES_CLASS = 0;
  protected static final int MAP_NATIONAL_AGE_CLASS_TO_DIVISION_CLASS = 1;
  protected static final int MAP_DIVISION_CLASS_TO_NATIONAL_CLASS = 2;


	/**
	 * Builds the result and runs reconciliation at once, so callers get a finished result.
	 */
	public static RaceCompetitorsReconcilationResult reconcileCompetitors(RacerList raceCompetitorsList, ToolSessionRacerList racerList) {
		RaceCompetitorsReconcilationResult reconciliationResult = new RaceCompetitorsReconcilationResult(raceCompetitorsList,
				racerList);
		reconciliationResult.reconcileCompetitors();
		return reconciliationResult;
	}
	
  protected RacerList raceCompetitorsList;
  protected Class<? extends RaceClass<?>> seriesAgeClassClass;
  /**
   * Stays -1 only if construction did not finish; the switch in getCompetitorAgeClass treats any
   * unknown code as an illegal state.
   */
  protected int ageClassMappingCode = -1;

	public RaceCompetitorsReconcilationResult(RacerList raceCompetitorsList, ToolSessionRacerList racerList) {
		super(racerList);
		this.raceCompetitorsList = raceCompetitorsList;
		
		initCompetitorProcessingParms();
	}

	
	protected void initCompetitorProcessingParms() {
	  Class<? extends RaceClass<?>> raceClassClass = raceCompetitorsList.getAgeClassClass();
	  // Ability-group references are set up from the race's own age class type before the mapping
	  // mode is chosen.
	  initAbilityGroupReferences(raceClassClass);

	  initRaceClassProcessingParms(raceClassClass);
	}
	

  /**
   * Chooses the mapping: identical classes give code 0, and a national race class against a
   * division series class gives code 1. Division to national throws UnsupportedOperationException,
   * and any other pair throws IllegalArgumentException, so the constructor fails in both cases.
   */
  protected void initRaceClassProcessingParms(Class<? extends RaceClass<?>> raceClassClass) {
    seriesAgeClassClass = getRacerList().getAgeClassClass();
    if (raceClassClass.equals(seriesAgeClassClass)) {
      ageClassMappingCode = RACE_CLASS_SAME_AS_SERIES_CLASS;
      return;
    }

    RaceClassType raceClassType = raceClassHelper.getRaceClassType(raceClassClass);
    RaceClassType seriesRaceClassType = raceClassHelper.getRaceClassType(seriesAgeClassClass);
    if (raceClassType.isNationalClass() && raceClassHelper.isDivisionAgeClass(seriesAgeClassClass)) {
      ageClassMappingCode = MAP_NATIONAL_AGE_CLASS_TO_DIVISION_CLASS;
      return;
    }
    if (raceClassHelper.isDivisionAgeClass(raceClassClass) && seriesRaceClassType.isNationalClass()) {
      throw new UnsupportedOperationException("Mapping from division age class " + raceClassClass.getName()
            + " to NationalClass not yet supported");
    }
      
    throw new IllegalArgumentException(String.format("No mapping from race class %s to %s", raceClassClass.getSimpleName(),
            seriesAgeClassClass.getSimpleName()));
  }
  
  protected RaceClass<?> getCompetitorAgeClass(Racer aCompetitor) {
    RaceClass<?> raceClass = aCompetitor.getAgeClass();
    // An exact class match is returned before the mapping code is consulted, whatever that code
    // is.
    if (raceClass.getClass().equals(seriesAgeClassClass)) {
      return raceClass;       // Race class matches series class => return it as-is
    }
    switch (ageClassMappingCode) {
    case RACE_CLASS_SAME_AS_SERIES_CLASS:
      return raceClass;

    case MAP_NATIONAL_AGE_CLASS_TO_DIVISION_CLASS:
      // Converts the competitor's national class into the equivalent class of the series division
      // type.
      return raceClassHelper.toDivisionAgeClass(raceClass, seriesAgeClassClass);

    case MAP_DIVISION_CLASS_TO_NATIONAL_CLASS:
      throw new UnsupportedOperationException(String.format("Mapping from division age class %s to %s not yet supported", 
                raceClass.getClass().getSimpleName(), seriesAgeClassClass.getSimpleName()));

    default:
      throw new IllegalStateException("Invalid race class mapping index " + ageClassMappingCode);
    }
  }
  
  @Override
  protected void processCompetitors() {
		for (Racer aRacer : raceCompetitorsList.getRacers()) {
			reconcileCompetitor(aRacer);
		}
  }
  
	/**
	 * A bib or license match counts only when the registered racer's name also agrees. Otherwise
	 * the next lookup is tried, and the name lookup uses the mapped age class.
	 */
	protected void reconcileCompetitor(Racer aCompetitor) {
	  String lastName = aCompetitor.getLastName();
	  String firstName = aCompetitor.getFirstName();
	  RaceClass<?> ageClass = getCompetitorAgeClass(aCompetitor);

	  Racer registeredRacer;
	  registeredRacer = findRacerWithBibNumber(aCompetitor.getBibNumber());
	  if (registeredRacer != null) {
	    boolean hasSameName = hasSameName(registeredRacer, lastName, firstName);
	    if (hasSameName) {
	      return;
	    }
	  }
	  
	  registeredRacer = findRacerWithUSSANumber(aCompetitor.getUSSALicense().toString());
	  if (registeredRacer != null) {
	    boolean hasSameName = hasSameName(registeredRacer, lastName, firstName);
	    if (hasSameName) {
	      return;
	    }
	  }
	  
	  registeredRacer = findRacerWithSameName(lastName, firstName, ageClass);
	  if (registeredRacer != null) {
	    return;               // RACER ALREADY REFERENCED BY ONE OF MY REGISTRATION LISTS, JUST ACCEPT IT
	  }
	  
	 	// Competitors with no mapped class or a non-age-group class are left out of the
	 	// unregistered list.
	 	if (ageClass == null || !ageClass.isAgeGroupClass()) {
 		  // SKIPPING UNREGISTERED RACER - UNSUPPORTED AGE CLASS
 	    return;
		}
	  
	  Racer newRacer;
	  // With code 0 the competitor object itself is recorded. Otherwise a clone carries the mapped
	  // class, so the race list's racer keeps its original class.
	  if (ageClassMappingCode == RACE_CLASS_SAME_AS_SERIES_CLASS) {
  	  newRacer = aCompetitor;
	  } else {
  	  newRacer = (Racer) aCompetitor.clone();
		  newRacer.setAgeClass(ageClass);
	  }
	  recordUnregisteredRacer(newRacer);
	}
	
	/**
	 * Records a new Racer built from the competitor's values, never the competitor object. For a
	 * clone, getCompetitorAgeClass returns its class unchanged because that class already equals
	 * the series class.
	 */
	protected void recordUnregisteredRacer(Racer aCompetitor) {
	  String lastName = aCompetitor.getLastName();
	  String firstName = aCompetitor.getFirstName();
    if (RaceDataNormalizationServices.needsCasingCorrection(lastName)) {
      lastName = RaceDataNormalizationServices.normalizeNameCasing(lastName);
    }
    if (RaceDataNormalizationServices.needsCasingCorrection(firstName)) {
      firstName = RaceDataNormalizationServices.normalizeNameCasing(firstName);
    }
    Racer newRacer = new Racer(aCompetitor.getBibNumber(), lastName, firstName);

	  newRacer.initCompetitionClassValues(aCompetitor.getGender(), getCompetitorAgeClass(aCompetitor),
	          aCompetitor.getNationalClass(), aCompetitor.getBirthYear());
	  newRacer.initLicenseValues(aCompetitor.getAffiliation(), aCompetitor.getUSSALicense().toString());
	  super.recordUnregisteredRacer(newRacer);
	}
	
	
  
}
