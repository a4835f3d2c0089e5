/*
 * Implements a racer-list policy in which members of one bib allocation organization hold
 * permanent bib numbers, racers from other recognized organizations get series tracking bibs, and
 * numbers in neither set are race temporary bibs. Static factories build a four-parameter policy
 * specification from range arrays or range spec strings, and registerDefaultSpec records it both
 * in the base registry and in supportedPolicies. Spec-driven construction goes through the base
 * constructor, which calls configureOptions; that copies the modifiable parameters into the three
 * fields and then runs validateConfiguration. validateBibNumber then checks a bib against the
 * racer's affiliation and asks the resolver to confirm unusual but allowed choices.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.execution.ConstructorAction;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class PBARacerListManagementPolicy extends RacerListManagementPolicy {
	private static final Class<PBARacerListManagementPolicy> THIS_CLASS = PBARacerListManagementPolicy.class;

	public static final PolicyID POLICY_ID =
			PolicyID.defineConstant("permanentBibsRacerListManagementPolicy", POLICY_CATEGORY, "permanent bib assignments (registered racers have permanent bib numbers)");

	public static final String PARM_BIB_ALLOCATION_ORGANIZATION = "bibAllocationOrganization";
	public static final String PARM_PERMANENT_BIBS = "permanentBibsRange";
	public static final String PARM_SERIES_TRACKING_BIBS = "seriesTempBibsRange";

	/**
	 * The parameter is modifiable only when the given organization is UNKNOWN, so a spec built for
	 * a fixed organization cannot change it; the organization's name is the stored value that
	 * toOrganization later converts back into a constant.
	 */
	public static ParameterSpecification createBibAllocationOrgParmSpec(RaceOrganization bibAllocOrg) {
		return new ParameterSpecification
				(PARM_BIB_ALLOCATION_ORGANIZATION, "Bib allocation organization", "Organization which manages permanent bib assignments", ParameterType.STRING, bibAllocOrg == RaceOrganization.UNKNOWN, bibAllocOrg.name);
	}

	/**
	 * Always modifiable; the value is a range spec string in the form parseBibRangeSpec reads,
	 * such as "0..899".
	 */
	public static ParameterSpecification createPermanentBibsParmSpec(String bibRangeSpecString) {
		return new ParameterSpecification
				(PARM_PERMANENT_BIBS, "Permanent bib range(s)", "Bib range(s) [m..n] permanently assigned to member competitors", ParameterType.STRING, true, bibRangeSpecString);
	}

	/**
	 * Always modifiable; besides closed ranges the value may be open-ended, such as "1000+" in the
	 * default spec.
	 */
	public static ParameterSpecification createSeriesTrackingBibsParmSpec(String bibRangeSpecString) {
		return new ParameterSpecification
				(PARM_SERIES_TRACKING_BIBS, "Tracking bib range(s)", "Bib range(s) [m..n] or nnn+ used solely for series racer tracking", ParameterType.STRING, true, bibRangeSpecString);
	}

	/**
	 * Holds every policy ID passed to this class's registerDefaultSpec, and validateConfiguration
	 * accepts only these. It is declared before DEFAULT_POLICY_SPEC and the static block, so the
	 * list already exists when the default spec is registered during class initialization.
	 */
	protected static final List<PolicyID> supportedPolicies = new ArrayList<PolicyID>();

	/**
	 * UNKNOWN leaves the organization modifiable, so this default must be configured with a real
	 * organization before validateConfiguration accepts it.
	 */
	public static final RacerListManagementPolicySpecification DEFAULT_POLICY_SPEC =
			createPolicySpec(POLICY_ID, RaceOrganization.UNKNOWN, "0..899", "1000+", THIS_CLASS);
	/**
	 * Turns the range arrays into spec strings with BibNumberRange.toSpecificationString and
	 * delegates to the string overload.
	 */
	public static RacerListManagementPolicySpecification createPolicySpec(PolicyID policyID, RaceOrganization bibAllocationOrganization,
																				BibNumberRange permanentBibsRange[], BibNumberRange seriesTrackingBibsRange[], Class<?> policyImplClass) {
		return createPolicySpec(policyID, bibAllocationOrganization,
				BibNumberRange.toSpecificationString(permanentBibsRange),
				BibNumberRange.toSpecificationString(seriesTrackingBibsRange),
				policyImplClass);
	}

	public static RacerListManagementPolicySpecification createPolicySpec(PolicyID policyID, RaceOrganization bibAllocationOrganization,
																				String permanentBibsRangeSpec, String seriesTrackingBibsRangeSpec, Class<?> policyImplClass) {
		// The construction action targets policyImplClass, so a spec creates an instance of that
		// class rather than of this one.
		return new RacerListManagementPolicySpecification
				(policyID,
						new ParameterSpecification[] {
								RacerListManagementPolicySpecification.TRACK_RACERS_BY_BIB,
								createBibAllocationOrgParmSpec(bibAllocationOrganization),
								createPermanentBibsParmSpec(permanentBibsRangeSpec),
								createSeriesTrackingBibsParmSpec(seriesTrackingBibsRangeSpec)
						},
						RacerListManagementPolicySpecification.createStandardConstructionAction(policyImplClass));
	}

	public static boolean isSupportedPolicy(PolicyID policyID) {
		return supportedPolicies.contains(policyID);
	}

	// Must register default specification to use policy implementation
	static {
		registerDefaultSpec(DEFAULT_POLICY_SPEC);
	}

	/**
	 * Hides the base method so that a registration made through this class, including one from a
	 * subclass's static block, also lands in supportedPolicies.
	 */
	protected static void registerDefaultSpec(RacerListManagementPolicySpecification policySpec) {
		RacerListManagementPolicy.registerDefaultSpec(policySpec);
		supportedPolicies.add(policySpec.policyID);
	}

	/**
	 * Casts the parameter value to String, so a non-String value throws ClassCastException.
	 */
	public static RaceOrganization toOrganization (ParameterSpecification parmSpec) {
		return RaceOrganization.getConstant((String) parmSpec.value);
	}

	public static BibNumberRange[] toBibNumberRanges (ParameterSpecification parmSpec) {
		return BibNumberRange.parseBibRangeSpec((String) parmSpec.value);
	}

	// New bib numbers are allocated no lower than the start of the series tracking range
	protected int computeNextAvailableBibNumber() {
		// Only the first tracking range's start is used, and an empty tracking array throws.
		// Example: with the highest bib in use at 250 and tracking starting at 1000, the base
		// returns 251 and the result is 1000; with 1042 in use it is 1043.
		return Math.max(super.computeNextAvailableBibNumber(), seriesTrackingBibs[0].firstNumber);
	}

	public boolean isPermanentBibNumber(int bibNumber) {
		return BibNumberRange.contains(bibNumber, permanentBibs);
	}

	/**
	 * With the default ranges 0..899 and 1000+, bibs 900 to 999 count as race temporary.
	 */
	public boolean isRaceTempBibNumber(int bibNumber) {
		return !isPermanentBibNumber(bibNumber) && !isSeriesTrackingBibNumber(bibNumber);
	}

	public boolean isSeriesTrackingBibNumber(int bibNumber) {
		return BibNumberRange.contains(bibNumber, seriesTrackingBibs);
	}

	/**
	 * The three fields are set by the three-argument constructor, or by configureOptions for
	 * spec-driven construction.
	 */
	protected RaceOrganization bibAllocationOrganization;
	protected BibNumberRange permanentBibs[];
	protected BibNumberRange seriesTrackingBibs[];

	public PBARacerListManagementPolicy(RaceOrganization bibAllocationOrganization, BibNumberRange[] permanentBibs, BibNumberRange[] seriesTrackingBibs) {
		// The policy ID is always this class's POLICY_ID, even for a subclass built through this
		// constructor.
		super(POLICY_ID);

		this.bibAllocationOrganization = bibAllocationOrganization;
		this.permanentBibs = permanentBibs;
		this.seriesTrackingBibs = seriesTrackingBibs;

		// Only null is rejected here; UNKNOWN is refused only later, by validateConfiguration.
		if (this.bibAllocationOrganization == null) {
			throw new IllegalArgumentException("Division organization must be specified");
		}

		validateRangeCoverage();
	}

	/**
	 * Constructor supports commonly desired variations in policy configuration using policy specification
	 *
	 * @param policySpec Policy specification where parameters:
	 *							- racerTrackingPolicy cannot be modified
	 *							- bibAllocationOrganization defines the organization that assigns permanent bibs for the racer list
	 *							- permanentBibsRange permanent bib ranges of the racer list
	 *							- seriesTempBibsRange series temporary bib ranges of the racer list
	 */
	public PBARacerListManagementPolicy (RacerListManagementPolicySpecification policySpec)  {
		super(policySpec);
	}

	/* (non-Javadoc)
	 * @see org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy#configureOptions(org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicySpecification)
	 */
	@Override
	public void configureOptions(RacerListManagementPolicySpecification policySpec) {
		// Non-modifiable parameters are skipped, so their fields keep their earlier values; where
		// the organization is fixed, it must already be set before this loop, or
		// validateConfiguration rejects the null.
		for ( int i = 0; i < policySpec.getNumberOfParameters(); i++ ) {
			ParameterSpecification parmSpec = policySpec.getParameterSpecification(i);
			
			if (parmSpec.modifiable){
				if ( parmSpec.name.equals(PARM_BIB_ALLOCATION_ORGANIZATION) ) {
					bibAllocationOrganization = toOrganization(parmSpec);
				}
	
				if ( parmSpec.name.equals(PARM_PERMANENT_BIBS) ) {
					permanentBibs = toBibNumberRanges(parmSpec);
				}
	
				if ( parmSpec.name.equals(PARM_SERIES_TRACKING_BIBS) ) {
					seriesTrackingBibs = toBibNumberRanges(parmSpec);
				}
			}

		}
		
		// Validation runs after every parameter is read, so the overlap check sees the final pair
		// of ranges.
		validateConfiguration(policySpec);
	}
	
	@Override
	public RacerListManagementPolicy copy() {
		// Reflectively calls the runtime class's three-argument constructor, so each subclass must
		// declare one with exactly these parameter types; the new instance has no racer list.
		Class<?> parmTypes[] = new Class<?> [] { RaceOrganization.class, BibNumberRange.ARRAY_TYPE, BibNumberRange.ARRAY_TYPE };
		Object[] args = new Object[] { bibAllocationOrganization, permanentBibs, seriesTrackingBibs };
    	return (RacerListManagementPolicy) ConstructorAction.create(this.getClass(), parmTypes, args).evaluate();
	}
	
	public void setRacerList(RacerList racerList) {
		super.setRacerList(racerList);
	}

	public String toString() {
		return String.format("%s<%s, permanent bibs %s, series tracking bibs %s>",
				this.getClass().getSimpleName(), bibAllocationOrganization.name, BibNumberRange.toDescriptionString(permanentBibs), BibNumberRange.toDescriptionString(seriesTrackingBibs));
	}

	/**
	 * Covers only the affiliation rules: positive values, duplicates and sequencing are checked by
	 * the four-argument base overload.
	 */
	public void validateBibNumber(int bibNumber, RaceOrganization affiliation, String racerName, ValidationResolver validationResolver, ValidationResult validationResult) {
		// Check if validating a permanent bib number...
		if (affiliation == bibAllocationOrganization) {
			if (isPermanentBibNumber(bibNumber)) {
				return;
			}

			// A member may use a tracking bib only if the resolver confirms; declining records a
			// problem.
			if (isSeriesTrackingBibNumber(bibNumber)) {
				String confirmationMessage =
						bibAllocationOrganization.description + " members usually have a permanent bib number assignment " + BibNumberRange.toDescriptionString(permanentBibs) +
				".\n\nDo you really want to register " + racerName + " under bib number " + bibNumber + "?";
				if (!validationResolver.confirm(PROPERTY_BIB_NUMBER, confirmationMessage)) {
					validationResult.reportProblem
							(PROPERTY_BIB_NUMBER, "Bib number should be in the range " + BibNumberRange.toDescriptionString(permanentBibs)
									+ " for " + bibAllocationOrganization.description + " member racers.");
				}
				return;
			}

			// Reached for a member's race temporary bib, which is rejected without a confirmation
			// prompt.
			validationResult.reportProblem
					(PROPERTY_BIB_NUMBER, "Bib number should be either a permanent bib number " + BibNumberRange.toDescriptionString(permanentBibs)
							+ " or a series tracking number " + BibNumberRange.toDescriptionString(seriesTrackingBibs));
			return;
		}

		// Check if validating a series tracking bib number...
		if (affiliation.isRecognizedOrganization()) {
			if (isSeriesTrackingBibNumber(bibNumber)) {
				return;
			}

			if (isPermanentBibNumber(bibNumber)) {
				String confirmationMessage =
						"An out-of-division racer should usually be recorded with a series tracking bib number " + BibNumberRange.toDescriptionString(seriesTrackingBibs)
								+ ", not with permanent bib number " + BibNumberRange.toDescriptionString(permanentBibs) + " assigned to " + bibAllocationOrganization.description + " members." +
						"\n\nDo you really want to register " + racerName + " under bib number " + bibNumber + "?";
				// Both branches return; a problem is reported only when the confirmation is
				// declined.
				if (!validationResolver.confirm(PROPERTY_BIB_NUMBER, confirmationMessage)) {
					validationResult.reportProblem
							(PROPERTY_BIB_NUMBER, "Bib number should be " + BibNumberRange.toDescriptionString(seriesTrackingBibs) + " for racers who are not " + bibAllocationOrganization.description + " members.");
					return;
				}
				return;
			}

			validationResult.reportProblem
					(PROPERTY_BIB_NUMBER, "Bib number should be either a permanent bib number " + BibNumberRange.toDescriptionString(permanentBibs)
							+ " or a series tracking number " + BibNumberRange.toDescriptionString(seriesTrackingBibs));
			return;
		}

		// Racers whose affiliation is not recognized must use a tracking bib, with no option to
		// confirm an exception.
		if (!isSeriesTrackingBibNumber(bibNumber)) {
			validationResult.reportProblem
					(PROPERTY_BIB_NUMBER, "Bib number assigned for series standings tracking must be "
							+ BibNumberRange.toDescriptionString(seriesTrackingBibs) + " for a temporary racer.");
			return;
		}
	}

	protected void validateConfiguration(RacerListManagementPolicySpecification policySpec) {
		if (!isSupportedPolicy(policySpec.policyID)){
			throw new IllegalArgumentException("Invalid policy ID: " +  policySpec);
		}		
		
		// Stricter than the constructor: UNKNOWN is refused as well as null.
		if (bibAllocationOrganization == null || bibAllocationOrganization == RaceOrganization.UNKNOWN) {
			throw new IllegalArgumentException("Division organization must be specified");
		}

		validateRangeCoverage();
	}
	
	protected void validateRangeCoverage() {
		// Reports the overlap as IllegalStateException, unlike the IllegalArgumentException thrown
		// for a bad ID or organization.
		if (BibNumberRange.hasOverlap(permanentBibs, seriesTrackingBibs)) {
			throw new IllegalStateException("Series tracking bib numbers " + BibNumberRange.toDescriptionString(seriesTrackingBibs) + ""
					+ " may not overlap permanent bibs range " + BibNumberRange.toDescriptionString(permanentBibs));
		}

	}

}
