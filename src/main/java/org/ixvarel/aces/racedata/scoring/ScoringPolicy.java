/*
 * Named scoring rule that takes its options from a specification and reports the element it
 * scores.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.ScoringElement;

public interface ScoringPolicy {

    String name();
    String description();

    void configureOptions(ScoringPolicySpecification policySpec);

    ScoringElement getScoringElement();
}
