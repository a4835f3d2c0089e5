/*
 * Race series whose specification is an EventScoringSpecification. The factory methods funnel into
 * one path. A prototype series supplies name, season, race class and points type, and a bare name
 * is reused as the short name. The last step builds a fresh specification and wraps it in a new
 * series for the same season. Only those four values are taken from the prototype.
 */
package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

// "Event Scoring" Race Series
public class EventScoringRaceSeries extends ScoringRaceSeries
{

    
    // -- STATIC - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -    
    public static RaceSeries createEmptySeries(RaceSeries prototype)
    {
        return createEmptySeries(prototype.getName(), prototype.getSeason(), prototype.getRaceClassClass(), prototype.getWorldCupPointsType());
    }
    public static RaceSeries createEmptySeries(String name, SeasonIdentifier season, Class<? extends RaceClass<?>> raceClassClass, WorldCupPointsType scoringType)
    {
        return createEmptySeries(name, name, season, raceClassClass, scoringType);
    }
    public static EventScoringRaceSeries createEmptySeries(String name, String shortName, SeasonIdentifier season, Class<? extends RaceClass<?>> raceClassClass, WorldCupPointsType scoringType)
    {
        EventScoringSpecification combinedEventSpec = EventScoringSpecification.createSpecification(name, shortName, season, raceClassClass, scoringType);
        return new EventScoringRaceSeries(combinedEventSpec, season);
    }
    
    // -- CONSTRUCTION - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    public EventScoringRaceSeries(EventScoringSpecification eventSpecification, SeasonIdentifier season)
    {
        super(eventSpecification, season);
    }


    // -- ACCESS-SIMPLE - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    public EventScoringSpecification getEventSpecification()
    {
        // The cast relies on the superclass returning the specification that was given to the
        // constructor.
        return (EventScoringSpecification)this.getSpecification();
    }

}
