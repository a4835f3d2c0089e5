/*
 * Holds one racer's entry in a race: bib number, race class and name, with gender taken from the
 * class and natural ordering taken from the inherited compareByTime. createResult picks the
 * one-run or two-run subclass. Each subclass overrides only the setTimingData forms that fit its
 * run count, and the remaining forms throw UnsupportedOperationException. validateTimingData then
 * fills in missing values with DNS.
 */
package org.ixvarel.aces.racedata.models;

public abstract class RaceEntryResult extends NamedRacerResult implements Comparable<RaceEntryResult>, Cloneable {
	
	/**
	 * Accepts only 1 or 2 runs; any other count, including 0, throws IllegalArgumentException.
	 */
	public static RaceEntryResult createResult(int bibNumber, RaceClass<?> raceClass, String lastName, String firstName, int numRuns) {
		if (numRuns == 1) return new RaceEntryResult1Run(bibNumber, raceClass, lastName, firstName);
		if (numRuns == 2) return new RaceEntryResult2Run(bibNumber, raceClass, lastName, firstName);
		throw new IllegalArgumentException("RaceEntryResult must have either 1 or 2 runs (" + numRuns + " was requested");
	}
	
	
	private int bibNumber;
	
	private RaceClass<?> raceClass;
	
	private String lastName;
	private String firstName;
	
	
	protected RaceEntryResult(int bibNumber, RaceClass<?> raceClass, String lastName, String firstName) {
		this.bibNumber = bibNumber;
		this.raceClass = raceClass;
		this.lastName = lastName;
		this.firstName = firstName;
	}
	
	/**
	 * Returns null only if super.clone throws CloneNotSupportedException.
	 */
	@Override
	public RaceEntryResult clone() {
		try {
			return (RaceEntryResult)super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
	
	// sort by race class sequence, then by time
	public int compareByTimeInClassStartOrder(RaceEntryResult otherResult) {
		// Classes compare by their ord field with the lower one first, and time decides only
		// within one class, so ord 1 sorts before ord 2 whatever the times.
		if (raceClass.ord == otherResult.raceClass.ord) {
			return compareByTime(otherResult);
		}
		return (raceClass.ord < otherResult.raceClass.ord ? -1 : 1);
	}
	
	// sort by gender (women first), then by time
	public int compareByTimeWithinGender(RaceEntryResult otherResult) {
		// When the genders differ, only this result's class is checked: a women's class sorts
		// first (-1), and anything else sorts after (1).
		if (getGender() == otherResult.getGender()) {
			return compareByTime(otherResult);
		}
		else { return raceClass.isWomensClass() ? -1 : 1; }
	}
	
	@Override
	public int compareTo(RaceEntryResult otherResult) {
		return compareByTime(otherResult);
	}
	
	@Override
	public int getBibNumber() {
		return bibNumber;
	}
	
	@Override
	public String getFirstName() {
		return firstName;
	}
	@Override
	public Gender getGender() {
		return raceClass.getGender();
	}
	
	@Override
	public String getLastName() {
		return lastName;
	}
	
	public abstract int getNumberOfRuns();
	
	@Override
	public RaceClass<?> getRaceClass() {
		return raceClass;
	}
	
	/**
	 * Counts only other RaceEntryResult instances as comparable.
	 */
	protected boolean isComparable(RacerResult otherResult) {
		return otherResult instanceof RaceEntryResult;
	}
	
	@Override
	public abstract boolean isStarter();
	
	public void setBibNumber(int bibNumber) {
		this.bibNumber = bibNumber;
	}
	
	public void setName(String lastName, String firstName) {
		this.lastName = lastName;
		this.firstName = firstName;
	}
	
	public void setRaceClass(RaceClass<?> raceClass) {
		this.raceClass = raceClass;
	}
	
	// timing data setup and validation
	public void setTimingData(CompetitorResultValue<?> result) {
		// The 1-run subclass overrides the single-value forms and the 2-run subclass overrides the
		// three-value forms; any other form throws.
		throw new UnsupportedOperationException();
	}
	public void setTimingData(CompetitorResultValue<?> firstRun, CompetitorResultValue<?> secondRun, CompetitorResultValue<?> total) {
		throw new UnsupportedOperationException();
	}
	public void setTimingData(String resultString) {
		throw new UnsupportedOperationException();
	}
	public void setTimingData(String firstRun, String secondRun, String total) {
		throw new UnsupportedOperationException();
	}
	public abstract void validateTimingData();
	
	@Override
	public String toString() {
		return String.format("%s (%s, %s)",
							getClass().getSimpleName(), toStringRacerDetails(), toStringResultDetails());
	}
	
	protected String toStringRacerDetails() {
		// Builds the text from the inherited getBib() and getName() instead of reading the raw
		// fields.
		return getBib() + ", " + raceClass.name + ", " + getName();
	}
	
	protected String toStringResultDetails() {
		return getResultValue().toString();
	}
}
