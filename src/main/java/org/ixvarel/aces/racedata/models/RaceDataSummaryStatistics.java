package org.ixvarel.aces.racedata.models;

public abstract class RaceDataSummaryStatistics implements Cloneable {
    //
    //  Accumulates and owns summary statistics for the race result data of a given race / season
    //
    public static final Object TYPE_COMPETITORS = new Object();
    public static final Object TYPE_QUALIFIERS = new Object();

    /**
     * The order must match the INDEX_ constants below: all racers at 0, women at 1, men at 2.
     */
    protected static final StandingsCategory[] CATEGORIES_ALL_MEN_WOMEN = {
            AllRacersCategory.ALL_RACERS,
            Gender.WOMEN,
            Gender.MEN,
    };

    protected static final int INDEX_ALL = 0;
    /**
     * Gender slots are found as INDEX_FIRST_GENDER + gender.ord. Women must have ord 0 and men ord
     * 1 to land on INDEX_WOMEN and INDEX_MEN.
     */
    protected static final int INDEX_FIRST_GENDER = 1;
    protected static final int INDEX_WOMEN = 1;
    protected static final int INDEX_MEN = 2;

    protected static final int UNKNOWN_COUNT = -1;

    //
    //  Instance data and methods
    //
    private StandingsSummaryData[] competitorStatistics;
    private StandingsSummaryData[] qualifierStatistics;

    /**
     * clear() is public and overridable. An override runs here, before the subclass's own field
     * initializers have run.
     */
    protected RaceDataSummaryStatistics() {
        //
        //  Constructor - made protected to prevent instantiation
        //
        clear();
    }

    //
    //  Abstract methods to be implemented by subclass
    //
    protected abstract void collectStatistics(RaceResult result);

    //
    //  Public instance methods
    //
    public void clear() {
        //
        //  Clears the statistics accumulators for re-use
        //
        competitorStatistics = constructStatistics(TYPE_COMPETITORS, CATEGORIES_ALL_MEN_WOMEN);
        qualifierStatistics = constructStatistics(TYPE_QUALIFIERS, CATEGORIES_ALL_MEN_WOMEN);
    }

    protected void clearNumberOfDataSources(StandingsSummaryData[] statistics) {
        //
        //  Resets the value sets associated with the number of data sources to their empty, degenerate state
        //
        for (int i = 0; i < statistics.length; i++) {
            statistics[i].setNumberOfDataSources(0);
        }
    }

    protected void clearTotals(StandingsSummaryData[] statistics) {
        //
        //  Clears the array of total accumulators
        //
        for (int i = 0; i < statistics.length; i++) {
            statistics[i].clearTotal();
        }
    }

    @Override
    public Object clone() {
        //
        //  Performs a deep clone of the instance
        //
        RaceDataSummaryStatistics copy;

        try {
            // super.clone() copies the array references, so both arrays are replaced below to keep
            // the copy from sharing accumulators with this instance.
            copy = (RaceDataSummaryStatistics)super.clone();
        }
        catch(CloneNotSupportedException ex) {
            // This cannot occur while this class implements Cloneable.
            throw new UnsupportedOperationException("Aargh: summary statistics clone failed: " + ex.getMessage());
        }

        copy.competitorStatistics = copyStatistics(competitorStatistics);
        copy.qualifierStatistics = copyStatistics(qualifierStatistics);

        return(copy);
    }

    /**
     * This creates one entry per category, in the same order, so the index constants stay valid
     * for the result.
     */
    protected StandingsSummaryData[] constructStatistics(Object type, Object[] categories) {
        //
        //  Constructs a clean instance of the summary statistics array for this type of statistics
        //
        int nCategories = categories.length;
        StandingsSummaryData[] statistics = new StandingsSummaryData[nCategories];

        for (int i = 0; i < nCategories; i++) {
            statistics[i] = constructStatisticsEntry(type, categories[i]);
        }

        return(statistics);
    }

    protected StandingsSummaryData constructStatisticsEntry(Object type, Object category) {
        //
        //  Constructs an instance of entry to the summary statistics array for this type of statistics
        //
        return(new StandingsSummaryData(type, category));
    }

    /**
     * A null array yields null, and each element is duplicated through its own copy() method.
     */
    protected StandingsSummaryData[] copyStatistics(StandingsSummaryData[] statistics) {
        //
        //  Returns a copy of an array of statistics
        //
        if (statistics == null) {
            return(null);
        }

        StandingsSummaryData[] copy = new StandingsSummaryData[statistics.length];
        for (int i = 0; i < statistics.length; i++) {
            copy[i] = statistics[i].copy();
        }

        return(copy);
    }

    /**
     * This hook does nothing by default, and subclasses override it when they need it.
     */
    protected void finishComputingStatistics() {
        //
        //  Finalizes the statistical computations before they are used, as may be required by a subclass
        //
    }

    /**
     * This returns the internal array, not a copy, so changes made by callers alter this object's
     * statistics.
     */
    public StandingsSummaryData[] getCompetitorStatistics() {
        //
        //  Returns the statistics structure for the competitors
        //
        return(competitorStatistics);
    }

    public int getNumberOfCompetitors() {
        //
        //  Returns the number of competitors in the race
        //
        return(competitorStatistics[INDEX_ALL].getTotal());
    }

    public int getNumberOfCompetitors(Gender gender) {
        //
        //  Returns the number of competitors in the race of a specified gender
        //
        return(competitorStatistics[INDEX_FIRST_GENDER + gender.ord].getTotal());
    }

    public int getNumberOfQualifiers() {
        //
        //  Returns the number of qualifiers in the race
        //
        return(qualifierStatistics[INDEX_ALL].getTotal());
    }

    public int getNumberOfQualifiers(Gender gender) {
        //
        //  Returns the number of qualifiers in the race of a specified gender
        //
        return(qualifierStatistics[INDEX_FIRST_GENDER + gender.ord].getTotal());
    }

    public StandingsSummaryData[] getQualifierStatistics() {
        //
        //  Returns the statistics structure for the qualifiers
        //
        return(qualifierStatistics);
    }

    protected void initValues(int[] values, int initValue) {
        //
        //  Initializes all the provided values to a common starting value
        //
        for (int i = 0; i < values.length; i++) {
            values[i] = initValue;
        }
    }

    /**
     * Only the totals are reset. The recorded number of data sources is kept until
     * clearNumberOfDataSources is called.
     */
    protected void prepareToComputeStatistics() {
        //
        //  Prepares to compute a fresh set of statistics
        //
        clearTotals(competitorStatistics);
        clearTotals(qualifierStatistics);
    }

    /**
     * Each competitor is counted twice, in the all-racers slot and in their gender slot. For
     * example, 3 women and 2 men give totals [5, 3, 2].
     */
    protected void recordCompetitor(Gender gender) {
        //
        //  Increments the competitor statistics appropriately
        //
        competitorStatistics[INDEX_ALL].incrementTotal();
        competitorStatistics[INDEX_FIRST_GENDER + gender.ord].incrementTotal();
    }

    /**
     * The same count is written to both the competitor and the qualifier arrays.
     */
    protected void recordNumberOfCompetitorDataSources(int count) {
        //
        //  Records the number of data sources associated with the competitors
        //
        recordNumberOfDataSources(competitorStatistics, count);
        recordNumberOfDataSources(qualifierStatistics, count);
    }

    protected void recordNumberOfDataSources(StandingsSummaryData[] statistics, int count) {
        //
        //  Records the number of data sources necessary to obtain all valid / relevant statistics
        //
        for (int i = 0; i < statistics.length; i++) {
            statistics[i].setNumberOfDataSources(count);
        }
    }

    protected void recordQualifier(Gender gender) {
        //
        //  Increments the qualifier statistics appropriately
        //
        qualifierStatistics[INDEX_ALL].incrementTotal();
        qualifierStatistics[INDEX_FIRST_GENDER + gender.ord].incrementTotal();
    }

    @Override
    public String toString() {
        return(String.format("%s <competitors: %s, qualifiers: %s>", getClass().getSimpleName(),
                             getNumberOfCompetitors(), getNumberOfQualifiers()));
    }

}    // end of class
