/*
 * Defines the standings category ALL_RACERS as a named, described constant that is both a
 * race-data constant and a standings category, with a values() lookup over its instances.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.List;

/**
 * Standings category for all racers.
 * 
 *
 */
public class AllRacersCategory extends ConstantValueWithDescription<AllRacersCategory>
                    implements RaceDataConstant, StandingsCategory {
    private final static Class<AllRacersCategory> THIS_CLASS = AllRacersCategory.class;
    
    /**
     * Delegates to the inherited values lookup keyed by this class object.
     */
    public static List<AllRacersCategory> values () {
    	return values(THIS_CLASS);
    }
    
    /**
     * @param name
     * @param description
     */
    private AllRacersCategory(String name, String description) {
        super(name, description);
    }
    
    // constants
    public final static AllRacersCategory ALL_RACERS = new AllRacersCategory("AllRacers", "All Racers");
}
