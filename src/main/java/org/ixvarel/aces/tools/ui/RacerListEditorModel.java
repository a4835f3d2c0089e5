/*
 * Holds a session racer list together with the table holder that displays it and a has-changes
 * flag. Each add or update changes the list, sets the flag, updates the table and selects the
 * racer. Each removal updates the table and the list and sets the flag.
 */
package org.ixvarel.aces.tools.ui;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.RaceDataComponentModel;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;

public class RacerListEditorModel extends RaceDataComponentModel {

	public static final int DEFAULT_SORT_ORDER = 0;

	protected ToolSessionRacerList racerList;

	protected RacerListTableHolder racerListHolder;

	public RacerListEditorModel(ToolSessionRacerList racerList) {
		this(racerList, DEFAULT_SORT_ORDER);
	}

	/**
	 * The sort order goes straight to the table holder built in initializeModels.
	 */
	public RacerListEditorModel(ToolSessionRacerList racerList, int racerListSortOrder) {
		this.racerList = racerList;
		initializeModels(racerListSortOrder);
	}

	public void addRacer(Racer aRacer) {
		racerList.add(aRacer);
		getHasChangesHolder().setValue(true);
		getRacerListHolder().addRacer(aRacer);
		getRacerListHolder().selectRacer(aRacer);
	}

	public ToolSessionRacerList getRacerList() {
		return racerList;
	}

	public RacerListTableHolder getRacerListHolder() {
		return racerListHolder;
	}

	public RacerListManagementPolicy getRacerListManagementPolicy() {
		return racerList.getManagementPolicy();
	}

	public Racer getSelectedRacer() {
		return getRacerListHolder().getSelectedRacer();
	}

	public boolean hasUnsavedChanges() {
		return hasChangesHolder.getValue();
	}

	/**
	 * The flag holder is created before the table. The first row is selected only when the list is
	 * non-empty.
	 */
	protected void initializeModels(int racerListSortOrder) {
		initHasChangesHolder();
		racerListHolder = new RacerListTableHolder(racerList, racerListSortOrder);
		if (racerList.size() > 0) {
			racerListHolder.selectIndex(0);
		}
	}

	/**
	 * The racer leaves the table before the list, the reverse of the order in addRacer.
	 */
	public void removeRacer(Racer aRacer) {
		getRacerListHolder().removeRacer(aRacer);
		racerList.remove(aRacer);
		getHasChangesHolder().setValue(true);
	}

	public void updateRacer(Racer aRacer) {
		// Racer should already be in list since this just updates the racer entry
		racerList.update(aRacer);
		getHasChangesHolder().setValue(true);
		getRacerListHolder().refreshRow(aRacer);
		getRacerListHolder().selectRacer(aRacer);
	}
}
