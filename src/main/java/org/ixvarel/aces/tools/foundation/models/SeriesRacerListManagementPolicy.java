/*
 * A racer list management policy for generic race series, where bib numbers are arbitrary. No bib
 * counts as temporary, and no bib is validated. Its default specification is registered when the
 * class is initialized. That specification pairs the track-by-bib parameter with a series
 * organizer parameter and a construction action aimed at this class, so constructing a policy from
 * it reaches the constructor that takes a specification. configureOptions only checks that the
 * specification carries this policy's ID.
 */
package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class SeriesRacerListManagementPolicy extends RacerListManagementPolicy
{
    private static final Class<SeriesRacerListManagementPolicy> THIS_CLASS = SeriesRacerListManagementPolicy.class;

    public static final PolicyID POLICY_ID = PolicyID.defineConstant("seriesRacerListManagementPolicy", "RacerListManagement",
                                                                     "generic series racer list (arbitrary bib assignments for race series)");
    public static final String PARM_SERIES_ORGANIZER = "seriesOrganizer";

    /**
     * Must stay below POLICY_ID. Static initializers run in textual order and createPolicySpec
     * reads POLICY_ID, so moving this line above it would build the default specification with a
     * null ID.
     */
    public static final RacerListManagementPolicySpecification DEFAULT_POLICY_SPEC = createPolicySpec(RaceOrganization.UNKNOWN);

    static
    {
        // Runs during class initialization, after DEFAULT_POLICY_SPEC has been assigned, so the
        // registered specification is never null.
        registerDefaultSpec(DEFAULT_POLICY_SPEC);
    }

    public static RacerListManagementPolicySpecification createPolicySpec(RaceOrganization seriesOrganizer)
    {
        return new RacerListManagementPolicySpecification(POLICY_ID,
                                                          new ParameterSpecification[] { RacerListManagementPolicySpecification.TRACK_RACERS_BY_BIB,
                                                                                         createSeriesOrganizerParmSpec(seriesOrganizer) },
                                                          RacerListManagementPolicySpecification.createStandardConstructionAction(THIS_CLASS));
    }

    public static ParameterSpecification createSeriesOrganizerParmSpec(RaceOrganization seriesOrganizer)
    {
        // The default value is the organizer's name string, so a null organizer throws
        // NullPointerException here.
        return new ParameterSpecification(PARM_SERIES_ORGANIZER, "Series organizer",
                                          "Organization responsible for the race series",
                                          ParameterType.STRING, false, seriesOrganizer.name);
    }

    public SeriesRacerListManagementPolicy()
    {
        super(POLICY_ID);
    }

    public SeriesRacerListManagementPolicy(RacerListManagementPolicySpecification policySpec)
    {
        super(policySpec);
    }

    @Override
    public void configureOptions(RacerListManagementPolicySpecification policySpec)
    {
        validateConfiguration(policySpec);
    }

    @Override
    public RacerListManagementPolicy copy()
    {
        // The copy is built only from POLICY_ID, not from this instance's specification.
        return new SeriesRacerListManagementPolicy();
    }

    @Override
    public boolean isRaceTempBibNumber(int bibNumber)
    {
        return false;
    }

    @Override
    public void validateBibNumber(int bibNumber, RaceOrganization affiliation, String racerName,
                                  ValidationResolver validationResolver,
                                  ValidationResult validationResult)
    {
        // Bib numbers are not validated for series racer lists
    }

    protected void validateConfiguration(RacerListManagementPolicySpecification policySpec)
    {
        // Compares by identity, so the specification must hold the very same PolicyID object as
        // POLICY_ID, not merely an equal one.
        if (policySpec.policyID != POLICY_ID)
        {
            throw new IllegalArgumentException("Invalid policy ID: " + policySpec);
        }
    }
}
