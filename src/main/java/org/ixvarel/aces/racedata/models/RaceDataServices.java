package org.ixvarel.aces.racedata.models;

public class RaceDataServices {
    //
    //  Provides services on common data model values
    //

    public static RaceDataServices current = new RaceDataServices();

    protected RaceDataServices() {
        //
        //  Constructor - made protected to prevent instantiation
        //
    }

    /**
     * Both arguments must be non-null, since each is dereferenced before any check.
     */
    public CompetitorResultValue<?> computeRaceResultValue(CompetitorResultValue<?> run1Result,
                                                                   CompetitorResultValue<?> run2Result) {
        //
        //  Computes a race result time from two run component values, following the rules for a valid
        //  race result
        //
        if (!run1Result.isFinisher()) {
            // A non-finish on run 1 is returned unchanged whatever run 2 holds.
            return(run1Result);
        }
        else if (!run2Result.isFinisher()) {
            // A racer who finished run 1 keeps their run-2 status only if they started it; a
            // non-starter on run 2 becomes DNF for the race.
            if (run2Result.isStarter()) {
                return(run2Result);
            }
            else {
                return(UnqualifiedResult.DNF);
            }
        }

        // Both results are finishers here and are assumed to be RaceTime; any other finisher type
        // throws ClassCastException.
        RaceTime firstRunTime = (RaceTime)run1Result;
        RaceTime secondRunTime = (RaceTime)run2Result;
        RaceTime totalTime = firstRunTime.add(secondRunTime);

        return(totalTime);
    }

    public CompetitorResultValue<?> raceResultValueFromString(String resultString) {
        //
        //  Takes a string and seeks to identify the corresponding race result for processing
        //
        if (resultString == null) {
            return(null);
        }
        resultString = resultString.trim();
        // Null and whitespace-only input both return null, not an error value.
        if (resultString.length() == 0) {
            return(null);
        }

        // Named non-results are tried first, so a string matching an UnqualifiedResult constant is
        // never parsed as a time.
        UnqualifiedResult noResultValue = UnqualifiedResult.getConstant(resultString);
        if (noResultValue != null) {
            return(noResultValue);
        }
        else {
            return(RaceTime.fromString(resultString));
        }
    }

    public RaceClass<?> raceClassFromString(Class<? extends RaceClass<?>> raceClassClass, String className) {
        //
        //  Returns a RaceClass instance from the given class name and race class class
        //
        return((RaceClass<?>)RaceClass.getResolveNameAction(raceClassClass).evaluate(className));
    }

}
