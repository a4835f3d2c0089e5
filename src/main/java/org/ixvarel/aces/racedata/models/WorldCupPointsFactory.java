/*
 * Lets callers build points on one scale, by raw value, by finish position or as zero, without
 * naming the concrete class.
 */
package org.ixvarel.aces.racedata.models;

public interface WorldCupPointsFactory {
    WorldCupPointsType scoringType();

    WorldCupPoints<?> forPoints(int points);

    WorldCupPoints<?> forPosition(int position);

    WorldCupPoints<?> zero();

}
