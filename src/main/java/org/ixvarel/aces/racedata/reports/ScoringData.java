/*
 * Holds the standings a report walks through, in list order, and looks up the racer behind a
 * result; getFirstStandings throws on an empty list.
 */
package org.ixvarel.aces.racedata.reports;

import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.Racer;

public abstract class ScoringData<S> {

	protected List<S> standingsList;
	
	protected ScoringData(List<S> standingsList) {
		this.standingsList = standingsList;
	}
	
	public abstract Racer getRacer(NamedRacerResult racerResult);
	
	public S getFirstStandings() {
		return standingsList.get(0);
	}
	
	public List<S> getStandings() {
		// A read-only view, backed by the list stored at construction.
		return Collections.unmodifiableList(standingsList);
	}
}
