package org.ixvarel.aces.racedata.models;

import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOServices;

public class RaceClassHelper {
    //
    //  Provides services leveraging the appearance of different race classes over the history of the USSA's masters
    //  program
    //
    protected final SeasonIdentifier season;
    protected final SeasonConfiguration seasonConfig;
    protected final RaceClassRegistry raceClassRegistry;

    public RaceClassHelper(SeasonIdentifier season) {
        //
        //  Constructor
        //
        this.season = season;
        seasonConfig = SeasonConfiguration.getSeasonConfig(season);
        // This is the shared static registry, so registrations made after this helper is built are
        // still visible through it.
        raceClassRegistry = RaceClassRegistry.current();
    }

    /**
     * The argument is ignored. Every caller gets the us_masters class configured for this season.
     */
    public Class<? extends RaceClass<?>> getNationalClassClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the national race class class of this season's configuration; the given race class class
        //  is not consulted
        //
        return(seasonConfig.getRaceClassClass(RaceClassType.us_masters));
    }

    public RaceClassType getRaceClassType(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the type of the division class this class is part of
        //
        return(raceClassRegistry.getRaceClassType(raceClassClass));
    }

    public List<? extends RaceClass<?>> getRaceClassValues(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the list of race constant values for the given race class class
        //
        return(RaceClass.getRaceClassValues(raceClassClass));
    }

    public RaceClass<?> getUnknownClass(Class<? extends RaceClass<?>> raceClassClass, Gender gender) {
        //
        //  Returns the unknown class instance for the given gender and class class
        //
        return(RaceClass.getUnknownClass(raceClassClass, gender));
    }

    public boolean isDivisionAgeClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns true if this class is a division age class
        //
        return(RaceClass.getDivisionRaceClasses().contains(raceClassClass));
    }

    /**
     * getRaceClassType returns null for a class that was never registered in RaceClassRegistry.
     */
    public boolean isInternationalAgeClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns true if this class is an international age class
        //
        return(getRaceClassType(raceClassClass).isInternationalClass());
    }

    public boolean isNationalAgeClass(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns true if this class is a national age class
        //
        return(RaceClass.getNationalRaceClasses().contains(raceClassClass));
    }

    public RaceClass<?> raceClassForAge(Gender gender, int age, Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race class class member for the given gender, age, and season of interest
        //
        return(RaceClass.forAge(gender, age, raceClassClass));
    }

    public RaceClass<?> raceClassFromLiteral(String raceClassName,
                                             Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race class class member for the given race class name
        //
        return(RaceClass.resolveName(raceClassName, raceClassClass));
    }

    public Class<? extends RaceClass<?>> raceClassClassFromLiteral(String raceClassLiteral) {
        //
        //  Converts a race class literal to its appropriate race class class for this season
        //
        return(SeasonConfiguration.resolveRaceClassLiteral(raceClassLiteral, season));
    }

    public String raceClassClassToLiteral(Class<? extends RaceClass<?>> raceClassClass) {
        //
        //  Returns the race class literal associated with the given race class class
        //
        return(RaceDataIOServices.raceClassToLiteral(raceClassClass));
    }

    @SuppressWarnings("unchecked")
    public RaceClass<?> toNationalClass(RaceClass<?> raceClass) {
        //
        //  Returns the national class equivalent to this class
        //
        Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>)raceClass.getClass();
        // The target comes from the season configuration, not from the national class recorded in
        // the registry.
        Class<? extends RaceClass<?>> nationalClassClass = seasonConfig.getRaceClassClass(RaceClassType.us_masters);

        // The order matters. National classes pass through unchanged, ability-group classes have
        // no national equivalent, and unknown classes map to the national unknown class of the
        // same gender.
        if (raceClass.isNationalClass()) {
            return(raceClass);
        }
        else if (raceClass.isAbilityGroupClass()) {
            return(null);
        }
        else if (raceClass.isUnknown()) {
            return(RaceClass.getUnknownClass(nationalClassClass, raceClass.getGender()));
        }

        int raceClassAgeRange = raceClassRegistry.getAgeRange(raceClassClass);
        int nationalClassAgeRange = raceClassRegistry.getAgeRange(nationalClassClass);
        // Classes with a different span, for example 10-year against 5-year, return null instead
        // of being mapped by partial overlap.
        if (raceClassAgeRange != nationalClassAgeRange) {
            return(null);
        }
        RaceClass<?> nationalClass = RaceClass.forAgeRange(raceClass.getGender(),
                raceClass.startAge, raceClass.endAge, nationalClassClass);

        // Only international classes get this fallback. A start age of 0 marks an open lower end
        // and an end age of 999 marks an open upper end. Such a class is mapped by its one finite
        // bound, so 0-34 maps to the national class containing age 34. Non-international misses
        // still return null.
        if (nationalClass == null && raceClass.isInternationalClass()) {
            if (raceClass.startAge == 0) {
                nationalClass = RaceClass.forAge(raceClass.getGender(), raceClass.endAge, nationalClassClass);
            } else if (raceClass.endAge == 999) {
                nationalClass = RaceClass.forAge(raceClass.getGender(), raceClass.startAge, nationalClassClass);
            }
            if (nationalClass == null) {
                throw new RuntimeException("Unable to map " + raceClass + " to " + nationalClassClass);
            }
        }

        return(nationalClass);
    }

    /**
     * The source must be a national class and the target must be one of
     * RaceClass.getDivisionRaceClasses(); otherwise IllegalArgumentException is thrown before any
     * lookup.
     */
    public RaceClass<?> toDivisionAgeClass(RaceClass<?> nationalClass,
                                           Class<? extends RaceClass<?>> divisionAgeClassClass) {
        //
        //  Returns the age class representing the provided national class instance with composite age group number
        //
        if (!nationalClass.isNationalClass()) {
            throw new IllegalArgumentException(String.format("Race class not a national class: %s", nationalClass));
        }
        else if (!RaceClass.getDivisionRaceClasses().contains(divisionAgeClassClass)) {
            throw new IllegalArgumentException(String.format("Target class not a division class: %s",
                                                             divisionAgeClassClass.getSimpleName()));
        }

        return(RaceClass.getDivisionAgeClass(nationalClass, divisionAgeClassClass));
    }

    @Override
    public String toString() {
        return(String.format("%s<%s>", getClass().getSimpleName(), season.name()));
    }

}
