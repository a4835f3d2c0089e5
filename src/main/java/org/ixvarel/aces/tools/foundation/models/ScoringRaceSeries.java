/*
 * A race series whose name, age class type, points type and initial races all come from a
 * SeriesScoringSpecification. Race additions and removals are mirrored into that specification, so
 * its stored race list stays in step with the series. Description, short name and race
 * specification strings are read from and written to the same specification object.
 */
package org.ixvarel.aces.tools.foundation.models;

import java.util.List;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;

public class ScoringRaceSeries extends RaceSeries
{
    protected SeriesScoringSpecification scoringSpecification;

    public ScoringRaceSeries(SeriesScoringSpecification scoringSpecification, SeasonIdentifier season)
    {
        // The specification must be non-null, because it is dereferenced for the superclass
        // arguments before the field is assigned.
        super(scoringSpecification.getName(), season, scoringSpecification.getAgeClassClass(),
              scoringSpecification.getWorldCupPointsType(), scoringSpecification.getRaces());
        this.scoringSpecification = scoringSpecification;
    }

    @Override
    protected void addRaceEntry(RaceIdentifier raceID)
    {
        super.addRaceEntry(raceID);
        // After the superclass records the entry, the specification adds the race as well, then
        // re-sorts and stores its whole race list.
        getSpecification().addRace(raceID);
    }

    public String getDescription()
    {
        return getSpecification().getDescription();
    }

    public String getShortName()
    {
        return getSpecification().getShortName();
    }

    public List<String> getRaceSpecifications()
    {
        return getSpecification().getRaceSpecifications();
    }

    public SeriesScoringSpecification getSpecification()
    {
        return scoringSpecification;
    }

    @Override
    public void remove(RaceIdentifier raceID)
    {
        super.remove(raceID);
        getSpecification().removeRace(raceID);
    }

    public void setDescription(String description)
    {
        getSpecification().setDescription(description);
    }

    @Override
    protected void validateSetRace(int index, RaceResult raceResult)
    {
        // Looks up the race at the same index in the specification's sorted list. A result whose
        // race ID differs is rejected, and an index outside the list throws from List.get.
        RaceIdentifier raceId = getSpecification().getRace(index);
        if (!raceId.equals(raceResult.getRaceId()))
        {
            throw new IllegalArgumentException("Cannot install race series entry for " + raceId + " with results from " + raceResult.getRaceId());
        }
    }
}
