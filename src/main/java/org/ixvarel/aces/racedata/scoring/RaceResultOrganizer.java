/*
 * Sorts the entries of one race into standings categories and produces a flat, category-ordered
 * list that is installed back into a race result. A static registry, filled once when the class is
 * initialized, maps each category class to a policy that picks the category for an entry.
 * forRaceResult looks up the policy for an organization type and builds an organizer around it and
 * the race result. performResultsOrganization hands the race result to the inherited processing,
 * and processRacerResult files each entry it receives under its category. concatenateCategoryLists
 * then joins those lists, and the F value held here is installed along with them.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.FISMastersGroup;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.NationalClassGroup;
import org.ixvarel.aces.racedata.models.NationalClassGroupYOW;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public class RaceResultOrganizer
            extends BasicRacerResultOrganizer<RaceEntryResult, RaceEntryResult> {

    public static RaceResultOrganizer forRaceResult(RaceResult aRaceResult,
                                                    StandingsOrganizationType anOrganizationType) {
        // The organization type must have a registered policy for its category class, or
        // getOrganizingPolicy throws before any organizer is built.
        return new RaceResultOrganizer(aRaceResult, getOrganizingPolicy(anOrganizationType));
    }

    public static RacerResultOrganizingPolicy<RaceEntryResult> getOrganizingPolicy(StandingsOrganizationType anOrganizationType) {
        Class<? extends StandingsCategory> categoryClass = anOrganizationType.categoryClass();
        RacerResultOrganizingPolicy<RaceEntryResult> policy =
                organizingPoliciesRegistry.get(categoryClass);
        // A missing policy is treated as an error rather than returned as null, and the message
        // names both the organization type and the category class.
        if (policy == null) {
            throw new IllegalArgumentException(
                    String.format("No results organizing policy for organization %s (by category %s)",
                            anOrganizationType.name(), categoryClass.getSimpleName()));
        }
        return policy;
    }

    /**
     * Keyed by category class. put replaces an earlier value, so if two of the loops below yield
     * the same class, the later registration is the one kept.
     */
    protected static Map<Class<? extends StandingsCategory>, RacerResultOrganizingPolicy<RaceEntryResult>> organizingPoliciesRegistry =
            new HashMap<Class<? extends StandingsCategory>, RacerResultOrganizingPolicy<RaceEntryResult>>();

    static {
        // One policy per race class class: the entry's own race class is its category.
        for (Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses()) {
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(raceClassClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass();
                        }
                    };
            organizingPoliciesRegistry.put(raceClassClass, organizingPolicy);
        }

        // One policy per national group class: the category is the group of the entry's race
        // class.
        for (Class<? extends NationalClassGroup<?>> groupClassClass : NationalClassGroup.getAllNationalGroupClasses()) {
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(groupClassClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass().getGroup();
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }

        for (Class<? extends NationalClassGroupYOW<?>> groupClassClass : NationalClassGroupYOW.getAllNationalGroupClasses()) {
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(groupClassClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            // The group is cast to NationalClassGroup, so a race class whose group
                            // is of another type raises ClassCastException here. The matching YOW
                            // constant for that group is then the category.
                            NationalClassGroup<?> classGroup = (NationalClassGroup<?>) racerResult.getRaceClass().getGroup();
                            return NationalClassGroupYOW.getConstant(classGroup);
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }

        // Uses the same expression as the national group policies. Only the registry key differs,
        // so the result depends on what getGroup returns for the race's classes.
        for (Class<? extends FISMastersGroup<?>> groupClassClass : FISMastersGroup.getAllFISMastersGroupClasses()) {
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(groupClassClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getRaceClass().getGroup();
                        }
                    };
            organizingPoliciesRegistry.put(groupClassClass, organizingPolicy);
        }
        
        {
            // Category is the entry's gender.
            Class<? extends StandingsCategory> categoryClass = Gender.class;
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(categoryClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return racerResult.getGender();
                        }
                    };
            organizingPoliciesRegistry.put(categoryClass, organizingPolicy);
        }

        {
            // A single category: every entry maps to ALL_RACERS, so all entries land in one list.
            Class<? extends StandingsCategory> categoryClass = AllRacersCategory.class;
            RacerResultOrganizingPolicy<RaceEntryResult> organizingPolicy =
                    new RaceResultOrganizingPolicyAdaptor(categoryClass) {
                        @Override
                        public StandingsCategory getCategory(RaceEntryResult racerResult) {
                            return AllRacersCategory.ALL_RACERS;
                        }
                    };
            organizingPoliciesRegistry.put(categoryClass, organizingPolicy);
        }
    }

    public RaceResultOrganizer(RaceResult aRaceResult,
                               RacerResultOrganizingPolicy<RaceEntryResult> anOrganizingPolicy) {
        super(anOrganizingPolicy);
        raceResult = aRaceResult;
    }

    /**
     * The order of the result follows categoryValues(). For example, with categories A, B and C
     * where B has no list, the output is all of A's entries followed by all of C's.
     */
    public List<RacerResult> concatenateCategoryLists() {
        List<RacerResult> orderedResultsList = new ArrayList<RacerResult>();
        for (StandingsCategory category : categoryValues()) {
            CategoryResultsList<RaceEntryResult> categoryResultsList =
                    getCategoryResults(category);
            // Categories for which getCategoryResults returns null add nothing instead of failing.
            if (categoryResultsList != null) {
                orderedResultsList.addAll(categoryResultsList);
            }
        }
        return orderedResultsList;
    }

    public int getFValue() {
        return fValue;
    }

    public RaceResult getRaceResult() {
        return raceResult;
    }

    @Override
    protected void performResultsOrganization() {
        processRaceResult(raceResult);
    }

    @Override
    protected void processRacerResult(RaceEntryResult racerResult) {
        // The stored entry is whatever the policy's getResult returns. With
        // RaceResultOrganizingPolicyAdaptor this is a clone with finish statistics cleared, not
        // the entry passed in.
        RaceEntryResult entry = getOrganizingPolicy().getResult(racerResult);
        StandingsCategory category = getCategory(racerResult);
        storeResultEntry(category, entry);
    }

    public void setFValue(int fValue) {
        this.fValue = fValue;
    }

    private RaceResult raceResult;
    /**
     * Defaults to 0 until setFValue is called. RaceStandings.installStandings reads it through
     * getFValue.
     */
    private int fValue;
}
