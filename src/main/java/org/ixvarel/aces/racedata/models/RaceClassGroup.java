/*
 * Defines the base for sets of age-and-gender race class groups, and a registry of the concrete
 * group classes known by name. getAllGroupClasses resolves those names to classes with
 * resolveStaticData when the staticDataResolved flag is false, and getStandingsCategories returns
 * the constants a given group class defines. Each instance is one group with a gender and an
 * inclusive age span that race classes and ages are tested against. Subclasses supply the group
 * type and their own unknown instance, which isUnknown compares against by identity.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class RaceClassGroup<K extends RaceClassGroup<K>> extends ConstantValueWithDescription<K>
                                                                  implements RaceDataConstant, StandingsCategory {
    /**
     * Used only for its package name, so the group class names below resolve in this same package.
     */
    private static final Class<RaceClassGroup> THIS_CLASS = RaceClassGroup.class;    // abstract base class

    private static boolean staticDataResolved = false;
    /**
     * Simple class names in this package; resolveStaticData turns them into classes in this order.
     */
    private static final List<String> groupClassNames = Arrays.asList(new String[] {
            "NationalClassGroup_2000",
            "NationalClassGroup_2016",
            "NationalClassGroupYOW_2000",
            "NationalClassGroupYOW_2016",
            "NationalClassGroupAltM08Split",
            "FISMastersGroup_2000",
            "FISMastersGroup_2020",
    });
    private static List<Class<? extends RaceClassGroup<?>>> allGroupClasses;

    public static List<Class<? extends RaceClassGroup<?>>> getAllGroupClasses() {
        //
        //  Returns the list of all defined race class group classes
        //
        if (!staticDataResolved) {
            resolveStaticData();
        }
        return(allGroupClasses);
    }

    public static List<? extends StandingsCategory> getStandingsCategories(Class<? extends RaceClassGroup<?>> raceGroupClass) {
        //
        //  Returns the race groups defined by the given race group class
        //
        return(ConstantValueWithDescription.getConstantValues(raceGroupClass));
    }

    @SuppressWarnings("unchecked")
    protected static void resolveStaticData() {
        //
        //  Resolves the group class names to their classes
        //
        String packagePrefix = THIS_CLASS.getPackage().getName() + ".";
        int nGroupClasses = groupClassNames.size();

        // Declared outside the try so the exception message can name the class that failed to
        // load.
        String className = "";
        try {
            List<Class<? extends RaceClassGroup<?>>> resolvedList = new ArrayList<>(nGroupClasses);
            for (String groupClassName : groupClassNames) {
                // For example "NationalClassGroup_2000" becomes
                // "org.ixvarel.aces.racedata.models.NationalClassGroup_2000".
                className = packagePrefix + groupClassName;
                // Class.forName also initializes the class, and the cast is unchecked, so a listed
                // class that is not a RaceClassGroup is not caught here.
                Class<? extends RaceClassGroup<?>> groupClass = (Class<? extends RaceClassGroup<?>>)Class.forName(className);
                resolvedList.add(groupClass);
            }
            // Assigned only after every name resolves, so a failed lookup leaves the earlier value
            // of allGroupClasses in place.
            allGroupClasses = Collections.unmodifiableList(resolvedList);
        }
        catch(ClassNotFoundException ex) {
            throw new IllegalArgumentException("Invalid RaceClassGroup reference: " + className);
        }
    }

    //
    //  Instance data and methods
    //
    public final Gender gender;

    public final int startAge;
    public final int endAge;

    protected RaceClassGroup(String name, String description, Gender gender, int startAge, int endAge) {
        //
        //  Constructor
        //
        super(name, description);

        this.gender = gender;
        this.startAge = startAge;
        this.endAge = endAge;
    }

    //
    //  Abstract methods
    //
    public abstract RaceClassGroupType getRaceClassGroupType();

    //
    //  Other methods
    //
    public boolean includesAge(int age) {
        //
        //  Returns true if this group includes the given age
        //
        return(age >= startAge && age <= endAge);
    }

    /**
     * A group spanning 30 to 39 includes a class spanning 30 to 34, but not one spanning 35 to 44,
     * since its end age 44 exceeds 39.
     */
    public boolean includesAgeRange(RaceClass<?> aRaceClass) {
        //
        //  Returns true if the given race class lies within the range of ages for this group
        //
        return(aRaceClass.startAge >= startAge && aRaceClass.startAge <= endAge
            && aRaceClass.endAge <= endAge);
    }

    @Override
    public String toConstantName() {
        // For a NationalClassGroup_2016 constant named M1 this gives
        // "NationalClassGroup_2016.GROUP_M1".
        return(String.format("%s.GROUP_%s", getClass().getSimpleName(), name));
    }

    public boolean isUnknown() {
        // Identity test against the subclass's single unknown instance, not an equality test.
        return(this == unknown());
    }

    public abstract K unknown();

}    // end of class
