/*
 * Describes one scoring policy: its ID, its optional parameter specifications, a display label, a
 * file-name qualifier and an action that creates the policy. constructPolicy evaluates that action
 * and passes this specification to the new policy, so the policy can read its options from it.
 * copy builds a new specification and carries this one's parameters over to it.
 */
package org.ixvarel.aces.racedata.scoring;

import com.valrono.javax.execution.EvaluableAction;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.PolicySpecification;

public class ScoringPolicySpecification extends PolicySpecification {

    public static final String PARM_MUST_START_ALL_RACES = "mustStartAllRaces";
    public static final String PARM_MUST_FINISH_ALL_RACES = "mustFinishAllRaces";

    public static final String PARM_LABEL_MUST_START_ALL_RACES = "must start all races";
    public static final String PARM_LABEL_MUST_FINISH_ALL_RACES = "must finish all races";

    /**
     * The MUST_ and NEED_NOT_ pairs share a parameter name and label and differ only in their
     * description and in their last constructor argument, true versus false.
     */
    public static final ParameterSpecification MUST_START_ALL_RACES = new ParameterSpecification(
            PARM_MUST_START_ALL_RACES, PARM_LABEL_MUST_START_ALL_RACES,
            "Competitor must start all races to qualify",
            ParameterType.BOOLEAN, false, true
    );

    public static final ParameterSpecification NEED_NOT_START_ALL_RACES = new ParameterSpecification(
            PARM_MUST_START_ALL_RACES, PARM_LABEL_MUST_START_ALL_RACES,
            "Competitor need not compete in all races to qualify",
            ParameterType.BOOLEAN, false, false
    );

    public static final ParameterSpecification MUST_FINISH_ALL_RACES = new ParameterSpecification(
            PARM_MUST_FINISH_ALL_RACES, PARM_LABEL_MUST_FINISH_ALL_RACES,
            "Competitor must finish all races to qualify",
            ParameterType.BOOLEAN, false, true
    );

    public static final ParameterSpecification NEED_NOT_FINISH_ALL_RACES = new ParameterSpecification(
            PARM_MUST_FINISH_ALL_RACES, PARM_LABEL_MUST_FINISH_ALL_RACES,
            "Competitor need not finish all races to qualify",
            ParameterType.BOOLEAN, false, false
    );

    public String label;
    public String fileNameQualifier;

    public ScoringPolicySpecification(PolicyID policyID, EvaluableAction constructionAction,
                                      String label, String fileNameQualifier) {
        // Delegates to the full constructor with no parameter specifications.
        this(policyID, null, constructionAction, label, fileNameQualifier);
    }

    public ScoringPolicySpecification(PolicyID policyID,
                                      ParameterSpecification[] parmSpecs, EvaluableAction constructionAction,
                                      String label, String fileNameQualifier) {
        super(policyID, parmSpecs, constructionAction);
        this.label = label;
        this.fileNameQualifier = fileNameQualifier;
    }

    public ScoringPolicySpecification copy() {
        // The clone is built without parameter specifications; parameter values are then brought
        // over from this instance by copyParametersFrom.
        ScoringPolicySpecification clone = new ScoringPolicySpecification(policyID, constructionAction,
                label, fileNameQualifier);
        clone.copyParametersFrom(this);
        return clone;
    }

    public ScoringPolicy constructPolicy() {
        // The action must produce a ScoringPolicy or the cast throws ClassCastException.
        // configureOptions runs before the return, so callers always receive a policy that is
        // already configured from this specification.
        ScoringPolicy policy = (ScoringPolicy)constructionAction.evaluate();
        policy.configureOptions(this);
        return policy;
    }
}
