/*
 * Accumulates, for one racer in a series, the counts of starts and finishes and the set of
 * standings categories the racer started in. updateSummaryStatistics records one start per call,
 * and clearResults resets all three.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashSet;
import java.util.Set;

public class SeriesRacerSummary {
	
	private Racer racer;
	
	private int numStarts;
	
	private int numFinishes;
	
	private Set<StandingsCategory> competitionCategories;
	
	public SeriesRacerSummary(Racer racer) {
		this.racer = racer;
		clearResults();
	}
	
	public void clearResults() {
		numStarts = 0;
		numFinishes = 0;
		competitionCategories = new HashSet<>();
	}

	public String getBib() {
		return racer.getBib();
	}
	
	public int getBibNumber() {
		return racer.getBibNumber();
	}
	
	public Gender getGender() {
		return racer.getGender();
	}
	
	public String getName() {
		return racer.getName();
	}
	
	public int getNumberOfFinishes() {
		return numFinishes;
	}
	
	public int getNumberOfStarts() {
		return numStarts;
	}
	
	public Racer getRacer() {
		return racer;
	}
	
	public boolean hasStartsInAbilityGroupClass() {
		// Only categories that are RaceClass instances are checked; other standings categories are
		// skipped.
		for ( Object category : competitionCategories ) {
			if ( category instanceof RaceClass ) {
				if ( ((RaceClass)category).isAbilityGroupClass() ) {
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean hasStartsInMultipleCategories() {
		// Categories are held in a set, so repeated starts in one category count once, and two
		// distinct categories are needed for true.
		return ( competitionCategories.size() > 1 );
	}
	
	public void updateSummaryStatistics(RaceStartResult raceStartResult, StandingsCategory category) {
		numStarts++;
		if ( raceStartResult.isFinisher() ) {
			numFinishes++;
		}
		competitionCategories.add(category);
	}
	
	@Override
	public String toString() {
		return String.format("%s<%s, %s: %s starts, %s finishes>", getClass().getSimpleName(),
				racer.getBib(), racer.getNameFirstLast(), numStarts, numFinishes);
	}

}
