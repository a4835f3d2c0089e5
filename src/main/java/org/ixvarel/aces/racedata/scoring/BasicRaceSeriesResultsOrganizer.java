package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.SeriesRacerSummary;
import org.ixvarel.aces.racedata.models.StandingsCategory;

/**
 * Model for basic organization of race series racer results.  Allows grouping 
 * of racer data by any standings category which is derived from a racer's race
 * entry ({@link RaceEntryResult}).  Unless the results are organized by class,
 * each race result is first converted to standings for the organization type.
 * <p/>
 * A newly created organizer instance is not ready to report race series 
 * standings until it has been populated by organizing the results.
 * After standings have been organized, the results can be reported to the caller via
 * search methods. Standings can be reset via <code>clearStandings()</code>.
 * @see BasicRacerResultOrganizer 
 */
public abstract class BasicRaceSeriesResultsOrganizer extends BasicRacerResultOrganizer<RaceStartResult, RaceSeriesResult> {
	
	
	///////////
	//
	//  CLASS CONSTANTS
	//
	///////
	
	/**
	 * Comparator for sorting multi-category racers by age class. 
	 */
	protected static final Comparator<SeriesRacerSummary> MULTI_CATEGORY_RACER_SORTER = new Comparator<SeriesRacerSummary>() {
		public int compare(SeriesRacerSummary rs1, SeriesRacerSummary rs2) {
			// The ordering is decided entirely by Racer.compareByAgeClass.
			return rs1.getRacer().compareByAgeClass(rs2.getRacer());
		}
	};
	
	
	/**
	 * List of race divisions to apply exceptional processing for race standings computation
	 * for mens and womens standings separately (category = gender) when a race has a 
	 * separate Group D men's course.  For these divisions the standings are constructed
	 * and computed directly from the race result.
	 */
	protected static final List<RaceClassType> DIVISIONS_WITH_GROUP_D_SCORING_HACK = 
			Collections.unmodifiableList(Arrays.asList(
							RaceClassType.farwest_masters,
							RaceClassType.intermountain_masters));
	
	
	////////////
	//
	//  FIELDS
	//
	//////////
	
	/**
	 * The standard race series instance with scheduled races.
	 */
	private RaceSeries raceSeries;
	
	/**
	 * Lookup catalog for registered racers (based on the series event racer list definition).
	 * Maps (USSA) bib numbers (keys) to instances (values). Set in constructor.
	 */
	private Map<String, Racer> registeredRacersTable;

	
	/**
	 * Lookup set of series racer summaries for registered racers.
	 * Maps (USSA) bib numbers (keys) to instances (values). Set when preparing to organize results.
	 * @see SeriesRacerSummary
	 */
	private Map<String, SeriesRacerSummary> racerSummaryTable;

	/**
	 * Reference to racers who have starts in multiple categories.
	 * Set when all races are organized.
	 * @see #finishResultsOrganizing()
	 * @see #computeMultiCategoryRacers() 
	 */
	private List<SeriesRacerSummary> multiCategoryRacers;
	
	/**
	 * Index of race now being indexed in the series processing.
	 * Set to zero in <code>prepareToOrganizeResults()</code>, advanced for each race processed,
	 * and reset to -1 when organizing is finished.
	 */
	private int raceIndex;
	
	
	
	/**
	 * Integrated table of racers with established race results in this series.
	 * Indexed first by key (racer's USSA bib), then by standings category.
	 * Set when preparing to organize results.
	 */
	private Map<String, Map<StandingsCategory, RaceSeriesResult>> racerCategoryResultsIndex;
	

	
	/////////////////
	//
	//  INITIALIZATION
	//
	//////////////////
	
	/**
	 * Creates new state instance for organizing races results for specified race series.
	 * The order of race results organized is as originally scheduled.
	 * @param raceSeries the race series to organize
	 * @param registeredRacers the list of racers registered for the event (and nominally this series)
	 * @param organizingPolicy the issued racer results organizing policy
	 */
	protected BasicRaceSeriesResultsOrganizer(RaceSeries raceSeries, RacerList registeredRacers, 
			  								  RacerResultOrganizingPolicy<RaceStartResult> organizingPolicy) {
		// The registry is built here. The summary and category tables are created only in
		// prepareToOrganizeResults.
		super(organizingPolicy);
		initRegisteredRacersTable(registeredRacers);
		this.raceSeries = raceSeries;
	}
	
	
	/**
	 * Resets the race index to the -1 sentinel value.
	 */
	protected void clearRaceIndex() {
		// -1 marks that no race is being organized.
		raceIndex = -1;
	}
	
	
	
	/**
	 * Resets all standings totals to a clean slate state while preserving the series race results.
	 */
	public void clearStandings() {
		// Both tables used here are created in prepareToOrganizeResults, which must therefore have
		// run before standings are cleared.
		for (SeriesRacerSummary racerSummary : racerSummaries()) {
			racerSummary.clearResults();
		}
		
		// clear(erase) the racer series results indexed by racer by category
		for (Map<StandingsCategory, RaceSeriesResult> racerResults : racerCategoryResultsIndex.values()) {
			// Results are cleared in place and stay indexed, so later lookups reuse the same
			// instances.
			for (RaceSeriesResult seriesResult : racerResults.values()) {
				seriesResult.clearResults();
			}
		}
	}
	
	
	
	////////////
	//
	//  RESULTS PROCESSING
	//
	//////////////
	

	
	
	/**
	 * Constructs a list of any racers who have starts in multiple categories.
	 * The list is returned sorted by age class.
	 * The method is called after organizing race results.
	 * @see Racer#compareByAgeClass(Racer)
	 */
	protected List<SeriesRacerSummary> computeMultiCategoryRacers() {
		List<SeriesRacerSummary> mcRacers = new ArrayList<SeriesRacerSummary>();
		
		for (SeriesRacerSummary racerSummary: racerSummaries()) {
			if (racerSummary.hasStartsInMultipleCategories()) {
				mcRacers.add(racerSummary);
			}
		}
		
		// Sort by racer age class
		Collections.sort(mcRacers, MULTI_CATEGORY_RACER_SORTER);
		
		return mcRacers;
	}
	
	
	/**
	 * Creates a new series result for the specified racer summary and category.
	 * The races array of the result is instantiated to one cell per race in the series.
	 * @param racerSummary the summary for racer results to construct
	 * @param raceClass the class of the racer's race entry
	 * @param category the cross reference designator
	 * @return a created instance for the specified racer/category
	 */
	protected RaceSeriesResult constructSeriesResult(SeriesRacerSummary racerSummary, RaceClass<?> raceClass, StandingsCategory category) {
		// The cell count equals the number of scheduled races, so the race index must stay below
		// it.
		return new RaceSeriesResult(racerSummary, raceClass, category, getNumberOfRaces());
	}


	/**
	 * Finds or creates a new series racer summary for the specified racer.
	 * If the racer is not already entered, a new summary is created for the
	 * matching {@link #registeredRacersTable entry} and saved for reference.
	 * @param bib the racer identifer
	 * @return the found or created racer summary
	 */
	protected SeriesRacerSummary findOrCreateRacerSummary(String bib) {
		SeriesRacerSummary racerSummary = racerSummaryTable.get(bib);
		if (racerSummary == null) {			
			// For a bib that is not in the registry, getRacer returns null, and the summary holds
			// that null.
			racerSummary = new SeriesRacerSummary(getRacer(bib) );	
			racerSummaryTable.put(bib, racerSummary);
		}
		
		return racerSummary;
	}
	
	
	
	/**
	 * Returns the series results instance for the specified category in a racer's series results.
	 * If no instance exists yet for the racer and category, one is created and also stored
	 * in the organizer's category results.
	 * @param bib the racer USSA bib number
	 * @param category the cross reference designator
	 * @param raceClass the class of the racer's race entry
	 * @return the found or created series result
	 */
	protected RaceSeriesResult findOrCreateSeriesResult(String bib, StandingsCategory category, RaceClass<?> raceClass) {
		Map<StandingsCategory, RaceSeriesResult> categoryResultsIndex = racerCategoryResultsIndex.get(bib);
		if (categoryResultsIndex == null) {
			categoryResultsIndex = new HashMap<StandingsCategory, RaceSeriesResult>();
			racerCategoryResultsIndex.put(bib, categoryResultsIndex);
		}
		
		RaceSeriesResult seriesResult = categoryResultsIndex.get(category);
		if (seriesResult == null) {
			// The result is stored in the category results only when it is first created, so each
			// racer and category pair appears there once.
			SeriesRacerSummary racerSummary = findOrCreateRacerSummary(bib);
			seriesResult = constructSeriesResult(racerSummary, raceClass, category);
			categoryResultsIndex.put(category, seriesResult);
			
			// also store in the organizer's category results
			super.storeResultEntry(category, seriesResult);
		}
		
		return seriesResult;
	}
	

	
	/** 
	 * {@inheritDoc }
	 * Computes the multi-category racers and resets the race index.
	 */
	@Override
	protected void finishResultsOrganizing() {
		// Multi-category racers are computed only after the base finishing step. The index reset
		// then marks organizing as done.
		super.finishResultsOrganizing();
		
		multiCategoryRacers = computeMultiCategoryRacers();
		clearRaceIndex();	
	}
	
	
	/**
	 * Returns a list of racers which have starts in multiple standings categories.
	 * The list is available after the results have been organized.
	 * @return the list (null before organizing)
	 */
	public List<SeriesRacerSummary> getMultiCategoryRacers() {
		return multiCategoryRacers;
	}
	
	
	
	/**
	 * Returns the total number races in this instance's race series.
	 * @return the instance's race series "size"
	 */
	public int getNumberOfRaces() {
		// This counts scheduled races, whether or not they have results.
		return getRaceSeries().size();
	}

	
	/**
	 * Returns the race class for a racer's race entry.  Default implementation is to 
	 * return race class from race entry.
	 * @param racerResult the race entry result
	 * @return the race class of the entry
	 */
	protected RaceClass<?> getRaceClass(RaceEntryResult racerResult) {
		return racerResult.getRaceClass();
	}
	
	

	/**
	 * Returns the entry to the racer registry.
	 * @param bib the racer's USSA number
	 * @return the matching entry in the registry (null if not found or if entry is null)
	 */
	public Racer getRacer(String bib) {
		return registeredRacersTable.get(bib);
	}

	
	/**
	 * Returns the (standings) racer results entry for the racer with the specified bib number.
	 * @param bib the racer's USSA number
	 * @return the matching entry (null if not found or if entry is null)
	 */
	public SeriesRacerSummary getRacerSummary(String bib) {
		return racerSummaryTable.get(bib);
	}
	
	
	/**
	 * Returns the race series defined for this instance.
	 * @return the instance's race series
	 */
	public RaceSeries getRaceSeries() {
		return raceSeries;
	}


	/**
	 * Builds the lookup table of registered racers by bib number.
	 * @param registeredRacers the list of racers registered for the event
	 */
	protected void initRegisteredRacersTable(RacerList registeredRacers) {
		registeredRacersTable = new HashMap<String, Racer>();
		
		for (Racer aRacer : registeredRacers.getRacers()) {
			// If two racers share a bib, the later one replaces the earlier one.
			registeredRacersTable.put(aRacer.getBib(), aRacer);		
		}
	}
	
	
	/**
	 * Returns true if the policy's organization type allows for riders to have starts 
	 * in more than one category. Sub-classes may override, if appropriate.
	 * <p/>
	 * Base class method implementation is equivalent to <code>getOrganizingPolicy().mayHaveMultiCategoryRacers()</code>.  
	 * @return as described
	 * @see RacerResultOrganizingPolicy#mayHaveMultiCategoryRacers()
	 */
	protected boolean mayHaveMultiCategoryRacers() {
		return getOrganizingPolicy().mayHaveMultiCategoryRacers();
	}
	
	
	/**
	 * Processes each race result of the series in schedule order,
	 * advancing the race index after each race.
	 */
	protected void performResultsOrganization() {	
		// The index is advanced after each race, so every racer result of a race is stored in that
		// race's cell. Race order therefore fixes the cell positions.
		for (RaceResult raceResult : raceResults()) {
			processRaceResult(raceResult);
			++raceIndex;
		}
	}
	
	/**
	 * {@inheritDoc}
	 * Initializes the racer summary table, the race index and the category results index.
	 */
	@Override
	protected void prepareToOrganizeResults() {
		super.prepareToOrganizeResults();
		
		// init (start) series racer summary table
		racerSummaryTable = new HashMap<String, SeriesRacerSummary>();
		
		// sentinel reference index marks 0th race for which races are organized
		raceIndex = 0;
		
		// init series result category index collection (first by bib's then by categories)
		racerCategoryResultsIndex = new HashMap<String, Map<StandingsCategory, RaceSeriesResult>>();
	}
	
	
	/**
	 * Returns (or constructs) the race results to be indexed for standings 
	 * based on the organization type of this instance.  When organized by class,
	 * the raw results are returned; otherwise the results of the computed 
	 * standings for the organization type are returned.
	 * @param raceResult the standings result to prepare
	 * @return the specified results to index
	 */
	protected RaceResult prepareRaceResultForProcessing(RaceResult raceResult) {
		// not clear if all places should be combined for class standings (with individual standings preserved?)
		if (isOrganizedByClass()) {
			// Class organization indexes the raw race result without computing standings.
			return raceResult;
		}
		
		// If this is a Men's/Women's combined race, we can't merge ability classes as normal
		// for combined series where individual event series are scored individually (e.g. State champ series), 
		if (categoryClass().equals(Gender.class)
				// Farwest and InterM series follow this rule
				&& DIVISIONS_WITH_GROUP_D_SCORING_HACK.contains(RaceClassRegistry.current().getRaceClassType(getRaceSeries().getRaceClassClass()))
				&& RaceStandings.isNationalsCourseSplitWithSeparateGroupDMensCourse(raceResult) ) {
			return prepareRaceResultForProcessingWithGroupDGenderHack(raceResult);
		}
		
		return prepareRaceResultForProcessingNormal(raceResult);
	}

	
	/**
	 * Returns standings computed from the specified race result
	 * for the organization type of this instance. 
	 * @param raceResult the standings result to prepare
	 * @return the specified results to index (never null)
	 * @throws RaceDataScoringException if the organization type is not supported on the race result
	 */
	protected RaceResult prepareRaceResultForProcessingNormal(RaceResult raceResult) {
		RaceStandings raceStandings = RaceStandings.computeStandings(raceResult, getOrganizationType());
		// A null result from the static computation means the organization type is unsupported for
		// this race.
		if (raceStandings == null) {
			throw new RaceDataScoringException(String.format("Standings organization %s not supported on %s", getOrganizationType(), raceResult));
		}
		
		return raceStandings.getRaceResult();
	}
	
	
	
	/**
	 * Handles the Group D special scoring case whereby a race has a separate
	 * Group D men's course.  The standings are constructed for the organization
	 * type and computed directly.
	 * @param raceResult the race results to process
	 * @return the race result of the computed standings
	 * @see RaceStandings#isNationalsCourseSplitWithSeparateGroupDMensCourse(RaceResult)
	 */
	protected RaceResult prepareRaceResultForProcessingWithGroupDGenderHack(RaceResult raceResult) {
		// The standings are constructed and then computed as two explicit steps, rather than
		// through the static computeStandings.
		RaceStandings standings = RaceStandings.constructStandings(raceResult, getOrganizationType());
		standings.computeStandings();
		return standings.getRaceResult();
	}
	
	
	@Override
	protected void processRaceResult(RaceResult raceResult) {
		// Every race passes through the organization-specific preparation before the base class
		// processes it.
		super.processRaceResult( prepareRaceResultForProcessing(raceResult) );
	}


	protected RaceStartResult getResultForStandings(RaceEntryResult racerResult) {
		return getOrganizingPolicy().getResult(racerResult);
	}
	
	

	@Override
	protected void processRacerResult(RaceEntryResult racerResult) {
		RaceStartResult seriesStartResult = getResultForStandings(racerResult);
		// A null result from the policy means this entry is not counted, and no series result is
		// created for it.
		if (seriesStartResult == null) {
			return;
		}
		
		StandingsCategory category = getCategory(racerResult);
		RaceSeriesResult seriesResult = findOrCreateSeriesResult(racerResult.getBib(), category, getRaceClass(racerResult));
		// The result is stored in the cell of the race currently being organized.
		seriesResult.putStartResult(raceIndex, seriesStartResult);	
	}

	
	protected List<RaceResult> raceResults() {
		// The order of this list defines the race index of each result.
		return getRaceSeries().getRaceResults();
	}
	

	
	protected Collection<SeriesRacerSummary> racerSummaries() {
		// This is a live view of the summary table, and it is null before
		// prepareToOrganizeResults.
		return racerSummaryTable.values();
	}
	

    public String toString() {
        return String.format("%s<%s, %s>", getClass().getSimpleName(), getOrganizationType().name(), getOrganizingPolicy());
    }
	
    

	@Override
	protected void validateOrganization() {
		super.validateOrganization();
		// The multi-category list is null until finishResultsOrganizing has run, so validation
		// must come after it.
		int nMultiCategoryRacers = getMultiCategoryRacers().size();
		if ((nMultiCategoryRacers > 0) && !mayHaveMultiCategoryRacers() ) {
			throw new IllegalStateException("Multi-category racers not expected for organization by " 
											+ getOrganizationType().name() + " (" + nMultiCategoryRacers + " found)");
		}
	}

	
}
