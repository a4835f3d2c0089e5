/*
 * Points on the 15-place scale, where finishes 1 to 15 earn 25 down to 1. Class initialization
 * builds one shared instance for each value from 0 to 25, fills the position table from those
 * instances and registers FACTORY with WorldCupPoints. forPoints and forPosition then hand out the
 * shared instances and create new ones only for totals above 25.
 */
package org.ixvarel.aces.racedata.models;

public class WorldCupPoints15 extends WorldCupPoints<WorldCupPoints15> {

    private static final Class<WorldCupPoints15> THIS_CLASS = WorldCupPoints15.class;

    public static final WorldCupPointsType SCORING_TYPE = WorldCupPointsType.worldCupPoints15;

    public static final WorldCupPoints15 ZERO;

    /**
     * forPoints(12) returns the cached instance, while forPoints(40) allocates a fresh object on
     * every call.
     */
    public static WorldCupPoints15 forPoints(int points) {
        if (points < 0)
            throw new IllegalArgumentException("Invalid value for World Cup points: " + points);

        return (points <= maxPointsForPredefinedValue) ? predefinedValues[points]
                : new WorldCupPoints15(points);
    }

    /**
     * Position 1 gives 25, position 15 gives 1, and position 16 or beyond gives ZERO; zero or a
     * negative position throws.
     */
    public static WorldCupPoints15 forPosition(int position) {
        if (position <= 0)
            throw new IllegalArgumentException("Invalid position for World Cup points: " + position);

        return position > nPointScoringPositions ? ZERO : finishPositionPointScores[position - 1];
    }

    /**
     * Declared above the static block, so it is already set when the block registers it.
     */
    public static final WorldCupPointsFactory FACTORY = new WorldCupPointsFactory() {

        @Override
        public WorldCupPointsType scoringType() {
            return WorldCupPoints15.SCORING_TYPE;
        }

        @Override
        public WorldCupPoints<?> forPoints(int points) {
            return WorldCupPoints15.forPoints(points);
        }

        @Override
        public WorldCupPoints<?> forPosition(int position) {
            return WorldCupPoints15.forPosition(position);
        }

        @Override
        public WorldCupPoints<?> zero() {
            return ZERO;
        }

    };

    protected static final int maxPointsForPredefinedValue;
    protected static final WorldCupPoints15[] predefinedValues;

    protected static final int nPointScoringPositions;
    protected static final WorldCupPoints15[] finishPositionPointScores;

    static {
        // The first entry must be the largest because it sizes the cache; any later entry above it
        // would index past the end of predefinedValues.
        int[] oldWorldCupPointsSpec =
                { 25,
                        20,
                        15,
                        12,
                        11,
                        10,
                        9,
                        8,
                        7,
                        6,
                        5,
                        4,
                        3,
                        2,
                        1 };

        // Created first so that cache slot 0 holds this very object, which lets add test for zero
        // by identity.
        ZERO = new WorldCupPoints15(0);

        maxPointsForPredefinedValue = oldWorldCupPointsSpec[0];
        predefinedValues = new WorldCupPoints15[maxPointsForPredefinedValue + 1];
        predefinedValues[0] = ZERO;

        for (int points = 1; points <= maxPointsForPredefinedValue; ++points) {
            predefinedValues[points] = new WorldCupPoints15(points);
        }

        nPointScoringPositions = oldWorldCupPointsSpec.length;
        finishPositionPointScores = new WorldCupPoints15[nPointScoringPositions];

        for (int i = 0; i < nPointScoringPositions; ++i) {
            int points = oldWorldCupPointsSpec[i];

            finishPositionPointScores[i] = predefinedValues[points];
        }

        registerPointsFactory(THIS_CLASS, SCORING_TYPE, FACTORY);
    }

    protected WorldCupPoints15(int points) {
        super(points);
    }

    @Override
    public WorldCupPoints15 add(WorldCupPoints15 otherPoints) {
        // The identity checks skip the arithmetic when either side is ZERO. Otherwise 12 plus 11
        // returns the cached 23, while 25 plus 20 returns a new object for 45.
        if (otherPoints == ZERO)
            return this;
        if (this == ZERO)
            return otherPoints;

        return forPoints(intValue() + otherPoints.intValue());
    }

    @Override
    public String toString() {
        // Prints the class name followed by .ZERO, or by the value in braces such as {25}.
        return getClass().getName() + (this == ZERO ? ".ZERO" : "{" + points + "}");
    }
}
