package org.ixvarel.aces.racedata.models;

/**
 * A value that both orders via Comparable and renders as a scoring string.
 */
public interface ScoringValue<V> extends Comparable<V> {
	/**
	 * @return the scoring string form of this value
	 */
	String toScoringValueString();
}
