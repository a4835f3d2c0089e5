package org.ixvarel.aces.racedata.scoring;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;

/**
 * Abstract base class for classes that organize race results by category. Each
 * organizer is constructed with a RacerResultOrganizingPolicy, which is
 * answered by the {@linkplain #getOrganizingPolicy()} access method.
 * 
 * @param <RT>
 *          the class of the racer results that will be reported for each race
 *          or series start
 * @param <CET>
 *          the class of each category-specific race or series racer result
 */
public abstract class BasicRacerResultOrganizer<RT extends ScoringResult, CET extends ScoringResult> {
    // ***************************************************** //
    // instance data
    // ***************************************************** //

    private RacerResultOrganizingPolicy<RT> organizingPolicy;
    /**
     * Null until initCategoryResultsListsRegistry runs, so the category accessors below need
     * organizeResults to have started first.
     */
    private Map<StandingsCategory, CategoryResultsList<CET>> categoryResultsLists;

    // ***************************************************** //
    // constructors
    // ***************************************************** //

    public BasicRacerResultOrganizer(RacerResultOrganizingPolicy<RT> organizingPolicy) {
        // Every access method delegates to the policy, so a null policy is refused here rather
        // than failing later on first use.
        if (organizingPolicy == null)
            throw new IllegalArgumentException("Organizing policy not defined");

        setOrganizingPolicy(organizingPolicy);
    }

    // ***************************************************** //
    // public access methods
    // ***************************************************** //

    public Class<? extends StandingsCategory> categoryClass() {
        return organizingPolicy.categoryClass();
    }

    public List<? extends StandingsCategory> categoryValues() {
        return organizingPolicy.categories();
    }

    protected CategoryResultsList<CET> constructCategoryResultsList(StandingsCategory category) {
        return new CategoryResultsList<>(category);
    }

    protected Map<StandingsCategory, CategoryResultsList<CET>> constructCategoryResultsListsRegistry() {
        return new HashMap<>();
    }

    public Set<? extends StandingsCategory> getCategories() {
        // With the default HashMap registry this is a live view: removeCategoryResults changes it,
        // and only categories that received an entry appear.
        return categoryResultsLists.keySet();
    }

    /**
     * Answer the constant that defines the result category applicable for the
     * organization of the specified racer result, as determined by the
     * organizing policy.
     * 
     * @param racerResult
     *          the result that will be stored in one of the category-specific
     *          results lists
     *          
     * @return the category to be used to organize the specified racer result
     */
    protected StandingsCategory getCategory(RaceEntryResult racerResult) {
        return organizingPolicy.getCategory(racerResult);
    }

    public CategoryResultsList<CET> getCategoryResults(StandingsCategory category) {
        // Answers null for a category that never received an entry.
        return categoryResultsLists.get(category);
    }

    public StandingsOrganizationType getOrganizationType() {
        return organizingPolicy.getOrganizationType();
    }

    protected RacerResultOrganizingPolicy<RT> getOrganizingPolicy() {
        return organizingPolicy;
    }

    // ***************************************************** //
    // initialization / setup methods
    // ***************************************************** //

    protected void finishResultsOrganizing() {
        // default implementation does nothing
    }

    protected void initCategoryResultsListsRegistry() {
        categoryResultsLists = constructCategoryResultsListsRegistry();
    }

    public boolean isOrganizedByClass() {
        // True only when the policy's category class is one of the registered race classes, rather
        // than some other grouping such as gender.
        return RaceClass.getAllRaceClasses().contains(categoryClass());
    }

    // ***************************************************** //
    // content processing methods
    // ***************************************************** //

    public void organizeResults() {
        // The registry is rebuilt first, so each call starts empty and discards lists from any
        // earlier run. Validation runs last so it sees the final set of categories.
        prepareToOrganizeResults();
        performResultsOrganization();
        finishResultsOrganizing();
        validateOrganization();
    }

    protected abstract void performResultsOrganization();

    protected void prepareToOrganizeResults() {
        initCategoryResultsListsRegistry();
    }

    protected void processRaceResult(RaceResult raceResult) {
        for (RacerResult racerResult : raceResult.getRacerResults()) {
            // Assumes every racer result of a race is a RaceEntryResult; any other kind throws
            // ClassCastException.
            processRacerResult((RaceEntryResult) racerResult);
        }
    }

    protected abstract void processRacerResult(RaceEntryResult raceEntryResult);

    protected void putCategoryResults(StandingsCategory category, CategoryResultsList<CET> categoryResultsList) {
        categoryResultsLists.put(category, categoryResultsList);
    }

    // ***************************************************** //
    // housekeeping methods
    // ***************************************************** //

    public void removeCategoryResults(StandingsCategory category) {
        categoryResultsLists.remove(category);
    }

    protected void setOrganizingPolicy(RacerResultOrganizingPolicy<RT> organizingPolicy) {
        this.organizingPolicy = organizingPolicy;
    }

    /**
     * Validate the specified category, and create the results list for it if it
     * doesn't already exist.
     * 
     * @param category
     *          the category under which the specified entry is to be stored
     * @param entry
     *          the results entry to be added for the specified category
     */
    protected void storeResultEntry(StandingsCategory category, CET entry) {
        validateCategory(category);

        CategoryResultsList<CET> categoryResultsList = getCategoryResults(category);
        // Lists are created on the first entry, so a category with no entries gets no list and is
        // not counted by validateOrganization.
        if (categoryResultsList == null) {
            categoryResultsList = constructCategoryResultsList(category);
            putCategoryResults(category, categoryResultsList);
        }

        categoryResultsList.add(entry);
    }

    protected void validateCategory(StandingsCategory category) {
        // Exact class match, not instanceof: a subclass of the category class is rejected, as is
        // null.
        if (category == null || !category.getClass().equals(categoryClass())) {
            throw new IllegalArgumentException(String.format(
                    "Invalid results category: %s is not category class %s", category,
                    categoryClass().getSimpleName()));
        }
    }

    protected void validateOrganization() {
        // Compares counts only, not membership; the class check in validateCategory is what keeps
        // foreign categories out.
        if (getCategories().size() > organizingPolicy.categories().size())
            throw new IllegalStateException("Too many categories used for this organization");
    }
}
