package org.ixvarel.aces.tools.foundation.models;

import java.util.List;

import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.PolicyRegistry;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

/**
 * Base class for the management policies of a racer list.  A policy governs how bib numbers are allocated to
 * registered racers and validates bib numbers and USSA license numbers entered for racers.
 *
 * Default policy specifications are registered by policy ID so that a policy can be looked up and configured
 * from its specification.
 */
public abstract class RacerListManagementPolicy {
	public static final String POLICY_CATEGORY = "RacerListManagement";
	public static final String POLICY_NAME_SUFFIX = POLICY_CATEGORY + "Policy";

	public static final String PROPERTY_BIB_NUMBER = "bibNumber";
	public static final String PROPERTY_USSA_NUMBER = "ussaNumber";

	/**
	 * The organizer is ignored; every organizer gets the series policy.
	 */
	public static PolicyID getDefaultPolicy(RaceOrganization organizer) {
		return SeriesRacerListManagementPolicy.POLICY_ID;
	}
	
	public static RacerListManagementPolicySpecification getDefaultPolicySpec(PolicyID policyID) {
		return specRegistry.get(policyID);
	}
	
	public static List<PolicyID> getRegisteredPolicies() {
		return specRegistry.getPolicyIDs();
	}
	
	protected static void registerDefaultSpec(RacerListManagementPolicySpecification policySpec) {
		specRegistry.registerPolicy(policySpec.policyID, policySpec);
	}
	
	// Simple lookup of RacerListManagementPolicySpecification for policy ID...
	protected static PolicyRegistry<RacerListManagementPolicySpecification> specRegistry = new PolicyRegistry<RacerListManagementPolicySpecification>();

	/**
	 * Sentinel for the cached next bib; values from the base computation are at least 1.
	 */
	protected static final int NULL_BIB_NUMBER = -1;

	private PolicyID policyID;
	private RacerList racerList;

	// Cached next bib number to allocate; NULL_BIB_NUMBER means it must be recomputed from the racer list
	protected int nextAvailableBibNumber;

	protected RacerListManagementPolicy(PolicyID policyID) {
		this.policyID = policyID;
		// Runs with racerList still null so the install check passes, and sets the cache to
		// NULL_BIB_NUMBER.
		setRacerList(null);
	}

	protected RacerListManagementPolicy(RacerListManagementPolicySpecification policySpec) {
		this(policySpec.policyID);
		// Dispatches to the subclass override before the subclass constructor body or field
		// initializers run.
		configureOptions(policySpec);
	}

	// Returns the next available bib number and reserves it
	public int allocateBibNumber() {
		// Example: with 1000 cached, returns 1000 and leaves 1001 cached.
		int newNumber = getNextAvailableBibNumber();
		incrementNextAvailableBibNumber();
		return newNumber;
	}

	// Update state
	protected void bibNumberAdded(int bibNumber) {
		// An equal number advances by one, a higher number jumps past it, a lower one leaves the
		// cache alone: with 1005 cached, adding 1010 gives 1011 and adding 1003 keeps 1005.
		if ( bibNumber == getNextAvailableBibNumber() ) {
			incrementNextAvailableBibNumber();
		} else if ( bibNumber > getNextAvailableBibNumber() ) {
			nextAvailableBibNumber = bibNumber + 1;
		}
	}

	// Update allocation state
	protected void bibNumberRemoved(int bibNumber) {
		// Only the number just below the cache is given back: with 1011 cached, removing 1010
		// gives 1010, removing 1003 leaves 1011.
		if ( bibNumber == getNextAvailableBibNumber() - 1 ) {
			decrementNextAvailableBibNumber();
		}
	}

	// Default computation: one past the highest bib number in use
	protected int computeNextAvailableBibNumber() {
		// Starting at 0 makes an empty list yield 1; racers without a bib are skipped. Needs an
		// installed racer list.
		int maxBibNumberInUse = 0;

		for ( Racer aRacer : getRacerList().getRacers() ) {
			if ( aRacer.hasBibNumber() ) {
				maxBibNumberInUse = Math.max(aRacer.getBibNumber(), maxBibNumberInUse);
			}
		}

		return maxBibNumberInUse + 1;
	}

	public void configureOptions(RacerListManagementPolicySpecification policySpec) {
	}

	// Return a new copy of this policy, not installed on a racer list
	public abstract RacerListManagementPolicy copy();
	
	protected void decrementNextAvailableBibNumber() {
		nextAvailableBibNumber -= 1;
	}

	public int getNextAvailableBibNumber() {
		// Lazy: the first read after install computes from the racer list, so a list must be
		// installed by then.
		if ( nextAvailableBibNumber == NULL_BIB_NUMBER ) {
			nextAvailableBibNumber = computeNextAvailableBibNumber();
		}

		return nextAvailableBibNumber;
	}

	public PolicyID getPolicyID() {
		return policyID;
	}

	public RacerList getRacerList() {
		return racerList;
	}

	// Update allocation state
	protected void incrementNextAvailableBibNumber() {
		nextAvailableBibNumber += 1;
	}
	
	// Determines whether a positive bib number integer is required for registration by default
	public boolean isBibNumberRequired() {
		return true;
	}
	
	// Determines whether the policy requires a USSA license number for every racer
	public boolean isLicenseRequired() {
		return false;
	}
	
	// Determines whether the bib number is reserved as a race-specific temporary bib number
	public abstract boolean isRaceTempBibNumber(int bibNumber);

	// Update allocation state
	public void racerAdded(Racer aRacer) {
		bibNumberAdded( aRacer.getBibNumber() );
	}

	public void racerChanged(Racer aRacer) {
		bibNumberAdded( aRacer.getBibNumber() );
	}

	public void racerRemoved(Racer aRacer) {
		bibNumberRemoved(aRacer.getBibNumber());
	}

	public void setRacerList(RacerList newRacerList) {
		// A policy is installed at most once; any later call throws, even with null. Use copy()
		// for another list.
		if (racerList != null) {
			throw new IllegalStateException("Management policy already installed on a racer list");
		}

		// Installing a racer list resets the cached allocation state
		racerList = newRacerList;
		// Clears the cache so the next read recomputes from the new list.
		nextAvailableBibNumber = NULL_BIB_NUMBER;
	}

	// Use the allocation policy to check out the bib number as valid for the racer's organizational association
	public abstract void validateBibNumber(int bibNumber, RaceOrganization affiliation, String context, ValidationResolver validationResolver, ValidationResult validationResult);

	// Bib number is valid if it is not in use by another competitor in the same race.  Perform simple validation for positive number range...
	public void validateBibNumber(int bibNumber, String context, ValidationResolver validationResolver, ValidationResult validationResult) {
		// Checks run in order: positive, not race temporary, not already used, then sequencing;
		// each failure returns early.
		String property = PROPERTY_BIB_NUMBER;

		if (bibNumber < 1) {
			validationResult.reportProblem(property, "You must specify a positve integer value for the bib number.");
			return;
		}

		if (isRaceTempBibNumber(bibNumber)) {
			validationResult.reportProblem(property, "Bib number " + bibNumber + " is reserved for use as a temporary bib number for a specific race.");
			return;
		}
		
		Racer registeredRacer = getRacerList().findBib(bibNumber);

		if (registeredRacer != null) {
			validationResult.reportProblem(property,
					"Bib number " + bibNumber + " is already assigned to " + registeredRacer.getFirstName() + " " + registeredRacer.getLastName()
							+ " (" + registeredRacer.getAgeClass().name + ").");
			return;
		}
		
		verifyBibNumberSequencing(bibNumber, context, validationResolver, validationResult);
		if (validationResult.failed()) return;

		
	}

	public void validateUSSANumber(String ussaNumber, String context, ValidationResolver validationResolver, ValidationResult validationResult) {
		String property = PROPERTY_USSA_NUMBER;

		// Blank or whitespace-only counts as missing and fails only when a license is required.
		if (ussaNumber == null || ussaNumber.trim().isEmpty()) {
			if (isLicenseRequired()) {
				validationResult.reportProblem(property, "You must specify a value for the USSA license number.");
			}
			return;
		}

		if (!USSALicense.isValid(ussaNumber)) {
			validationResult.reportProblem(property,
					"The USSA number is not recognized as a valid license number.  The racer's license number should be a USSA division letter followed by 7-digit license number or X followed by 6-digit FIS license number of a foreign competitor).");
			return;
		}

		Racer registeredRacer = getRacerList().findUSSANumber(ussaNumber);

		if (registeredRacer != null) {
			validationResult.reportProblem(property,
					"USSA Number " + ussaNumber + " is already assigned to " + registeredRacer.getFirstName() + " " + registeredRacer.getLastName()
							+ " (" + registeredRacer.getAgeClass().name + ").");
		}
	}

	protected void verifyBibNumberSequencing(int bibNumber, String context, ValidationResolver validationResolver,
			ValidationResult validationResult) {
		String property = PROPERTY_BIB_NUMBER;

		// Only numbers above the cached next bib prompt, and only when the resolver confirms minor
		// issues; with 1005 cached, 1008 asks and 1003 passes.
		if (bibNumber > getNextAvailableBibNumber() && validationResolver.confirmMinorIssues() ) {
			String confirmationMessage =
					"The next available bib number that would ordinarily be assigned is " +
							getNextAvailableBibNumber() + ".\n\nDo you really want to register " + context + " under bib number " + bibNumber + "?";
					if (!validationResolver.confirm(property, confirmationMessage)) {
						validationResult.reportProblem
						(property, "The next available bib number that should be assigned in " + getNextAvailableBibNumber());
					}
		}
	}


}
