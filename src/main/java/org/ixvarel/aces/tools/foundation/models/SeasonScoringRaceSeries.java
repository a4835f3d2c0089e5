/*
 * Builds empty season-scoped scoring series, each backed by a fresh SeasonScoringSpecification
 * that has no backing file. Every createEmptySeries overload narrows down to the five-argument
 * form, which creates the specification and wraps it in a new series. The prototype overload
 * copies only the name, season, race class type and points type, not the races.
 */
package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public class SeasonScoringRaceSeries extends ScoringRaceSeries
{
    public static RaceSeries createEmptySeries(RaceSeries prototype)
    {
        return createEmptySeries(prototype.getName(), prototype.getSeason(),
                                 prototype.getRaceClassClass(), prototype.getWorldCupPointsType());
    }

    public static RaceSeries createEmptySeries(String name,
                                               SeasonIdentifier season,
                                               Class<? extends RaceClass<?>> raceClassClass,
                                               WorldCupPointsType scoringType)
    {
        // Uses the name as the short name too, so a file assigned later must end with this name
        // after the prefix.
        return createEmptySeries(name, name, season, raceClassClass, scoringType);
    }

    public static SeasonScoringRaceSeries createEmptySeries(String name,
                                                            String shortName,
                                                            SeasonIdentifier season,
                                                            Class<? extends RaceClass<?>> raceClassClass,
                                                            WorldCupPointsType scoringType)
    {
        SeasonScoringSpecification seasonSpec = SeasonScoringSpecification.createSpecification(name, shortName, season,
                                                                                                      raceClassClass, scoringType);
        return new SeasonScoringRaceSeries(seasonSpec);
    }

    public SeasonScoringRaceSeries(SeasonScoringSpecification seasonSpecification)
    {
        // The series season is taken from the specification itself, so the two cannot disagree.
        super(seasonSpecification, seasonSpecification.getSeason());
    }
}
