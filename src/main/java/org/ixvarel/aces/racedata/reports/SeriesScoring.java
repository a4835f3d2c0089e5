/*
 * Wraps one or more SeriesStandings for report building, giving the list to the ScoringData base
 * and then copying the race series, standings type and scoring policy from the first standings
 * into fields. Both constructors end in the list constructor, which calls super before initialize
 * so that getFirstStandings can be read. The description, series, type and policy therefore come
 * from the first standings, even when later standings differ.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.models.StandingsType;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;
import org.ixvarel.aces.racedata.scoring.SeriesStandingsScoringPolicy;

/**
 * Stores the scoring data for a race series, considering all standings available.
 * The event description is taken from the first standings obtained.
 */
public class SeriesScoring extends ScoringData<SeriesStandings> {
	protected RaceSeries				raceSeries;
	protected StandingsType				standingsType;
	protected SeriesStandingsScoringPolicy	scoringPolicy;
//=============================================================================
	public SeriesScoring(SeriesStandings seriesStandings) {
		// Wraps the single standings in a one-element list so that both constructors share one
		// initialization path.
		this(toStandingsList(seriesStandings));
	}
//-----------------------------------------------------------------------------
	public SeriesScoring(List<SeriesStandings> standings) {
		super(standings);
	 	// Must come after super(standings), because initialize reads getFirstStandings from the
	 	// base class.
	 	initialize();
	}
//-----------------------------------------------------------------------------
	protected static List<SeriesStandings> toStandingsList(SeriesStandings seriesStandings) {
		// Builds a fresh list so that the list-based constructor can be reused for a single
		// standings.
		List<SeriesStandings> standings							= new ArrayList<SeriesStandings>();
		
		standings.add(seriesStandings);
		
		return standings;
	}
//-----------------------------------------------------------------------------
	public String getDescription() {
		return getFirstStandings().getDescription();
	}
//-----------------------------------------------------------------------------
	@Override
    public Racer getRacer(NamedRacerResult racerResult) {
		// Every result passed here must be a RaceSeriesResult; any other NamedRacerResult subtype
		// throws ClassCastException.
		return ((RaceSeriesResult)racerResult).getRacer();
	}
//-----------------------------------------------------------------------------
	public RaceSeries getRaceSeries() {
		return(raceSeries);
	}
	//-------------------------------------------------------------------------------------
	public ScoringElement getScoringElement() {
		// Delegates to the policy taken in initialize, so a null policy on the first standings
		// ends in a NullPointerException here.
		return(scoringPolicy.getScoringElement());
	}
	//-------------------------------------------------------------------------------------
	public SeriesStandingsScoringPolicy getScoringPolicy() {
		return(scoringPolicy);
	}
	//-------------------------------------------------------------------------------------
	public StandingsType getStandingsType() {
		return(standingsType);
	}
	//-------------------------------------------------------------------------------------
	protected void initialize() {
		SeriesStandings	first	= getFirstStandings();
		
		this.raceSeries			= first.getRaceSeries();
		this.standingsType		= first.getType();
		this.scoringPolicy		= first.getScoringPolicy();
	}
//=============================================================================
}
