package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ClassX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An enumeration of defined FIS masters class groups.
 */
public abstract class FISMastersGroup<G extends RaceClassGroup<G>> extends RaceClassGroup<G> {
    private static final Class<FISMastersGroup> THIS_CLASS = FISMastersGroup.class;
    
    public static final RaceClassGroupType GROUP_TYPE = RaceClassGroupType.fis_masters;
    
    protected static List<Class<? extends FISMastersGroup<?>>> allFISMastersGroupClasses = null;
    /**
     * Built once on the first call and then cached. Group classes loaded after that first call
     * never appear, because the list is never rebuilt.
     */
    public static List<Class<? extends FISMastersGroup<?>>> getAllFISMastersGroupClasses() {
        if (allFISMastersGroupClasses == null) {
            List<Class<? extends FISMastersGroup<?>>> mySubclasses = new ArrayList<>();
            // This assumes that ALL known enumeration values have already been loaded into memory as classes
            //	(otherwise such classes won't be found by the following iteration over all classes).
            for (Class<? extends RaceClassGroup<?>> groupClass : RaceClassGroup.getAllGroupClasses()) {
                // Keeps only the group classes that derive from FISMastersGroup. The unchecked
                // cast below relies on this check.
                if (ClassX.isProperSubclass(groupClass, THIS_CLASS))
                    // This generic type safety warning is unavoidable
                    mySubclasses.add((Class<? extends FISMastersGroup<?>>)groupClass);
            }
            // The list is unmodifiable because every caller shares this one cached instance.
            allFISMastersGroupClasses = Collections.unmodifiableList(mySubclasses);
        }
        return allFISMastersGroupClasses;
    }
    
    // Required constructor
    protected FISMastersGroup(String name, String description, Gender gender, int startAge, int endAge) {
    	super(name, description, gender, startAge, endAge);
    }
    
    @Override
    public RaceClassGroupType getRaceClassGroupType() { return GROUP_TYPE; }
}
