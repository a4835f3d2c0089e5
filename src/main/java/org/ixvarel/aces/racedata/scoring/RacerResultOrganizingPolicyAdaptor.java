/*
 * A partial policy that derives its category class, category type and category list from one
 * organization type and says that no racer belongs to several categories. Subclasses still supply
 * getCategory and getResult. RaceResultOrganizer builds its registry from subclasses of this
 * class.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.List;

import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsCategoryType;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

public abstract class RacerResultOrganizingPolicyAdaptor<RT extends ScoringResult>
            implements RacerResultOrganizingPolicy<RT> {

    protected final StandingsOrganizationType organizationType;

    /**
     * The organization type is resolved from the category class through
     * StandardOrganizationType.forCategoryClass, so only category classes that it maps give a
     * usable type.
     */
    public RacerResultOrganizingPolicyAdaptor(Class<? extends StandingsCategory> categoryClass) {
        this(StandardOrganizationType.forCategoryClass(categoryClass));
    }

    public RacerResultOrganizingPolicyAdaptor(StandingsOrganizationType aOrganizationType) {
        super();
        organizationType = aOrganizationType;
    }

    /**
     * categoryClass, categoryType and categories each delegate to the organization type, so they
     * always agree with getOrganizationType().
     */
    @Override
    public Class<? extends StandingsCategory> categoryClass() {
        return organizationType.categoryClass();
    }

    @Override
    public StandingsCategoryType categoryType() {
        return organizationType.categoryType();
    }

    @Override
    public List<? extends StandingsCategory> categories() {
        return organizationType.categories();
    }

    @Override
    public StandingsOrganizationType getOrganizationType() {
        return organizationType;
    }

    @Override
    public boolean mayHaveMultiCategoryRacers() {
        return false;
    }

    @Override
    public String toString() {
        return String.format("%s<%s, %s>",
                getClass().getSimpleName(), organizationType.description(), organizationType.categoryType().name());
    }
}
