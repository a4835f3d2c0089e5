package org.ixvarel.aces.racedata.models;

import com.valrono.javax.devx.Assert;

/**
 * Both runs are null after construction. isStarter, hasFirstRunTime and toStringResultDetails need
 * timing data to be set, or validateTimingData to run, first.
 */
public class RaceEntryResult2Run extends RaceEntryResult {
	
	private CompetitorResultValue<?> firstRun;
	private CompetitorResultValue<?> secondRun;
	
	
	public RaceEntryResult2Run(int bibNumber, RaceClass<?> raceClass, String lastName, String firstName) {
		super(bibNumber, raceClass, lastName, firstName);
	}
	
	/**
	 * Both runs are reset to DNS after the overall time is cleared.
	 */
	@Override
	protected void clearTime() {
		super.clearTime();
		setFirstRun(UnqualifiedResult.DNS);
		setSecondRun(UnqualifiedResult.DNS);
	}
	
	/*
	Sort rules for racers with no times: a complete run 1 sorts first, otherwise
	the order is unchanged. Currently disabled; the inherited ordering is used instead.
	*/
	@Override
	protected int compareByTimeNonFinisher(RacerResult aResult) {
		boolean disabled = true;
		if (disabled) return super.compareByTimeNonFinisher(aResult);
		
		RaceEntryResult otherResult = (RaceEntryResult)aResult;
		
		Assert.isTrue(isStarter() && !isFinisher(), "Invalid non-finisher sort request: "
				+ getName() + " - " + getResultValue() + " (comparing against " + otherResult.getName() + " - " + aResult.getResultValue() + ")");
		Assert.isTrue(aResult.isStarter() && !aResult.isFinisher(), "Invalid non-finisher sort request: "
				+ otherResult.getName() + " - " + aResult.getResultValue() + " (comparing against " + getName() + " - " + getResultValue() + ")");
		
		// defensive code for 1-run races
		if (getNumberOfRuns() == 1) return 0;
		
		// higher priority: run 1
		if (hasFirstRunTime() == ((RaceEntryResult2Run)aResult).hasFirstRunTime()) {
			return 0;
		}
		return (hasFirstRunTime() ? -1 : 1);
	}
	
	public CompetitorResultValue<?> getFirstRun() {
		return firstRun;
	}
	
	@Override
	public int getNumberOfRuns() {
		return 2;
	}
	
	public CompetitorResultValue<?> getSecondRun() {
		return secondRun;
	}
	
	protected boolean hasFirstRunTime() {
		return firstRun.isFinisher();
	}
	
	@Override
	public boolean isStarter() {
		return firstRun.isStarter() || secondRun.isStarter();
	}
	
	/**
	 * Null is stored as DNS, so these setters never leave a null run.
	 */
	protected void setFirstRun(CompetitorResultValue<?> result) {
		firstRun = (result == null ? UnqualifiedResult.DNS : result);
	}
	
	protected void setSecondRun(CompetitorResultValue<?> result) {
		secondRun = (result == null ? UnqualifiedResult.DNS : result);
	}
	
	// timing data setup and validation
	// overridden version, 2-run specific
	@Override
	public void setTimingData(CompetitorResultValue<?> firstRun, CompetitorResultValue<?> secondRun, CompetitorResultValue<?> total) {
		setFirstRun(firstRun);
		setSecondRun(secondRun);
		setResultValue(total);
		clearFinishStatistics();	// overall result changed, purge cached finish statistics
	}
	
	@Override
	public void setTimingData(String firstRun, String secondRun, String total) {
		this.setTimingData(RaceDataServices.current.raceResultValueFromString(firstRun),
							RaceDataServices.current.raceResultValueFromString(secondRun),
							RaceDataServices.current.raceResultValueFromString(total));
	}
	
	@Override
	public String toStringResultDetails() {
		return getFirstRun().toString() + ", " + getSecondRun().toString() + ", " + getResultValue().toString();
	}
	
	/**
	 * The total is recomputed from both runs, so the run must be stored first and the cache purged
	 * last.
	 */
	public void updateFirstRun(CompetitorResultValue<?> runResultValue) {
		setFirstRun(runResultValue);
		setResultValue(RaceDataServices.current.computeRaceResultValue(getFirstRun(), getSecondRun()));
		clearFinishStatistics();	// overall result changed, purge cached finish statistics
	}
	
	public void updateSecondRun(CompetitorResultValue<?> runResultValue) {
		setSecondRun(runResultValue);
		setResultValue(RaceDataServices.current.computeRaceResultValue(getFirstRun(), getSecondRun()));
		clearFinishStatistics();	// overall result changed, purge cached finish statistics
	}
	
	/**
	 * Nulls are replaced first so that the checks below can call the runs directly. After that,
	 * the first matching case decides the total and returns.
	 */
	@Override
	public void validateTimingData() {
		// check individual runs
		if (firstRun == null) {
			// invalid data
			Assert.shouldNotBe("Invalid RaceEntryResult (null firstRun): " + getBib() + " - " + getName());
			// replace with DNS
			firstRun = UnqualifiedResult.DNS;
		}
		if (secondRun == null) {
			// invalid data
			Assert.shouldNotBe("Invalid RaceEntryResult (null secondRun): " + getBib() + " - " + getName());
			// replace with DNS
			secondRun = UnqualifiedResult.DNS;
		}
		if (getResultValue() == null) {
			// invalid data
			Assert.shouldNotBe("Invalid RaceEntryResult (null result): " + getBib() + " - " + getName());
			setNoResultValue(UnqualifiedResult.DNS);
		}
		
		// check against times
		if (!firstRun.isStarter()) {
			// first run not started
			if (secondRun.isStarter() && getResultValue() == UnqualifiedResult.DNS) {
				// run 1 DNS, run 2 presumably run, so check to see if maybe run 2 was incomplete as well
				if (secondRun.isFinisher()) {
					// run 2 complete, no time
					setNoResultValue(UnqualifiedResult.DNF);
				}
				else {
					// run 2 also incomplete, so we have an incomplete race
					setResultValue(secondRun);
				}
			}
			return;
		}
		
		// A started but unfinished run 1 sets the total to its code, overriding any given total.
		if (!firstRun.isFinisher()) {
			// first run not a time, so result is last run code
			setResultValue(firstRun);
			return;
		}
		
		// A started run 2 passes its code on. A run 2 that never started turns a DNS total into
		// DNF, and otherwise the given total stays.
		if (!secondRun.isFinisher()) {
			// run 1 complete, but run 2 not a time
			if (secondRun.isStarter()) {
				setResultValue(secondRun);
			}
			else if (getResultValue() == UnqualifiedResult.DNS) {
				// run 1 complete, result is incomplete
				setNoResultValue(UnqualifiedResult.DNF);
			}
			return;
		}
		
		// both runs complete, result should be their sum
		RaceTime firstRunTime = (RaceTime)firstRun;
		RaceTime secondRunTime = (RaceTime)secondRun;
		RaceTime totalTime = firstRunTime.add(secondRunTime);
		if (getResultValue() == UnqualifiedResult.DNS) {
			setTime(totalTime);
		}
		else if (!getResultValue().equals(totalTime)) {
			// invalid data
			throw new IllegalArgumentException("Incorrect total time " + getResultValue()
												+ " in timing data for " + getName() + " (should be " + totalTime + ")");
		}
	}
}
