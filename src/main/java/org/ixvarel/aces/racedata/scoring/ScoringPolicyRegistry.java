/*
 * Stores scoring policy specifications keyed by policy ID and finds them by name through the
 * inherited registry.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.PolicyRegistry;

public class ScoringPolicyRegistry extends PolicyRegistry<ScoringPolicySpecification> {

    public ScoringPolicyRegistry() {
        super();
    }

    public List<ScoringPolicySpecification> getPolicySpecifications() {
        return super.getPolicies();
    }

    public ScoringPolicySpecification getSpecification(String policyName) {
        // The name is first resolved to an ID, and that ID is then looked up in the inherited map.
        PolicyID policyID = getPolicyID(policyName);
        return policyRegistry.get(policyID);
    }

    public void registerPolicy(ScoringPolicySpecification spec) {
        // Each specification is filed under its own policyID field.
        super.registerPolicy(spec.policyID, spec);
    }

}
