/*
 * Provides shared logic for comparing incoming racer data against a session's registered racer
 * list. A subclass implements processCompetitors, using the lookup helpers (bib, USSA number, name
 * within a class) and the comparison helpers. For each incoming entry it records either the entry
 * as unregistered or a registered racer as an inconsistent candidate match. reconcileCompetitors
 * resets both collections and then runs processCompetitors, so the query methods work only after
 * it has been called.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.devx.DebugSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassHelper;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.processors.RacerNameChecker;

public abstract class RacerListReconciliationResult {

	private final ToolSessionRacerList racerList;
	private final SeasonIdentifier season;
	protected final RaceClassHelper raceClassHelper;

	/**
	 * Both collections stay null until reconcileCompetitors runs initReconciliationInfo.
	 */
	private List<Object> unregisteredRacers;
	private Map<Object, Racer> candidateMatchTable;

	protected RacerListReconciliationResult(ToolSessionRacerList racerList) {
		this.racerList = racerList;
		this.season = racerList.getSeason();
		// Season-specific class conversions used by hasSuitableAgeClass.
		raceClassHelper = new RaceClassHelper(season);
	}

	protected Racer findRacerWithBibNumber(int bibNumber) {
		return racerList.findBib(bibNumber);
	}

	/**
	 * Returns null when nobody matches; with several matches the candidates are written to the
	 * debug output and the first one is returned.
	 */
	protected Racer findRacerWithSameName(String lastName, String firstName, RaceClass<?> raceClass) {
		List<Racer> matchingRacers = RacerNameChecker.getCurrent().getAllRacersWithSameName(racerList, lastName,
				firstName, raceClass);
		if (matchingRacers.size() == 0) {
			return null;
		}

		if (matchingRacers.size() > 1) {
			DebugSupport.current().dump(
					"Probably duplicate racer entries for " + firstName + " " + lastName + " in " + raceClass);
			for (Racer aRacer : matchingRacers) {
				DebugSupport.current().dump("..." + aRacer.getBib() + " - " + aRacer.getName());
			}
			DebugSupport.current().dump("(" + matchingRacers.size() + " racer entries with equivalent name");
		}

		return matchingRacers.get(0);
	}

	protected Racer findRacerWithUSSANumber(String ussaNumber) {
		return racerList.findUSSANumber(ussaNumber);
	}

	/**
	 * Lookup uses the incoming entry's equals and hashCode, so the recorded object or an equal one
	 * must be passed.
	 */
	public Racer getRegisteredRacerCandidateMatch(Object racerInfo) {
		return candidateMatchTable.get(racerInfo);
	}

	protected ToolSessionRacerList getRacerList() {
		return racerList;
	}

	public List<Object> getUnregisteredRacers() {
		return unregisteredRacers;
	}

	public boolean hasUnreconciledRacers() {
		return hasUnregisteredRacers();
	}

	public boolean hasUnregisteredRacers() {
		return (getUnregisteredRacers().size() > 0);
	}

	protected boolean hasSameFirstName(Racer registeredRacer, String firstName) {
		if (RacerNameChecker.getCurrent().sameFirstName(registeredRacer, firstName)) {
			return true;
		}

		return false;
	}

	protected boolean hasSameLastName(Racer registeredRacer, String lastName) {
		return RacerNameChecker.getCurrent().sameLastName(registeredRacer, lastName);
	}

	protected boolean hasSameName(Racer registeredRacer, String lastName, String firstName) {
		return hasSameLastName(registeredRacer, lastName) && hasSameFirstName(registeredRacer, firstName);
	}

	/**
	 * When the registered license is valid, the incoming number must also be valid and equal
	 * ignoring case. When it is not valid, a match needs the incoming number to be invalid too, so
	 * two invalid values count as the same.
	 */
	protected boolean hasSameUSSANumber(Racer registeredRacer, String ussaNumber) {
		String racerUSSANumber = registeredRacer.getUSSALicense().toString();
		if (USSALicense.isValid(racerUSSANumber)) {
			return USSALicense.isValid(ussaNumber) && racerUSSANumber.toUpperCase().equals(ussaNumber.toUpperCase());
		}

		return (!USSALicense.isValid(ussaNumber));
	}

	/**
	 * Ability-group classes accept any racer. Otherwise the racer's age class must be the very
	 * same class object, or the national-versus-division case below must hold.
	 */
	protected boolean hasSuitableAgeClass(Racer registeredRacer, RaceClass<?> raceClass) {
		if (raceClass.isAbilityGroupClass()) {
			return true;
		}

		RaceClass<?> ageClass = registeredRacer.getAgeClass();

		// Check for exact match
		if (ageClass == raceClass) {
			return true;
		}

		// Example: a race in national class N and a racer whose age class is division class D. If
		// the racer's national class is known it must be N; if unknown, N is converted to a
		// division class of D's type and must be D itself.
		if (raceClass.isNationalClass() && ageClass.isDivisionClass()) {
			RaceClass<?> nationalClass = registeredRacer.getNationalClass();
			if (!nationalClass.isUnknown()) {
				return nationalClass == raceClass;
			} else {
				RaceClass<?> expectedAgeClass = raceClassHelper.toDivisionAgeClass(raceClass, (Class<? extends RaceClass<?>>) (Class<?>) ageClass.getClass());
				return ageClass == expectedAgeClass;
			}
		}

		return false;
	}

	protected void initAbilityGroupReferences(Class<? extends RaceClass<?>> raceClassClass) {
	}

	protected void initReconciliationInfo() {
		unregisteredRacers = new ArrayList<Object>();
		candidateMatchTable = new HashMap<Object, Racer>();
	}

	protected abstract void processCompetitors();

	/**
	 * Clears earlier results first, so calling this again reprocesses from scratch.
	 */
	public void reconcileCompetitors() {
		initReconciliationInfo();
		processCompetitors();
	}

	/**
	 * Keyed by the incoming entry, so a second record for the same entry replaces the first
	 * candidate.
	 */
	protected void recordInconsistentRacer(Object racerInfo, Racer registeredRacer) {
		candidateMatchTable.put(racerInfo, registeredRacer);
	}

	/**
	 * Duplicates are kept; recording the same entry twice lists it twice.
	 */
	protected void recordUnregisteredRacer(Object racerInfo) {
		unregisteredRacers.add(racerInfo);
	}
}
