/*
 * Computes summary counts for one race by gender: each starter is recorded as a competitor, and
 * each starter who also finished is recorded as a qualifier. computeStatistics runs prepare,
 * collect and finish in that order.
 */
package org.ixvarel.aces.racedata.models;

public class RaceSummaryStatistics extends RaceDataSummaryStatistics
{
	public RaceSummaryStatistics()
	{
		super();
	}
	
	protected void collectStatistics(RaceEntryResult raceEntryResult)
	{
		if (raceEntryResult.isStarter() )
		{
			recordCompetitor( raceEntryResult.getGender() );
			if (raceEntryResult.isFinisher() )
			{
				recordQualifier( raceEntryResult.getGender() );
			}
		}
	}
	
	@Override
	protected void collectStatistics(RaceResult raceResult)
	{
		for ( RacerResult racerResult : raceResult.getRacerResults() )
		{
			// The cast requires every racer result in the race to be a RaceEntryResult; any other
			// type throws ClassCastException.
			collectStatistics((RaceEntryResult) racerResult);
		}
	}
	
	public RaceSummaryStatistics copy()
	{
		return (RaceSummaryStatistics) this.clone();
	}
	
	/**
	 * Initializes statistics from this result.
	 * @param raceResult
	 */
	public void computeStatistics(RaceResult raceResult)
	{
		prepareToComputeStatistics();
		collectStatistics(raceResult);
		finishComputingStatistics();
	}

}
