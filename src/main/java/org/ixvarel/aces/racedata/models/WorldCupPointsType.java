/*
 * Names the two supported point scales, each with a formula id string, its count of scoring places
 * and a description, and maps formula ids back to constants through forFormula. The counts 15 and
 * 30 match the lengths of the point tables in WorldCupPoints15 and WorldCupPoints30, though no
 * code checks this.
 */
package org.ixvarel.aces.racedata.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum WorldCupPointsType {
    /* WorldCupPoints15 : 15 positions, from 25 points (1st) to 1 point (15th) */
    worldCupPoints15("WorldCupPoints15", 15, "Top 15 finishers score (25, 20, 15, ...)"),

    /*
     * WorldCupPoints30: 30 positions, from 100 points (1st) to 1 point (30th)
     */
    worldCupPoints30("WorldCupPoints30", 30, "Top 30 finishers score (100, 80, 60, 50, ...)");

    public static final WorldCupPointsType DEFAULT = worldCupPoints15;

    public static final List<WorldCupPointsType> SUPPORTED_TYPES =
            Collections.unmodifiableList(Arrays.asList(worldCupPoints15, worldCupPoints30));

    /**
     * Safe to build from the constants here, because Java creates enum constants before the other
     * static fields.
     */
    private static final Map<String, WorldCupPointsType> formulasRegistry =
            constructFormalasRegistry();

    private static Map<String, WorldCupPointsType> constructFormalasRegistry() {
        Map<String, WorldCupPointsType> registry = new HashMap<>();

        registry.put(worldCupPoints15.formulaId, worldCupPoints15);
        registry.put(worldCupPoints30.formulaId, worldCupPoints30);

        return registry;
    }

    /**
     * Matches formulaId exactly and case-sensitively, and returns null for an unknown id. For
     * example "WorldCupPoints15" gives worldCupPoints15, but "worldcuppoints15" gives null.
     */
    public static WorldCupPointsType forFormula(String scoringType) {
        return formulasRegistry.get(scoringType);
    }

    public final String formulaId;
    public final int nScoringPositions;
    public final String description;

    WorldCupPointsType(String formulaId, int nScoringPositions, String description) {
        this.formulaId = formulaId;
        this.nScoringPositions = nScoringPositions;
        this.description = description;
    }
}
