/*
 * Racer-list management policy for Far West division racers. It fixes the bib allocation
 * organization to Far West, with permanent bibs 1 to 899 and series-tracking bibs from 1000
 * upward. Its default specification is built from these constants and registered when the class is
 * initialized. The three-argument constructor and both configuration hooks refuse any other
 * organization or policy ID.
 */
package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceOrganization;

public class FarWestDivisionRacerListManagementPolicy extends PBARacerListManagementPolicy
{
    private static final Class<FarWestDivisionRacerListManagementPolicy> THIS_CLASS = FarWestDivisionRacerListManagementPolicy.class; 
    public static final PolicyID POLICY_ID = PolicyID.defineConstant("farWestDivisionRacerListManagementPolicy", "RacerListManagement", "Far West masters division racers list (permanent bib assignments for division racers)");

    public static final RaceOrganization BIB_ALLOCATION_ORGANIZATION = RaceOrganization.FAR_WEST;
    /**
     * Bibs 900 to 999 fall in neither array. hasOverlap on the two arrays is false, since no end
     * point of one lies in the other.
     */
    public static final BibNumberRange[] PERMANENT_BIBS = new BibNumberRange[] { new BibNumberRange(1, 899) };
    public static final BibNumberRange[] SERIES_TRACKING_BIBS = new BibNumberRange[] { new BibNumberRange(1000) };

    /**
     * Static fields initialize in textual order, so the constants above exist when this spec is
     * built, and the static block below registers it afterwards.
     */
    public static final RacerListManagementPolicySpecification DEFAULT_POLICY_SPEC = createPolicySpec(FarWestDivisionRacerListManagementPolicy.POLICY_ID,
                                                                                                     FarWestDivisionRacerListManagementPolicy.BIB_ALLOCATION_ORGANIZATION,
                                                                                                     FarWestDivisionRacerListManagementPolicy.PERMANENT_BIBS,
                                                                                                     FarWestDivisionRacerListManagementPolicy.SERIES_TRACKING_BIBS, 
                                                                                                     FarWestDivisionRacerListManagementPolicy.THIS_CLASS);
    static
    {
        registerDefaultSpec(FarWestDivisionRacerListManagementPolicy.DEFAULT_POLICY_SPEC);
    }

    
    public FarWestDivisionRacerListManagementPolicy()
    {
        super(BIB_ALLOCATION_ORGANIZATION, PERMANENT_BIBS, SERIES_TRACKING_BIBS);
    }
    public FarWestDivisionRacerListManagementPolicy(RacerListManagementPolicySpecification policySpec)
    {
        super(policySpec);
    }
    
    public FarWestDivisionRacerListManagementPolicy(RaceOrganization bibAllocationOrganization, BibNumberRange[] permanentBibs, BibNumberRange[] seriesTrackingBibs)
    {
        super(bibAllocationOrganization, permanentBibs, seriesTrackingBibs);
        
        // The check can only follow the super call, so a wrong organization is rejected after the
        // superclass has already processed the arguments.
        if (bibAllocationOrganization != BIB_ALLOCATION_ORGANIZATION)
        {
            throw new IllegalArgumentException("Invalid bib allocation organization: " + bibAllocationOrganization);
        }
    }

    
    @Override
    public void configureOptions(RacerListManagementPolicySpecification policySpec)
    {
        // Policy IDs are compared by reference, so the spec must carry this exact POLICY_ID
        // constant.
        if (policySpec.policyID != POLICY_ID)
        {
            throw new IllegalArgumentException("Invalid policy ID: " + policySpec);    
        }

        // The organization is forced to Far West before the superclass applies the rest of the
        // spec.
        this.bibAllocationOrganization = BIB_ALLOCATION_ORGANIZATION;
        super.configureOptions(policySpec);
    }


    @Override
    protected void validateConfiguration(RacerListManagementPolicySpecification policySpec)
    {
        if (policySpec.policyID != POLICY_ID)
        {
            throw new IllegalArgumentException("Invalid policy ID: " + policySpec);
        }
        // Beyond the ID, this checks the instance's current organization field before the
        // superclass checks run.
        if (this.bibAllocationOrganization != BIB_ALLOCATION_ORGANIZATION)
        {
            throw new IllegalArgumentException("Bib management organization must be Far West division");
        }
        
        super.validateConfiguration(policySpec);
    }
}
