package org.ixvarel.aces.racedata.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ordered list of <code>RaceIdentifier</code> objects identifying races for a scoring series.
 * A race series has a name, a season, a race class and a scoring type that corresponds to the applicable
 * WorldCup points methodology.  
 *
 */
public class RaceSeries 
{
	public static final WorldCupPointsFactory DEFAULT_POINTS_FACTORY = WorldCupPoints15.FACTORY;
	
	/**
	 * The copy takes the prototype's name, season, race class and points type, but none of its
	 * races or results.
	 */
	public static RaceSeries createEmptySeries(RaceSeries prototype)
	{
		return createEmptySeries(prototype.getName(), prototype.getSeason(), prototype.getRaceClassClass(), prototype.getWorldCupPointsType() );
	}
	
	public static RaceSeries createEmptySeries(String name, SeasonIdentifier season, Class<? extends RaceClass<?> > raceClassClass, WorldCupPointsType scoringType)
	{
		return new RaceSeries(name, season, raceClassClass, scoringType);
	}

    private String name;
    private final SeasonIdentifier season;
    private Class<? extends RaceClass<?>> raceClassClass;
    private WorldCupPointsType worldCupPointsType;
    private List<RaceIdentifier> races;
    private Map<RaceIdentifier, RaceResult> raceResults; // races and results must be in sync
    
    private final RaceClassHelper raceClassHelper;

    /**
     * Constructs a new, empty <code>RaceSeries</code> with the specified name, season, race class and scoring type.
     * @param name
     * @param seasonId
     * @param raceClassClass
     * @param scoringType
     */
    public RaceSeries(String name, SeasonIdentifier seasonId, Class<? extends RaceClass<?>> raceClassClass, WorldCupPointsType scoringType)
    {
    	this(name, seasonId, raceClassClass, scoringType, new ArrayList<RaceIdentifier>() );
    }
    
    /**
     * Constructs a new <code>RaceSeries</code> with the specified name, season, race class, scoring type and races.
     * @param name
     * @param seasonId
     * @param raceClassClass
     * @param scoringType
     * @param races
     */
    public RaceSeries(String name, 
    				  SeasonIdentifier seasonId,
    				  Class<? extends RaceClass<?>> raceClassClass,
    				  WorldCupPointsType scoringType,
    				  List<RaceIdentifier> races)
    {
        this.name = name;
        this.season = seasonId;
        this.raceClassClass = raceClassClass;
        this.worldCupPointsType = scoringType;
        // The list is stored as given, not copied, so add, sort and remove change the caller's
        // list. It must be sortable, and must also allow add and remove if those are used.
        this.races = races;
        this.raceResults = new HashMap<RaceIdentifier, RaceResult>();
        
        this.raceClassHelper = new RaceClassHelper(season);
    }
    
    public void add(final RaceIdentifier raceId)
    {
    	addRaceEntry(raceId);
    	// Sorting after each add keeps races in their natural order. Indexes obtained earlier from
    	// getRace or indexOf can shift as a result.
    	sortRaces();
    }
    
    public void add(final RaceResult aRaceResult)
    {
    	RaceIdentifier raceId = aRaceResult.getRaceId();
    	// This does not check contains(). Adding an id that is already present lists it twice,
    	// while the map keeps only the latest result.
    	addRaceEntry(raceId);
    	this.raceResults.put(raceId, aRaceResult);
    	sortRaces();
    }
    
    protected void addRaceEntry(final RaceIdentifier aRace)
    {
    	races.add(aRace);
    }
   
    /**
     * Returns <code>TRUE</code> if this series already contains the specified race.
     * @param raceId
     * @return
     */
    public boolean contains(final RaceIdentifier raceId)
    {
    	return races.contains(raceId);
    }
    
    /**
     * Returns the series display name.
     * @return
     */
    public String getName()
    {
        return name;
    }
    
    public WorldCupPointsFactory getPointsFactory()
    {
    	return WorldCupPoints.getFactory(this.getWorldCupPointsType());
    }
    
    public RaceIdentifier getRace(final int index)
    {
    	return races.get(index);
    }
    
    public Class<? extends RaceClass<?>> getRaceClassClass()
    {
    	return raceClassClass;
    }
    
    public RaceResult getRaceData(final int index)
    {
    	RaceIdentifier raceId = races.get(index);
    	// Returns null when no result has been registered for the race at that index.
    	return raceResults.get(raceId);
    }
    
    public RaceResult getRaceData(final RaceIdentifier raceId)
    {
    	return raceResults.get(raceId);
    }

    public List<RaceResult> getRaceResults()
    {
    	// Races without a result are skipped, so the list can be shorter than size(). The order
    	// follows the race order.
    	List<RaceResult> resultsList = new ArrayList<RaceResult>( size() );
    	
    	for (RaceIdentifier raceId : races)
    	{
    		RaceResult raceResult = raceResults.get(raceId);
    		if (raceResult != null)
    		{
    			resultsList.add(raceResult);
    		}
    	}
    	
    	return resultsList;
    }
    
    /**
     * Returns an unmodifiable list of the race identifiers in this series.
     * @return
     */
    public List<RaceIdentifier> getRaces()
    {
    	// This is a read-only view, so it reflects later adds, sorts and removes.
    	return Collections.unmodifiableList(races);
    }
    
    public SeasonIdentifier getSeason()
    {
    	return season;
    }
    
    public int getSeasonYear()
    {
    	return season.getSeasonYear();
    }
    
    public WorldCupPointsType getWorldCupPointsType()
    {
        return worldCupPointsType;
    }
    
    public boolean hasResults()
    {
    	return !raceResults.isEmpty();
    }
    
    /**
     * Registers data for the race with the specified <code>RaceIdentifier</code>.
     * @param raceResult
     */
    public void registerRaceData(final RaceResult raceResult)
    {
    	RaceIdentifier raceId = raceResult.getRaceId();
    	// The race must already be listed. Unlike add, this leaves the race list unchanged, so no
    	// re-sort is needed.
    	if (!races.contains(raceId) )
    	{
    		throw new IllegalStateException("Results race not in this series: " + raceId);
    	}

    	this.raceResults.put(raceId, raceResult);
    }
    
    public int indexOf(final RaceIdentifier aRace)
    {
    	return races.indexOf(aRace);
    }
	
   /**
     * Removes the specified race from this series.
     * @param aRace
     */
    public void remove(final RaceIdentifier aRace)
    {
    	// Both removals keep races and raceResults in sync. List.remove(Object) drops only the
    	// first matching entry.
    	races.remove(aRace);
    	raceResults.remove(aRace);
    }
    
    /**
     * Sets the specified index entry to the specified <code>RaceResult</code>.
     * @param index
     * @param raceResult
     */
    public void set(final int index, final RaceResult raceResult)
    {
    	validateSetRace(index, raceResult);
    	RaceIdentifier raceId = raceResult.getRaceId();
    	// validateSetRace has already ensured the id equals the current entry, so the race order
    	// is unchanged and no re-sort is needed.
    	setRace(index, raceId);
    	raceResults.put(raceId, raceResult);
    }
    
    protected void setRace(final int index, final RaceIdentifier aRace)
    {
    	races.set(index, aRace);
    }
    
    /**
     * Sets the points methodology for this series to the specified value.
     * @param scoringType
     */
    public void setWorldCupPointsType(final WorldCupPointsType scoringType)
    {
        this.worldCupPointsType = scoringType;
    }
    
    public void setRaceClassClass(final Class<? extends RaceClass<?>> raceClassClass)
    {
    	this.raceClassClass = raceClassClass;
    }
    
    /**
     * The number of races in this series.
     * @return
     */
    public int size()
    {
    	return races.size();
    }
    
    protected void sortRaces()
    {
    	Collections.sort(races);
    }
    
    @Override
    public String toString()
    {
    	return String.format(" %s<%s, %s, %s, %s races>",
    			this.getClass().getSimpleName(),
    			this.name,
    			raceClassHelper.raceClassClassToLiteral(raceClassClass),
    			worldCupPointsType.formulaId,
    			races.size() );
    }

	protected void validateSetRace(final int index, final RaceResult aRace)
	{
		// getRace throws IndexOutOfBoundsException for an index outside 0..size()-1 before any
		// comparison takes place.
		if (!getRace(index).equals(aRace.getRaceId() ))
		{
	    	throw new IllegalArgumentException("Cannot replace race series entry for " + getRace(index) + " with results from " + aRace);
		}
	}

}
