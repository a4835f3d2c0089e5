package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceOrganization;

/**
 * 
 * Inter-mountain division has permanent bib numbers for division racers as well as series temporary bibs for out-of-division.
 * 
 *
 */

public class IntermountainDivisionRacerListManagementPolicy extends PBARacerListManagementPolicy {
	private static final Class<IntermountainDivisionRacerListManagementPolicy> THIS_CLASS = IntermountainDivisionRacerListManagementPolicy.class;
	
    public static final PolicyID POLICY_ID = 
    		PolicyID.defineConstant("intermountainDivisionRacerListManagementPolicy", POLICY_CATEGORY, "Intermountain masters division racers list (permanent bib assignments for division racers)");

	public static final RaceOrganization BIB_ALLOCATION_ORGANIZATION = RaceOrganization.INTERMOUNTAIN;
	/**
	 * Permanent ranges must not overlap the series tracking ranges; every constructor path checks
	 * this through validateRangeCoverage and throws IllegalStateException otherwise.
	 */
	public static final BibNumberRange PERMANENT_BIBS[] = new BibNumberRange[] { new BibNumberRange(1, 299), new BibNumberRange(501, 505) }; 
	public static final BibNumberRange SERIES_TRACKING_BIBS[] = new BibNumberRange[] { new BibNumberRange(1000) };
	
    /**
     * Static fields initialize in textual order, so POLICY_ID and the bib constants must stay
     * above this line or the spec is built from nulls.
     */
    public static final RacerListManagementPolicySpecification DEFAULT_POLICY_SPEC = 
    		createPolicySpec(POLICY_ID, BIB_ALLOCATION_ORGANIZATION, PERMANENT_BIBS, SERIES_TRACKING_BIBS, THIS_CLASS);

    // Must register default specification to this policy implementation prior to using this Policy
    static {
   		// Resolves to the inherited PBARacerListManagementPolicy.registerDefaultSpec, which also
   		// adds POLICY_ID to supportedPolicies; without it the inherited validateConfiguration
   		// rejects this policy.
   		registerDefaultSpec(DEFAULT_POLICY_SPEC);
    }    
     
	public IntermountainDivisionRacerListManagementPolicy ()  {
		super(BIB_ALLOCATION_ORGANIZATION, PERMANENT_BIBS, SERIES_TRACKING_BIBS);
	}
	
   /** Constructor supports commonly desired variations in policy configuration using policy specification
     *
     * @param policySpec Policy specification (compatible with standard PBARacerListManagementPolicy)
     */
	public IntermountainDivisionRacerListManagementPolicy (RacerListManagementPolicySpecification policySpec)  {
		// The superclass chain calls this class's configureOptions before this constructor body
		// runs.
		super(policySpec);
	}
 	/**
	 * Constructor supports commonly desired variations in policy configuration
	 * 
	 * @param bibAllocationOrganization Organization that manages permanent bib allocation (Inter-Mountain masters division)
	 * @param permanentBibs Bib numbers permanently assigned to competitors
	 * @param seriesTrackingBibs Bib numbers used solely for series standings tracking
	 */
	public IntermountainDivisionRacerListManagementPolicy (RaceOrganization bibAllocationOrganization, BibNumberRange[] permanentBibs, BibNumberRange[] seriesTrackingBibs)  {
		super(bibAllocationOrganization, permanentBibs, seriesTrackingBibs);
		
		// Runs after the superclass constructor, so a null organization has already been rejected
		// there and the range overlap already checked.
		if (bibAllocationOrganization != BIB_ALLOCATION_ORGANIZATION){
			throw new IllegalArgumentException("Invalid bib allocation organization: " + bibAllocationOrganization);
		}
	}

	/* (non-Javadoc)
	 * @see org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy#configureOptions(org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicySpecification)
	 */
	@Override
	public void configureOptions(RacerListManagementPolicySpecification policySpec) {
		// Identity comparison: only the POLICY_ID constant itself passes.
		if (policySpec.policyID != POLICY_ID){
			throw new IllegalArgumentException("Invalid policy spec: " + policySpec);
		}		
		
		// Initialize bib allocation organization to default because it is fixed for this class of policy
		bibAllocationOrganization = BIB_ALLOCATION_ORGANIZATION;
		
		// In DEFAULT_POLICY_SPEC the organization parameter is not modifiable, so the superclass
		// loop skips it and keeps the value set above; validateConfiguration then rejects any
		// other organization.
		super.configureOptions(policySpec);
	}

	@Override
	protected void validateConfiguration(RacerListManagementPolicySpecification policySpec) {
		if (policySpec.policyID != POLICY_ID){
			throw new IllegalArgumentException("Invalid policy ID: " +  policySpec);
		}	
		
		if (bibAllocationOrganization != BIB_ALLOCATION_ORGANIZATION){
			throw new IllegalArgumentException("Bib management organization must be Intermountain division");
		}
		
		super.validateConfiguration(policySpec);
	}

}
