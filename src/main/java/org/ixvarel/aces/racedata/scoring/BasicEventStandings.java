package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.StandingsType;

/**
 * Series standings with basic capabilities for USSA Masters Alpine events.
 * @see StandardSeriesScoringPolicy
 */
public class BasicEventStandings extends SeriesStandings {

	
		//////////
		//
		//  FIELDS
		//
		//////////////
	
	/**
	 * Short name denoting the event.
	 */
	private String eventShortName;

	
	
		/////////////////
		//
		//  INITIALIZATION
		//
		/////////////////
	
		
	/**
	 * Creates new event standings for the specified event and race series.
	 * Used by subclasses.
	 * @param eventShortName the short name of the event
	 * @param raceSeries the race series of the event
	 * @param resultsData the organized series results
	 */
	protected BasicEventStandings(String eventShortName, RaceSeries raceSeries, BasicRaceSeriesResultsOrganizer resultsData) {
		// Standings built by this class are always of type EVENT.
		super(StandingsType.EVENT, raceSeries, resultsData);
		this.eventShortName = eventShortName;
	}
	
	
		/////////////////////////////////
		//
		//  REFERENCE KEY PROCESSING
		//
		//////////////////////////////
	
	
	/**
	 * Constructs a constant root key reference value for categories standings for the specified event.
	 * @param eventShortName the short name of event series
	 * @return the constructed root key
	 */
	public static String rootReferenceName(String eventShortName) {
		// For a short name "GS" this returns "ES-GS". A null name yields "ES-null".
		return "ES-" + eventShortName;
	}
		
	
	/**
	 * Returns the root for keys identifying standings of this event.
	 * The root is created as "<code>ES-&lt;eventShortName&gt;</code>".
	 * @return the pattern root
	 */
	public String rootReferenceName() {
		// The instance form delegates to the static form, so keys built with and without an
		// instance always match.
		return BasicEventStandings.rootReferenceName(eventShortName);
	}
	

}
