/*
 * A one-run entry whose overall result is its only run, set directly or parsed from a string
 * through RaceDataServices.current.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.devx.Assert;

public class RaceEntryResult1Run extends RaceEntryResult {
	
	public RaceEntryResult1Run(int bibNumber, RaceClass<?> raceClass, String lastName, String firstName) {
		super(bibNumber, raceClass, lastName, firstName);
	}
	
	@Override
	public int getNumberOfRuns() {
		return 1;
	}
	
	@Override
	public boolean isStarter() {
		return getResultValue().isStarter();
	}
	
	// timing data setup and validation
	@Override
	public void setTimingData(CompetitorResultValue<?> result) {
		// Cached finish statistics are cleared after the new value is stored, so they are worked
		// out again from that value.
		setResultValue(result);
		clearFinishStatistics();	// overall result changed, purge cached finish statistics
	}
	
	@Override
	public void setTimingData(String resultString) {
		this.setTimingData(RaceDataServices.current.raceResultValueFromString(resultString));
	}
	
	@Override
	public void validateTimingData() {
		// check overall result
		if (getResultValue() == null) {
			// invalid data
			Assert.shouldNotBe("Invalid RaceEntryResult (null result): " + getBib() + " - " + getName());
			// A missing result is reported and then replaced with DNS, so later reads see a value.
			setNoResultValue(UnqualifiedResult.DNS);
		}
	}
}
