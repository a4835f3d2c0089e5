/*
 * Holds one race organization's competitor count and start count, which are set in the constructor
 * and read back through the getters.
 */
package org.ixvarel.aces.racedata.models;

public
class OrganizationScoringResult extends ScoringResult
{
	protected RaceOrganization affiliation;
	/**
	 * Returned by getNumberOfCompetitors. The field is protected, so subclasses can change it
	 * after construction.
	 */
	protected int nRacers;
	protected int numStarts;


	public
	OrganizationScoringResult(RaceOrganization affiliation, int nRacers, int numStarts)
	{
		this.affiliation = affiliation;
		this.nRacers     = nRacers;
		this.numStarts   = numStarts;
	}


	public
	RaceOrganization getAffiliation()
	{
		return affiliation;
	}


	public
	int getNumberOfCompetitors()
	{
		return nRacers;
	}


	public
	int getNumberOfStarts()
	{
		return numStarts;
	}
}
