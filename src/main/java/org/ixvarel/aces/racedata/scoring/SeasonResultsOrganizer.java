/*
 * Builds season standings from races whose results may use a different race-class type than the
 * season does. Before each race result is handled, its class type is compared with the season's;
 * when they differ, a converter is chosen, and the category and race-class lookups apply it to
 * that race's entries. The converter is per-instance state that is reset for each race, so races
 * are processed one at a time through processRaceResult.
 */
package org.ixvarel.aces.racedata.scoring;

import com.valrono.javax.execution.EvaluableAction;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class SeasonResultsOrganizer extends SeriesResultsOrganizer {

    public static SeriesResultsOrganizer forRaceSeries(RaceSeries seasonRaces,
                                                       RacerList registeredRacers,
                                                       StandingsOrganizationType organizationType) {
        return new SeasonResultsOrganizer(seasonRaces, registeredRacers, getOrganizingPolicy(organizationType));
    }

    private boolean isOrganizedByClass;
    private Class<? extends RaceClass<?>> seasonRaceClassClass;
    private EvaluableAction categoryConverter;

    public SeasonResultsOrganizer(RaceSeries seasonRaces, RacerList registeredRacers,
                                   RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy) {
        super(seasonRaces, registeredRacers, organizingPolicy);
        // Class conversion applies only when the standings category is one of the race-class
        // types; any other category passes through unconverted.
        isOrganizedByClass = RaceClass.getAllRaceClasses().contains(categoryClass());
        seasonRaceClassClass = seasonRaces.getRaceClassClass();
    }

    /**
     * Maps a category from the current race's class scheme to the season's, using the converter
     * chosen for that race.
     */
    protected StandingsCategory convertCategory(StandingsCategory category) {
        synchronized (categoryConverter) {
            return (StandingsCategory)categoryConverter.evaluate(category);
        }
    }

    @Override
    protected StandingsCategory getCategory(RaceEntryResult racerResult) {
        StandingsCategory category = super.getCategory(racerResult);
        // The converter is non-null only while a race whose class type differs from the season's
        // is being processed.
        if (categoryConverter != null) {
            category = convertCategory(category);
        }
        return category;
    }

    @Override
    protected RaceClass<?> getRaceClass(RaceEntryResult racerResult) {
        RaceClass<?> raceClass = racerResult.getRaceClass();
        if (isOrganizedByClass && categoryConverter != null) {
            // A race class is itself a category, so it goes through the same converter and is cast
            // back.
            raceClass = (RaceClass)convertCategory(raceClass);
        }
        return raceClass;
    }

    @Override
    protected void processRaceResult(RaceResult raceResult) {
        // Reset first so that a converter chosen for an earlier race is never applied to this one;
        // a race with the same class type as the season keeps it null.
        categoryConverter = null;
        if (isOrganizedByClass) {
            Class<? extends RaceClass<?>> raceClassClass = raceResult.getRaceClassClass();
            if (!raceClassClass.equals(seasonRaceClassClass)) {
                categoryConverter = RaceClass.getConverter(raceClassClass, seasonRaceClassClass);
                if (categoryConverter == null) {
                    // A race whose class type cannot be converted to the season's stops processing
                    // with an exception, instead of being scored under the wrong classes.
                    throw new RaceDataScoringException(
                            String.format("Cannot convert race class %s to standings organization class  %s",
                                    raceClassClass.getSimpleName(), seasonRaceClassClass.getSimpleName()));
                }
            }
        }
        // The converter is set before delegating, so any category or class lookup made while this
        // race is processed uses it.
        super.processRaceResult(raceResult);
    }


}
