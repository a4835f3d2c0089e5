package org.ixvarel.aces.racedata.models;

/**
 * Event result for a team in divisions cup point scoring
 * 
 * 
 */
public class DivisionsCupResult extends OrganizationScoringResult {
	
	// constants
	// Minimum number of racers required for a team to be qualified
	// for divisions cup standings (i.e., to be counted for team standings position)
	public final static int MIN_NUM_RACERS_PER_TEAM = 10;

	/** Divisions Cup points for this (team) result.
	 *  Note:  This may differ from the points assessed to the team in a division class
	 *  in the case that there were insufficient points assessed in the team's division.
	 */
	protected DivisionsCupPoints dcPoints;
	
	private float pointsPerStart;
	private boolean isQualifiedForStandingsPosition;
	
	
	
	public DivisionsCupResult(RaceOrganization affiliation, int nRacers, int numStarts, DivisionsCupPoints dcPoints) {
		super(affiliation, nRacers, numStarts);
		this.dcPoints = dcPoints;
    	// This needs dcPoints assigned first. The racer and start counts come from the superclass
    	// constructor.
    	computeFinishStatistics();
	}
	
	/**
	 * Compare two qualified/not-qualified team results
	 * 
	 * Qualified teams sort first
	 */
	@Override
	protected int compareByQualification(ScoringResult otherResult) {		
		// Qualified results sort before unqualified ones, and equal status compares as 0.
		return this.isQualified() == ((DivisionsCupResult)otherResult).isQualified() ? 0 : this.isQualified() ? -1 : 1;
	}
	
	/**
	 * Natural compareTo operator
	 * 
	 * First compare by qualification, then by points per start (highest first),
	 * then by affiliation name.
	 */
	public int compareTo(DivisionsCupResult otherResult) {
		int comparison = compareByQualification(otherResult);
		if (comparison != 0)
			return comparison;
		
		// Compare by points per start
		comparison = new Float(getPointsPerStart()).compareTo(new Float(otherResult.getPointsPerStart()));
		
		// The comparison is negated so that higher points per start sort first. Ties fall back to
		// affiliation name in ascending order.
		return comparison == 0 ? affiliation.name.compareTo(otherResult.affiliation.name) : -comparison;
	}
	
	/**
	 * Compute finish statistics using Divisions Cup scoring formula
	 */
    protected void computeFinishStatistics() {
    	// Compute Divisions Cup points per start
    	float pps = (float) dcPoints.intValue() / getNumberOfStarts();
    	// Truncates toward zero to three decimals; for example, 7 points over 3 starts gives
    	// 2.333. Near-equal ratios therefore tie, and the name decides.
    	pointsPerStart = (int) (pps * 1000.0f) / 1000.0f;
    	
    	// Set qualified for standings if affiliation is a division and racers reach the minimum
    	isQualifiedForStandingsPosition = affiliation.isUSSADivision() &&
				nRacers >= MIN_NUM_RACERS_PER_TEAM;
    }
    
    public DivisionsCupPoints getDivisionsCupPoints() {
    	return dcPoints;
    }
    
    public float getPointsPerStart() {
    	return pointsPerStart;
    }
    
    /**
     * True only for a USSA division with at least MIN_NUM_RACERS_PER_TEAM racers.
     */
    public boolean isQualified() {
    	return isQualifiedForStandingsPosition;
    }

	@Override
	public String toString() {
		return String.format("%s<%s: %s. %s>", getClass().getSimpleName(), getAffiliation().name(),
				(this.isQualified() ? getPositionString() : "-"), getPointsPerStart());
	}
}
