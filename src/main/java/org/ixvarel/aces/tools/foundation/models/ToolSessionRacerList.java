/*
 * A racer list that tells a RacerListManagementPolicy about each add, remove and update after the
 * base RacerList has applied it. The policy is linked back to this list when it is set, and it
 * must be non-null, because the constructor sets it at once.
 */
package org.ixvarel.aces.tools.foundation.models;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

public class ToolSessionRacerList extends RacerList {
	protected RacerListManagementPolicy managementPolicy;

	public ToolSessionRacerList(RacerList aRacerList, RacerListManagementPolicy aPolicy) {
		super(aRacerList);
		setManagementPolicy(aPolicy);
	}
	
	public void add(Racer aRacer) {
		super.add(aRacer);
		getManagementPolicy().racerAdded(aRacer);
	}
	public RacerListManagementPolicy getManagementPolicy() {
		return managementPolicy;
	}
	
	public void remove(Racer aRacer) {
		super.remove(aRacer);
		getManagementPolicy().racerRemoved(aRacer);
	}
	public void setManagementPolicy(RacerListManagementPolicy aPolicy) {
		// The back-link is set before the field is stored, so the policy already knows its list
		// when later changes report to it.
		aPolicy.setRacerList(this);
		managementPolicy = aPolicy;
	}
	public void update(Racer aRacer) {
		super.update(aRacer);
		getManagementPolicy().racerChanged(aRacer);
	}
	
}
