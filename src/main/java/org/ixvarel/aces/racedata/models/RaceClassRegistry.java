package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.Map;

public class RaceClassRegistry {
    //
    //  Provides registry and resolution services for the types of race classes currently in play and
    //  how they relate to each other
    //
    static class Entry {
        Class<? extends RaceClass<?>> raceClassClass;
        RaceClassType raceClassType;
        String description;
        int ageRange;
        Class<? extends RaceClass<?>> nationalClassClass;
        Class<? extends RaceClassGroup<?>> groupClass;
        RaceClassGroupType groupType;

        Entry(Class<? extends RaceClass<?>> raceClassClass, RaceClassType raceClassType, String description,
              int ageRange, Class<? extends RaceClass<?>> nationalClassClass,
              Class<? extends RaceClassGroup<?>> groupClass, RaceClassGroupType groupType) {
            //
            //  Constructor
            //
            this.raceClassClass = raceClassClass;
            this.raceClassType = raceClassType;
            this.description = description;
            this.ageRange = ageRange;
            this.nationalClassClass = nationalClassClass;
            this.groupClass = groupClass;
            this.groupType = groupType;
        }

        @Override
        public String toString() {
            return(String.format("RaceClassRegistry.entry<%s, %s, %s, %s yr range; %s, %s, %s>",
                                 raceClassClass, raceClassType, description, ageRange, nationalClassClass,
                                 groupClass, groupType));
        }

    }    // end of inner class

    //
    //  Class data and methods
    //
    public static final RaceClassRegistry CURRENT = new RaceClassRegistry();

    public static RaceClassRegistry current() {
        //
        //  Returns the current race class service instance
        //
        return(CURRENT);
    }

    public static void registerDivisionRaceClass(Class<? extends RaceClass<?>> raceClassClass,
                                                 RaceClassType raceClassType,
                                                 String description, int ageRange,
                                                 Class<? extends RaceClass<?>> nationalClassClass,
                                                 Class<? extends RaceClassGroup<?>> groupClass,
                                                 RaceClassGroupType groupType) {
        //
        //  Registeres a new division race class
        //  Parameters:
        //      raceClassClass - the instance's RaceClass class
        //      raceClassType - the instance's race class type (e.g., us_masters)
        //      description - a description of the race class
        //      ageRange - the span of ages represented in this class (usually 5 or 10)
        //      nationalClassClass - the USSA national class class that this instance is included in
        //      groupClass - the race class group class this race class resolves names for
        //      groupType - the group type for the race class
        //
        registerRaceClass(raceClassClass, raceClassType, description, ageRange, nationalClassClass, groupClass, groupType);
    }

    /**
     * A national class is recorded as its own national class, which satisfies the non-null check
     * in registerRaceClass.
     */
    public static void registerNationalRaceClass(Class<? extends RaceClass<?>> raceClassClass,
                                                 RaceClassType raceClassType,
                                                 String description, int ageRange,
                                                 Class<? extends RaceClassGroup<?>> groupClass,
                                                 RaceClassGroupType groupType) {
        //
        //  Registeres a new national race class
        //  Parameters:
        //      raceClassClass - the instance's RaceClass class
        //      raceClassType - the instance's race class type (e.g., us_masters, farwest_masters)
        //      description - a description of the race class
        //      ageRange - the span of ages represented in this class (usually 5 or 10)
        //      groupClass - the race class group class this race class resolves names for
        //      groupType - the group type for the race class
        //
        registerRaceClass(raceClassClass, raceClassType, description, ageRange, raceClassClass, groupClass, groupType);
    }

    /**
     * International classes pass a null national class, because registerRaceClass throws
     * IllegalStateException for any non-null value.
     */
    public static void registerInternationalRaceClass(Class<? extends RaceClass<?>> raceClassClass,
                                                      RaceClassType raceClassType,
                                                      String description, int ageRange,
                                                      Class<? extends RaceClassGroup<?>> groupClass,
                                                      RaceClassGroupType groupType) {
        //
        //  Registeres a new international race class
        //  Parameters:
        //      raceClassClass - the instance's RaceClass class
        //      raceClassType - the instance's race class type (e.g., fis_masters)
        //      description - a description of the race class
        //      ageRange - the span of ages represented in this class (usually 5 or 10)
        //      groupClass - the race class group class this race class resolves names for
        //      groupType - the group type for the race class
        //
        registerRaceClass(raceClassClass, raceClassType, description, ageRange, null, groupClass, groupType);
    }

    /**
     * For division and national types, the national class, the group class and the group type are
     * all required. For international types, the national class must be null while the group class
     * and group type are still required. A failure throws IllegalStateException and nothing is
     * stored.
     */
    private static void registerRaceClass(Class<? extends RaceClass<?>> raceClassClass, RaceClassType raceClassType,
                                          String description, int ageRange,
                                          Class<? extends RaceClass<?>> nationalClassClass,
                                          Class<? extends RaceClassGroup<?>> groupClass,
                                          RaceClassGroupType groupType) {
        //
        //  Registers a race class and its characteristics
        //
        if (raceClassType.isDivisionClass() || raceClassType.isNationalClass()) {
            if (nationalClassClass == null || groupClass == null || groupType == null) {
                throw new IllegalStateException(String.format(
                        "US division/national class %s missing national class/groups specs",
                        raceClassClass.getSimpleName()));
            }
        }
        if (raceClassType.isInternationalClass()) {
            if (nationalClassClass != null) {
                throw new IllegalStateException(String.format(
                        "International class %s should not register a national class",
                        raceClassClass.getSimpleName()));
            }
            else if (groupClass == null || groupType == null) {
                throw new IllegalStateException(String.format(
                        "Internation class %s missing international groups specs",
                        raceClassClass.getSimpleName()));
            }
        }

        Entry entry = new Entry(raceClassClass, raceClassType, description, ageRange, nationalClassClass,
                                groupClass, groupType);
        // HashMap.put replaces any existing entry, so registering the same class again overwrites
        // the earlier record.
        CURRENT.registry.put(raceClassClass, entry);
    }

    //
    //  Instance data and methods
    //
    Map<Class<? extends RaceClass<?>>,Entry> registry = new HashMap<>();

    public int getAgeRange(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the age range for the given wrace class
        //
        Entry entry = registry.get(raceClassClass);

        return(entry != null ? entry.ageRange : null);
    }

    public String getDescription(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the description for the given wrace class
        //
        Entry entry = registry.get(raceClassClass);

        // Every lookup in this class returns null for a class that was never registered.
        return(entry != null ? entry.description : null);
    }

    public Class<? extends RaceClass<?>> getNationalClassClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the national classes class for the given race class
        //
        Class<? extends RaceClass<?>> nationalClassClass = null;
        Entry entry = registry.get(raceClassClass);
        if (entry != null) {
            nationalClassClass = entry.nationalClassClass;
            // Validation forces a null national class for every international type. This fallback
            // therefore applies to every registered fis_masters entry.
            if (nationalClassClass == null && entry.raceClassType == RaceClassType.fis_masters) {
                // FIS masters classes fall back on the 2016 national classes
                nationalClassClass = NationalClass_2016.class;
            }
        }

        return(nationalClassClass);
    }

    public RaceClassType getRaceClassType(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race class type for the given race class
        //
        Entry entry = registry.get(raceClassClass);

        return(entry != null ? entry.raceClassType : null);
    }

    public Class<? extends RaceClassGroup<?>> getRaceClassGroupClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race group class for the given race class
        //
        Entry entry = registry.get(raceClassClass);

        return(entry != null ? entry.groupClass : null);
    }

    public RaceClassGroupType getRaceClassGroupType(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race group type for the given race class
        //
        Entry entry = registry.get(raceClassClass);

        return(entry != null ? entry.groupType : null);
    }

}    // end of class
