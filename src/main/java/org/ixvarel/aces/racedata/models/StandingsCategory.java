package org.ixvarel.aces.racedata.models;

/**
 * Common interface for all categorical groupings for results, e.g. National Classes, FIS Masters classes, age groups,
 * gender, club category A, B, C, etc.
 */
public interface
StandingsCategory
{
	/**
	 * Organization types report name() as the category name and build descriptions from
	 * description().
	 */
	public String name();
	public String description();
}
