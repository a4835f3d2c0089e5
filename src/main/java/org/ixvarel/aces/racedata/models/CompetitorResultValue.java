package org.ixvarel.aces.racedata.models;

/**
 * Competitor result value, having a subclass dependent on the type of race.
 * 
 *
 */
public interface CompetitorResultValue<V> extends ScoringValue<V> {
    /**
     * These are separate flags, so a result can count as a start without a finish.
     */
    public boolean isStarter();
    public boolean isFinisher();
}
