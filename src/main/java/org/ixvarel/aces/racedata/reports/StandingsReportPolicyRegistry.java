/*
 * Maps a standings category class to the report policy for it. The static block builds an
 * anonymous subclass for every race class, national class group, YOW group and FIS Masters group
 * class, and one each for Gender, AllRacersCategory and RaceOrganization. Each subclass overrides
 * only getCategory, pulling the matching category out of a result. Descriptions, category lists
 * and the multiple-category check are delegated to the StandingsOrganizationType that the
 * constructor resolves from the category class. Lookups by class throw when no policy is
 * registered.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.FISMastersGroup;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.NationalClassGroup;
import org.ixvarel.aces.racedata.models.NationalClassGroupYOW;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public abstract class StandingsReportPolicyRegistry implements StandingsReportPolicy {

    /**
     * Filled once in the static block; a later put for the same class replaces an earlier one.
     */
    private static final Map<Class<? extends StandingsCategory>, StandingsReportPolicy> reportPoliciesRegistry;

    static {
        reportPoliciesRegistry = new HashMap<Class<? extends StandingsCategory>, StandingsReportPolicy>();

        for (Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses()) {
            // Widens the race class type to the registry's key type.
            Class<? extends StandingsCategory> categoryClass = raceClassClass;
            StandingsReportPolicy reportPolicy = new StandingsReportPolicyRegistry(categoryClass) {
                @Override
                public StandingsCategory getCategory(NamedRacerResult racerResult) {
                    // The result's own race class is its category.
                    return racerResult.getRaceClass();
                }
            };
            reportPoliciesRegistry.put(categoryClass, reportPolicy);
        }

        for (Class<? extends NationalClassGroup<?>> groupClassClass : NationalClassGroup.getAllNationalGroupClasses()) {
            StandingsReportPolicy reportPolicy = new StandingsReportPolicyRegistry(groupClassClass) {
                @Override
                public StandingsCategory getCategory(NamedRacerResult racerResult) {
                    // The category is the group that the result's race class belongs to; the YOW
                    // and FIS Masters loops below use the same rule.
                    return racerResult.getRaceClass().getGroup();
                }
            };
            reportPoliciesRegistry.put(groupClassClass, reportPolicy);
        }

        for (Class<? extends NationalClassGroupYOW<?>> groupClassClass : NationalClassGroupYOW.getAllNationalGroupClasses()) {
            StandingsReportPolicy reportPolicy = new StandingsReportPolicyRegistry(groupClassClass) {
                @Override
                public StandingsCategory getCategory(NamedRacerResult racerResult) {
                    return racerResult.getRaceClass().getGroup();
                }
            };
            reportPoliciesRegistry.put(groupClassClass, reportPolicy);
        }

        for (Class<? extends FISMastersGroup<?>> groupClassClass : FISMastersGroup.getAllFISMastersGroupClasses()) {
            StandingsReportPolicy reportPolicy = new StandingsReportPolicyRegistry(groupClassClass) {
                @Override
                public StandingsCategory getCategory(NamedRacerResult racerResult) {
                    return racerResult.getRaceClass().getGroup();
                }
            };
            reportPoliciesRegistry.put(groupClassClass, reportPolicy);
        }


        // Gender, AllRacersCategory and RaceOrganization are registered one at a time, reusing
        // these two locals.
        Class<? extends StandingsCategory> categoryClass = Gender.class;
        StandingsReportPolicy reportPolicy = new StandingsReportPolicyRegistry(categoryClass) {
            @Override
            public StandingsCategory getCategory(NamedRacerResult racerResult) {
                return racerResult.getGender();
            }
        };
        reportPoliciesRegistry.put(categoryClass, reportPolicy);

        categoryClass = AllRacersCategory.class;
        reportPolicy = new StandingsReportPolicyRegistry(categoryClass) {
            @Override
            public StandingsCategory getCategory(NamedRacerResult racerResult) {
                // Every result maps to the same constant, so all racers fall into one category.
                return AllRacersCategory.ALL_RACERS;
            }
        };
        reportPoliciesRegistry.put(categoryClass, reportPolicy);

        categoryClass = RaceOrganization.class;
        reportPolicy = new StandingsReportPolicyRegistry(categoryClass) {
            @Override
            public StandingsCategory getCategory(NamedRacerResult racerResult) {
                // The cast requires a RaceSeriesResult; any other NamedRacerResult causes a
                // ClassCastException here.
                return ((RaceSeriesResult) racerResult).getRacer().getAffiliation();
            }
        };
        reportPoliciesRegistry.put(categoryClass, reportPolicy);
    }

    /**
     * Looks up the policy in the built-in registry.
     */
    public static StandingsReportPolicy getReportPolicy(Class<? extends StandingsCategory> categoryClass) {
        return getReportPolicy(categoryClass, reportPoliciesRegistry);
    }

    /**
     * Applies the same lookup rule to any supplied map. A missing entry raises
     * IllegalArgumentException naming the class, and a null class fails with a
     * NullPointerException while the message is built.
     */
    protected static StandingsReportPolicy getReportPolicy(Class<? extends StandingsCategory> categoryClass, Map<Class<? extends StandingsCategory>, StandingsReportPolicy> categoryReportPolicies) {
        StandingsReportPolicy reportPolicy = categoryReportPolicies.get(categoryClass);

        if (reportPolicy == null) {
            throw new IllegalArgumentException("No results report policy for category " + categoryClass.getSimpleName());
        }

        return reportPolicy;
    }

    /**
     * Supplies the category class, the category list and the descriptions that this policy
     * delegates to.
     */
    protected StandingsOrganizationType organizationType;

    /**
     * Resolves the organization type from the category class each time a policy is constructed.
     */
    public StandingsReportPolicyRegistry(Class<? extends StandingsCategory> categoryClass) {
        this(StandardOrganizationType.forCategoryClass(categoryClass));
    }

    public StandingsReportPolicyRegistry(StandingsOrganizationType organizationType) {
        this.organizationType = organizationType;
    }

    private Class<? extends StandingsCategory> categoryClass() {
        return this.organizationType.categoryClass();
    }

    public String categoryDescription(StandingsCategory category) {
        return organizationType.categoryDescription(category);
    }

    public List<? extends StandingsCategory> categories() {
        return this.organizationType.categories();
    }

    public boolean hasMultipleCategories() {
        // True only for two or more categories; a single category, such as all racers, gives
        // false.
        return organizationType.categories().size() > 1;
    }

    public boolean includeAffiliationWithRacerName() {
        // Reads the global report option on every call instead of storing it.
        return RaceDataReportServices.getReportOptions().getIncludeRacerAffiliationInReports();
    }

    public boolean includeRaceClassWithRacerName() {
        // Returns false when the policy's category class is one of the race classes, and true for
        // any category class outside that list.
        return !RaceClass.getAllRaceClasses().contains(categoryClass());
    }
}
