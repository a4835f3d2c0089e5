/*
 * Holds a race's type, F value and winning time, and turns a competitor's time into race points by
 * handing that time, the winner's time and the F value to RacePoints.computePoints.
 */
package org.ixvarel.aces.racedata.scoring;

import org.ixvarel.aces.racedata.models.RacePoints;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RaceType;

/**
 * Utility class used by scoring system to compute race points for a given racer.
 */
@SuppressWarnings("UnusedDeclaration")
public class RacePointsCalculator {

    protected RaceType raceType;
    protected int fValue;
    protected RaceTime tWinner;

    public RacePointsCalculator(RaceType aRaceType, int anFValue, RaceTime aWinningTime) {
        // Only the basic type of the given race type is kept, so both description strings show the
        // basic type's name.
        raceType = aRaceType.basicType;
        fValue = anFValue;
        tWinner = aWinningTime;
    }

    public RacePoints computeRacePoints(RaceTime tCompetitor) {
        return RacePoints.computePoints(tCompetitor, tWinner, fValue);
    }

    protected int toHundredthsOfSeconds(RaceTime aTime) {
        // Worked example: a time whose intValue is 65 and hundredthsValue is 42 gives 65 * 100 +
        // 42 = 6542.
        return aTime.intValue() * 100 + aTime.hundredthsValue();
    }

    public String toDescriptionString() {
        return "Race points calculation - "
                + raceType.name + " (F=" + fValue + "; tWinner= " + tWinner + ")";
    }

    @Override
    public String toString() {
        return String.format("%s{%s; F=%s; tWinner=%s}",
                getClass().getName(), raceType.name, fValue, tWinner);
    }
}
