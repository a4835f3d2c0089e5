package org.ixvarel.aces.racedata.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds a particular racer's result in a race series for one standings category.
 * Includes all race start results and total points standings for the racer in the series.
 */
public class RaceSeriesResult extends NamedRacerResult
{
    private SeriesRacerSummary racerSummary;
    private RaceClass<?> raceClass;
    private StandingsCategory category;
    private List<RaceStartResult> seriesResults; // start results indexed by race index; null where there is no start
    private int numStarts;
    private int numFinishes;
    private boolean isQualifiedForStandingsPosition; // unqualified results rank after all qualified results
    protected RaceTime actualTime; // time before adjustment, or null if no adjusted time was set
    protected DivisionsCupPoints dcPoints;
    protected SiseCupPoints scPoints;
    
    /**
     * Constructs a new <code>RaceSeriesResult</code> for the specified racer summary, race class, and category with the
     * specified number of race entries.
     * 
     * @param racerSummary
     * @param raceClass
     * @param category
     * @param numRaces
     */
    public RaceSeriesResult(SeriesRacerSummary racerSummary, RaceClass<?> raceClass, StandingsCategory category, int numRaces)
    {
    	super();
    	
        this.racerSummary = racerSummary;
        this.raceClass = raceClass;
        this.category = category;
        // The list is fixed-size and filled with nulls, one slot per race. set works, but add and
        // remove throw.
        this.seriesResults = constructSeriesResultsList(numRaces);
        this.numStarts = 0;
        this.numFinishes = 0;
        // Every result starts out qualified. markUnqualified is one-way, and nothing here sets the
        // flag back.
        this.isQualifiedForStandingsPosition = true;

        // This runs from the constructor, so an override of clearTime or clearFinishStatistics in
        // a subclass runs before that subclass's fields are initialized.
        clearResults();
    }
    
    @Override
    public void clearPoints()
    {
    	super.clearPoints();
    	
    	setDivisionsCupPoints(null);
    	setSiseCupPoints(null);
    }
    
    /**
     * POST: time and placement information are cleared and not known.
     */
    public void clearResults()
    {
    	clearTime();
        clearFinishStatistics();
    }
    
    @Override
    protected void clearTime()
    {
    	super.clearTime();
    	actualTime = null;
    }

    /**
     * Compares this racer's divisions cup points with the specified other result's points.
     * Qualified results rank before unqualified results; results with equal points are broken by name.
     * 
     * @param otherResult
     * @return
     */
    public int compareByDivisionsCupPoints(final RaceSeriesResult otherResult)
    {
    	// Qualification is checked first, so an unqualified result ranks after every qualified
    	// one, whatever its points.
    	int comparison = compareByQualification(otherResult);
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	// compare by scoring points
    	comparison = compareScoringValues(this.getDivisionsCupPoints(), otherResult.getDivisionsCupPoints() );
    	
    	return compareByNameIfTied(comparison, otherResult);
    }
    
    @Override
    public int compareByPoints(final RacerResult otherResult)
    {
       	int comparison = compareByQualification(otherResult);
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	// Unlike compareByTime and compareByRacePoints, two unqualified results are still ordered
    	// by points here, not by name.
    	return super.compareByPoints(otherResult);
    }
    
    protected int compareByQualification(final RacerResult otherResult)
    {
    	// otherResult must be a RaceSeriesResult, or the cast throws ClassCastException. The
    	// result is -1 when only this result is qualified.
    	return this.isQualified() == ((RaceSeriesResult) otherResult).isQualified() ?
    			0 :
    			this.isQualified() ? -1 : 1;
    }
    
    @Override
    public int compareByRacePoints(final RacerResult otherResult)
    {
       	int comparison = compareByQualification(otherResult);
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	// Both results have the same qualification at this point. Two unqualified results are
    	// therefore ordered by name alone.
    	return this.isQualified() ? 
    			super.compareByRacePoints(otherResult) :
    			this.compareByName((RaceSeriesResult) otherResult);
    }
    
    /**
     * Compares this racer's sise cup points with the specified other result's points.
     * Qualified results rank before unqualified results; results with equal points are broken by name.
     * 
     * @param otherResult
     * @return
     */
    public int compareBySiseCupPoints(final RaceSeriesResult otherResult)
    {
    	int comparison = compareByQualification(otherResult);
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	// compare by scoring points
    	comparison = compareScoringValues(this.getSiseCupPoints(), otherResult.getSiseCupPoints() );
    	
    	return compareByNameIfTied(comparison, otherResult);
    }
    
    /**
     * Compares this racer's finish time with the specified other result's finish time.
     * Qualified results rank before unqualified results; two unqualified results are compared by name.
     * 
     * @param otherResult
     * @return
     */
    @Override
    public int compareByTime(final RacerResult otherResult)
    {
    	int comparison = compareByQualification(otherResult);
    	if (comparison != 0)
    	{
    		return comparison;
    	}
    	
    	return this.isQualified() ? 
    			super.compareByTime(otherResult) :
    			this.compareByName((RaceSeriesResult) otherResult);
    }
    
    protected List<RaceStartResult> constructSeriesResultsList(final int numRaces)
    {
    	return Arrays.asList(new RaceStartResult[numRaces]);
    }
    
    protected RaceStartResult constructStartResult(RaceEntryResult racerResult)
    {
    	return new RaceStartResult(racerResult);
    }
    
    /**
     * Returns the time the racer had before an adjusted time was set, or <code>null</code> if no adjusted time has been set.
     * @return
     */
    public RaceTime getActualTime()
    {
        return actualTime;
    }
    
    @Override
    public int getBibNumber()
    {
    	return getRacer().getBibNumber();
    }
    
    public StandingsCategory getCategory()
    {
        return category;
    }

    public DivisionsCupPoints getDivisionsCupPoints()
    {
    	return dcPoints;
    }

    public SiseCupPoints getSiseCupPoints()
    {
    	return scPoints;
    }

	@Override
	public String getFirstName()
	{
		return getRacer().getFirstName();
	}

	@Override
	public Gender getGender()
	{
		return getRacer().getGender();
	}

	@Override
	public String getLastName()
	{
		return getRacer().getLastName();
	}
	
    public int getNumberOfFinishes()
    {
        return numFinishes;
    }
    
    public int getNumberOfStarts()
    {
        return numStarts;
    }

    @Override
    public RaceClass<?> getRaceClass()
    {
        return raceClass;
    }
    
    public Racer getRacer()
    {
        return racerSummary.getRacer();
    }
    
    public SeriesRacerSummary getRacerSummary()
    {
        return racerSummary;
    }
    
    public RaceStartResult getStartResult(int raceIndex)
    {
        return seriesResults.get(raceIndex);
    }
    
    protected int getNumberOfRaces()
    {
    	return seriesResults.size();
    }

    public void incrementNumberOfFinishes(int count)
    {
        numFinishes += count;
    }

    public void incrementNumberOfStarts(int count)
    {
        numStarts += count;
    }

    /**
     * A "finisher" for a race series result must also be qualified for a standings position.
     */
    @Override
    public boolean isFinisher()
    {
        // An unqualified result is never a finisher, even with a finishing time.
        return isQualified() && super.isFinisher();
    }

    public boolean isQualified()
    {
    	return isQualifiedForStandingsPosition;
    }

    public void markUnqualified()
    {
    	isQualifiedForStandingsPosition = false;
    }

    public void putSpecialResult(final int raceIndex, final RaceStartResult seriesStartResult)
    {
    	// Unlike putStartResult, this leaves numStarts, numFinishes and the racer summary
    	// unchanged.
    	storeStartResult(raceIndex, seriesStartResult);
    }

    public void pruneStartResult(final int raceIndex)
    {
    	// This empties the slot only. numStarts and numFinishes keep counting the pruned start.
    	seriesResults.set(raceIndex, null);
    }
    
    public void putStartResult(int raceIndex, RaceEntryResult racerResult)
    {
   		// A null entry or a non-starter stores nothing and counts nothing.
   		if (racerResult == null || !racerResult.isStarter() )
   		{
   			return;
   		}
   		
    	putStartResult(raceIndex, constructStartResult(racerResult) );
    }
    
    public void putStartResult(int raceIndex, RaceStartResult seriesStartResult)
    {
        // The store comes first, so a duplicate throws before any count or summary statistic is
        // updated.
        storeStartResult(raceIndex, seriesStartResult);
        updateSummaryStatistics(seriesStartResult);
        // The racer summary is updated per standings category, in addition to this result's own
        // counts.
        racerSummary.updateSummaryStatistics(seriesStartResult, this.category);
    }
   
    /**
     * Sets the "adjusted" total time for the racer in the series.  The current time is kept as the actual time.
     */
    public void setAdjustedTime(RaceTime adjustedTotalTime)
    {
    	// Each call saves the current time as actualTime. After two calls, actualTime therefore
    	// holds the first adjusted time, not the original one.
    	this.actualTime = this.getTime();
    	super.setTime(adjustedTotalTime);
    }

    public void setDivisionsCupPoints(DivisionsCupPoints dcPoints)
    {
    	this.dcPoints = dcPoints;
    }

    public void setSiseCupPoints(SiseCupPoints scPoints)
    {
    	this.scPoints = scPoints;
    }

    /**
     * Returns a collection of the race start results for the racer, for each race in the series.
     * The results ordering of the result starts will always match the raceIndex.
     * @return
     */
    public List<RaceStartResult> starts()
    {
    	// This is a read-only view whose index is the race index. Entries are null where the racer
    	// has no start.
    	return Collections.unmodifiableList(seriesResults);
    }
        
    protected void storeStartResult(int raceIndex, RaceStartResult seriesStartResult)
    {
    	// Only one result is allowed per race index. An index outside 0..numRaces-1 throws
    	// IndexOutOfBoundsException from getStartResult.
    	if (getStartResult(raceIndex) != null)
    	{
			throw new IllegalStateException("Attempt to store duplicate series race result for racer "
					+ racerSummary.getBib() + " (race #" + raceIndex + ")" );
    	}
        seriesResults.set(raceIndex, seriesStartResult);
    }
    
    @Override
	public String toString()
	{
		return String.format("%s<%s, %s, %s: %s starts, %s finishes>",
				getClass().getSimpleName(),
				getBib(),
				this.category,
				this.getLastName(),
				this.numStarts,
				this.numFinishes );
	}
    
    protected void updateSummaryStatistics(RaceStartResult raceStartResult)
    {
    	numStarts += 1;
        if ( raceStartResult.isFinisher() )
        {
            numFinishes += 1;
        }
    }
}
