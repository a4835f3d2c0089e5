/*
 * Points on the 30-place scale, where finishes 1 through 30 earn 100, 80, 60 and so on down to 1.
 * Class initialization caches one instance for each value from 0 to 100, builds the per-position
 * table from that cache and registers FACTORY. Lookups of values up to 100 therefore return shared
 * objects.
 */
package org.ixvarel.aces.racedata.models;

public class WorldCupPoints30 extends WorldCupPoints<WorldCupPoints30> {

    private static final Class<WorldCupPoints30> THIS_CLASS = WorldCupPoints30.class;

    public static final WorldCupPointsType SCORING_TYPE = WorldCupPointsType.worldCupPoints30;

    public static final WorldCupPoints30 ZERO;

    /**
     * Totals above 100, such as 60 plus 50, get a new object each time.
     */
    public static WorldCupPoints30 forPoints(int points) {
        if (points < 0)
            throw new IllegalArgumentException("Invalid value for World Cup points: " + points);

        return (points <= maxPointsForPredefinedValue) ? predefinedValues[points]
                : new WorldCupPoints30(points);
    }

    /**
     * Position 1 gives 100, position 9 gives 29, position 30 gives 1, and 31 or more gives ZERO;
     * zero or a negative position throws.
     */
    public static WorldCupPoints30 forPosition(int position) {
        if (position <= 0)
            throw new IllegalArgumentException("Invalid position for World Cup points: " + position);

        return position > nPointScoringPositions ? ZERO : finishPositionPointScores[position - 1];
    }

    public static final WorldCupPointsFactory FACTORY = new WorldCupPointsFactory() {

        @Override
        public WorldCupPointsType scoringType() {
            return WorldCupPoints30.SCORING_TYPE;
        }

        @Override
        public WorldCupPoints<?> forPoints(int points) {
            return WorldCupPoints30.forPoints(points);
        }

        @Override
        public WorldCupPoints<?> forPosition(int position) {
            return WorldCupPoints30.forPosition(position);
        }

        @Override
        public WorldCupPoints<?> zero() {
            return ZERO;
        }

    };

    protected static final int maxPointsForPredefinedValue;
    protected static final WorldCupPoints30[] predefinedValues;

    protected static final int nPointScoringPositions;
    protected static final WorldCupPoints30[] finishPositionPointScores;

    static {
        // The first entry, 100, is both the top award and the upper bound of the cache, so it must
        // stay the largest.
        int[] newWorldCupPointsSpec =
                { 100, 80, 60, 50, 45, 40, 36, 32, 29,
                        26, 24, 22, 20, 18, 16, 15, 14, 13, 12,
                        11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

        ZERO = new WorldCupPoints30(0);

        maxPointsForPredefinedValue = newWorldCupPointsSpec[0];
        predefinedValues = new WorldCupPoints30[maxPointsForPredefinedValue + 1];
        predefinedValues[0] = ZERO;

        for (int points = 1; points <= maxPointsForPredefinedValue; ++points) {
            predefinedValues[points] = new WorldCupPoints30(points);
        }

        nPointScoringPositions = newWorldCupPointsSpec.length;
        finishPositionPointScores = new WorldCupPoints30[nPointScoringPositions];

        // Each position entry reuses the cached object for its value, so forPosition(1) and
        // forPoints(100) return the same instance.
        for (int i = 0; i < nPointScoringPositions; ++i) {
            int points = newWorldCupPointsSpec[i];

            finishPositionPointScores[i] = predefinedValues[points];
        }

        registerPointsFactory(THIS_CLASS, SCORING_TYPE, FACTORY);
    }

    protected WorldCupPoints30(int points) {
        super(points);
    }

    @Override
    public WorldCupPoints30 add(WorldCupPoints30 otherPoints) {
        // The factory methods hand out zero only as cache slot 0, which is ZERO, so these identity
        // tests catch zero from them.
        if (otherPoints == ZERO)
            return this;
        if (this == ZERO)
            return otherPoints;

        return forPoints(intValue() + otherPoints.intValue());
    }

    @Override
    public String toString() {
        return getClass().getName() + (this == ZERO ? ".ZERO" : "{" + points + "}");
    }
}
