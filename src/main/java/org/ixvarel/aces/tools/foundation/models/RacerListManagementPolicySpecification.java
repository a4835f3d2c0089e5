/*
 * Describes a racer list management policy as a policy ID, a set of parameter specifications and a
 * construction action that builds the policy object. constructPolicy evaluates that action with
 * this specification as its only argument, which matches the one-parameter signature that
 * createStandardConstructionAction requests from the implementing class. copy builds a new
 * specification from the same ID and action, then copies the parameter values across.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.execution.EvaluableAction;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.PolicySpecification;

public class RacerListManagementPolicySpecification extends PolicySpecification
{
    private static final Class<RacerListManagementPolicySpecification> THIS_CLASS = RacerListManagementPolicySpecification.class;

    public static final String PARM_TRACK_RACERS_BY_BIB = "trackRacersByBib";
    public static final String PARM_LABEL_TRACK_RACERS_BY_BIB = "track racers by bib number";
    /**
     * Boolean parameter shared by racer list policy specifications; its default is TRUE, so racers
     * are tracked by bib number unless a policy is configured otherwise.
     */
    public static final ParameterSpecification TRACK_RACERS_BY_BIB =
            new ParameterSpecification(PARM_TRACK_RACERS_BY_BIB, PARM_LABEL_TRACK_RACERS_BY_BIB,
                    "Competitors tracked in racer list by bib number (vs. license)", ParameterType.BOOLEAN, false, Boolean.TRUE);

    public RacerListManagementPolicySpecification(PolicyID policyID, EvaluableAction constructionAction)
    {
        // Passes null parameter specifications to the superclass; copy uses this constructor and
        // then fills in parameters from the source specification.
        this(policyID, null, constructionAction);
    }

    public RacerListManagementPolicySpecification(PolicyID policyID,
                                                  ParameterSpecification[] parmSpecs,
                                                  EvaluableAction constructionAction)
    {
        super(policyID, parmSpecs, constructionAction);
    }

    public static final EvaluableAction createStandardConstructionAction(Class<?> implClass)
    {
        // The requested signature takes a single argument of this specification type, which is
        // exactly what constructPolicy passes in.
        return createConstructionAction(implClass, new Class<?>[] { THIS_CLASS });
    }

    public RacerListManagementPolicySpecification copy()
    {
        RacerListManagementPolicySpecification clone = new RacerListManagementPolicySpecification(policyID, constructionAction);
        clone.copyParametersFrom(this);
        return clone;
    }

    /**
     * Construct and return a new policy instance configured according to this spec.
     */
    public RacerListManagementPolicy constructPolicy()
    {
        Object[] args = new Object[]{ this };
        // The cast throws ClassCastException if the action yields anything other than a
        // RacerListManagementPolicy.
        return (RacerListManagementPolicy) constructionAction.evaluate(args);
    }
}
