/*
 * Holds one division's Divisions Cup summary: racer starts, total points, competitor count and
 * display position, on top of the generic summary data.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;

public class DivisionsCupSummaryData extends StandingsSummaryData
{
	protected int nCompetitors;
	protected String position;
	
	public DivisionsCupSummaryData(Object type, RaceOrganization category, int nRacerStarts, int totalPoints, int nCompetitors, String position)
	{
		super(type, category, nRacerStarts, totalPoints);
		this.nCompetitors = nCompetitors;
		this.position = position;
	}

	public int getNumberOfCompetitors()
	{
		return nCompetitors;
	}

	/**
	 * Racer starts are kept as the base class's data source count.
	 */
	public int getNumberOfRacerStarts() {
		return getNumberOfDataSources();
	}

	public String getPositionString() {
		return position;
	}

	public int getTotalPoints() {
		return getTotal();
	}

	public int pointsPerStart() {
		return getAverage();
	}

	/**
	 * Divides the total by competitors rather than by starts, as pointsPerStart does.
	 */
	public int averagePointsPerRacer() {
		return computeAverage(total, nCompetitors);
	}

}
