package org.ixvarel.aces.tools.ui;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;

/**
 * Checks each race result entry's bib against registered racers. When a result's name definitely
 * matches a racer registered under another bib, it is recorded as inconsistent.
 */
public
class RaceResultBibMappingReconciliationResult extends RacerListReconciliationResult {

	public static RaceResultBibMappingReconciliationResult reconcileCompetitors(
			RaceResult raceResult,
			RacerList raceCompetitorsList,
			ToolSessionRacerList racerList
	) {
		RaceResultBibMappingReconciliationResult reconciliationResult =
				new RaceResultBibMappingReconciliationResult(
						raceResult,
						raceCompetitorsList,
						racerList
				);

		reconciliationResult.reconcileCompetitors();

		return reconciliationResult;
	}

	private RaceResult raceResult;
	protected RacerList raceCompetitorsList;

	private List<RacerResult> inconsistentBibRacers;

	public RaceResultBibMappingReconciliationResult(
			RaceResult raceResult,
			RacerList raceCompetitorsList,
			ToolSessionRacerList racerList
	) {
		super(racerList);

		this.raceResult = raceResult;
		this.raceCompetitorsList = raceCompetitorsList;

		// Ability group references depend on the result's race class type and are set before any
		// reconciliation runs.
		initCompetitorProcessingParms();
	}

	public List<RacerResult> getInconsistentBibRacers() {
		return inconsistentBibRacers;
	}

	protected void initCompetitorProcessingParms() {
		Class<? extends RaceClass<?>> raceClassClass = raceResult.getRaceClassClass();
		initAbilityGroupReferences(raceClassClass);
	}

	@Override
	protected void initReconciliationInfo() {
		super.initReconciliationInfo();

		// The inconsistent-bib list is reset together with the inherited reconciliation state.
		inconsistentBibRacers = new ArrayList<>();
	}

	/**
	 * A name match is required. With a competitor-list racer, the age classes must be the same
	 * object; license numbers decide only when both are valid, compared ignoring case, and
	 * otherwise name plus age class is a match. Without one, only an age-group race class can
	 * confirm a match.
	 */
	protected boolean isDefiniteMatch(
			Racer registeredRacer,
			String lastName,
			String firstName,
			RaceClass<?> raceClass,
			Racer competitorListRacer
	) {
		// First need to have same name
		if ( !hasSameName(registeredRacer, lastName, firstName) )
			return false;

		if ( competitorListRacer != null ) {
			// Comparing racer given an authoritative competitors list

			// FIRST rule out ACE age class mismatch
			if ( registeredRacer.getAgeClass() != competitorListRacer.getAgeClass() )
				return false;

			String racerLicenseNumber = competitorListRacer.getUSSALicense().toString();

			if ( USSALicense.isValid(racerLicenseNumber) ) {
				// Racer number specified in race results is most likely a US Alpine identifier
				// -compare to registered racer's license
				String registeredLicenseNumber = registeredRacer.getUSSALicense().toString();

				if ( USSALicense.isValid(registeredLicenseNumber) )
					// Name match is pretty good if license numbers match
					return racerLicenseNumber.equalsIgnoreCase(registeredLicenseNumber);
			}
		}
		else {
			// Final determination of a match will be based on age class measures-due to inability to match otherwise
			if ( raceClass.isAgeGroupClass() )
				return hasSuitableAgeClass(registeredRacer, raceClass);

			// Without a competitor list or an age-group class there is nothing beyond the name to
			// confirm identity.
			return false;                                       //Cannot match without an age group class
		}

		return true;
	}

	@Override
	protected void processCompetitors() {
		for ( RacerResult rr : raceResult.getRacerResults() ) {
			reconcileCompetitor((RaceEntryResult) rr);
		}
	}

	protected void reconcileCompetitor(RaceEntryResult racerResult) {
		int bibNumber = racerResult.getBibNumber();
		String lastName = racerResult.getLastName();
		String firstName = racerResult.getFirstName();
		RaceClass<?> raceClass = racerResult.getRaceClass();

		// The competitor list is optional; with none, matching falls back to the age class rules.
		Racer competitorListRacer = (raceCompetitorsList != null) ? raceCompetitorsList.findBib(bibNumber) : null;

		// A definite match on the racer's own bib ends the check. Otherwise the result is tried
		// against a racer with the same name.
		Racer registeredRacer = findRacerWithBibNumber(bibNumber);
		if ( registeredRacer != null )
			// Have bib match - does it mesh with race info given?
			if ( isDefiniteMatch(registeredRacer, lastName, firstName, raceClass, competitorListRacer) )
				return;                                                                         //All is well

		// Is there candidate racer number mis-assignment for this racer with same name?

		registeredRacer = findRacerWithSameName(lastName, firstName, raceClass);

		if ( registeredRacer != null ) {
			if ( isDefiniteMatch(registeredRacer, lastName, firstName, raceClass, competitorListRacer) ) {
				// A same-name racer matched under a different bib is recorded both locally and
				// through the inherited inconsistency record.
				recordInconsistentBibRacer(racerResult, registeredRacer);
			}
			// Else assume that found racer (bib) is being legitimately reused or assigned
		}
		// Else not even a name match - assume that there is no racer match found
	}

	protected void recordInconsistentBibRacer(RaceEntryResult racerResult, Racer registeredRacer) {
		inconsistentBibRacers.add(racerResult);

		recordInconsistentRacer(racerResult, registeredRacer);
	}
}
