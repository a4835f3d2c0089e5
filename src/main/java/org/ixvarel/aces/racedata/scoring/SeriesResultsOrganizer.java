/*
 * Builds series results organizers by pairing a race series and its registered racers with an
 * organizing policy taken from a static registry keyed by standings category class. The registry
 * is filled when the class initializes, so it is ready before any static method runs. It holds a
 * policy for each race class class, national group class, YOW group class and FIS masters group
 * class, plus gender and all racers. The policies differ only in how they map an entry result to
 * the category the racer is ranked in. Through the shared adaptor, each of them turns only
 * starters into results.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.HashMap;
import java.util.Map;

import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.FISMastersGroup;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.NationalClassGroup;
import org.ixvarel.aces.racedata.models.NationalClassGroupYOW;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class SeriesResultsOrganizer
    extends BasicRaceSeriesResultsOrganizer {


    /**
     * The policy is looked up before the organizer is constructed, so an unregistered organization
     * type throws and no organizer is built.
     */
    public static SeriesResultsOrganizer forRaceSeries(RaceSeries raceSeries, RacerList registeredRacers,
                                                       StandingsOrganizationType organizationType) {
        return new SeriesResultsOrganizer(raceSeries, registeredRacers,
                                          getOrganizingPolicy(organizationType));
    }

    /**
     * The lookup uses the category class the organization type names, not the type itself, so two
     * organization types with the same category class get the same policy instance.
     */
    public static RacerResultOrganizingPolicy<RaceStartResult> getOrganizingPolicy(StandingsOrganizationType organizationType) {
        Class<? extends StandingsCategory> categoryClass = organizationType.categoryClass();

        RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy = organizingPoliciesRegistry.get(categoryClass);
        if (organizingPolicy == null)
            throw new IllegalArgumentException(String.format("No results organizing policy for organization %s (by category %s)",
                                                             organizationType.name(), categoryClass.getSimpleName()));
        return organizingPolicy;
    }



    public SeriesResultsOrganizer(RaceSeries raceSeries, RacerList registeredRacers,
                                  RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy) {
        super(raceSeries, registeredRacers, organizingPolicy);
    }

    /**
     * Policies are shared by every organizer that uses the same category class. When two loops
     * yield the same class, the later put replaces the earlier policy.
     */
    protected static final Map<Class<? extends StandingsCategory>,
                               RacerResultOrganizingPolicy<RaceStartResult>> organizingPoliciesRegistry;
    static {
        organizingPoliciesRegistry = new HashMap<>();

        // Race-class policies rank each entry under its own race class.
        for (Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses()) {
            RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy =
                    new SeriesResultsOrganizingPolicyAdaptor(raceClassClass) {
                        @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass();
                        }
                        @Override public boolean mayHaveMultiCategoryRacers() {
                            // Only race-class policies override this, and they answer true only
                            // when the race class family has ability group classes; the raw cast
                            // lets the policy's category class be passed to
                            // hasAbilityGroupClasses.
                            return RaceClass.hasAbilityGroupClasses((Class) categoryClass());
                        }
                    };
            organizingPoliciesRegistry.put(raceClassClass, organizingPolicy);
        }

        // National group policies collapse each entry's race class into the group it belongs to.
        for (Class<? extends NationalClassGroup<?>> groupClassClass : NationalClassGroup.getAllNationalGroupClasses()) {
            RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy =
                    new SeriesResultsOrganizingPolicyAdaptor(groupClassClass) {
                        @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass().getGroup();
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }

        for (Class<? extends NationalClassGroupYOW<?>> groupClassClass : NationalClassGroupYOW.getAllNationalGroupClasses()) {
            RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy =
                    new SeriesResultsOrganizingPolicyAdaptor(groupClassClass) {
                        @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            // The group is found the same way as for national groups and then
                            // mapped to its YOW constant; the cast throws ClassCastException if
                            // the race class group is not a NationalClassGroup.
                            return NationalClassGroupYOW.getConstant((NationalClassGroup) racerResult.getRaceClass().getGroup());
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }

        // Masters policies use the same group mapping as national groups but are registered under
        // the FIS masters group classes.
        for (Class<? extends FISMastersGroup<?>> groupClassClass : FISMastersGroup.getAllFISMastersGroupClasses()) {
            RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy =
                    new SeriesResultsOrganizingPolicyAdaptor(groupClassClass) {
                        @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass().getGroup();
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }

        // Gender standings rank each entry by the racer's gender.
        Class<? extends StandingsCategory> categoryClass = Gender.class;
        RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy =
                new SeriesResultsOrganizingPolicyAdaptor(categoryClass) {
                    @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                        return racerResult.getGender();
                    }
                };
        organizingPoliciesRegistry.put(categoryClass, organizingPolicy);


        categoryClass = AllRacersCategory.class;
        organizingPolicy =
                new SeriesResultsOrganizingPolicyAdaptor(categoryClass) {
                    @Override public StandingsCategory getCategory(RaceEntryResult racerResult) {
                        // Every starter lands in the single ALL_RACERS category, which gives one
                        // overall ranking.
                        return AllRacersCategory.ALL_RACERS;
                    }
                };
        organizingPoliciesRegistry.put(categoryClass, organizingPolicy);
    }
}
