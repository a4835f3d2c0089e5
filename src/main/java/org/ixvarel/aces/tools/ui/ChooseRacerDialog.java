/*
 * Lets the user pick one racer from a racer list. The static openFor and openOn methods build a
 * dialog on a given list, or on the session's list when given null, optionally set a sort order or
 * preselect a racer on the table holder, open it, and return selectedRacer. Both constructors call
 * setRacerList before initializeDataModels because the holder is built from racerList.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;

/**
 * Dialog for choosing a racer from a racer list.
 * 
 *
 */
public class ChooseRacerDialog
       extends RaceDataDialog {

	
	// ACCESS SPECIALIZATION
	
	public static Racer openFor (Window aWindow) {
		// A null list makes setRacerList fall back to the session manager's racer list.
		return openFor(aWindow, null);
	}
	
	public static Racer openFor (Window aWindow, ToolSessionRacerList racerList) {
		ChooseRacerDialog aDialog = new ChooseRacerDialog(aWindow, racerList);
		aDialog.openWindow();
		return aDialog.getSelectedRacer();
	}

	public static Racer openFor (Window aWindow, ToolSessionRacerList racerList, int sortOrder) {
		ChooseRacerDialog aDialog = new ChooseRacerDialog(aWindow, racerList);
		// Set before openWindow so the table is already in this order when shown.
		aDialog.getRacerListHolder().setSortOrder(sortOrder);
		aDialog.openWindow();
		return aDialog.getSelectedRacer();
	}

	public static Racer openOn (Racer aRacer, Window aWindow) {
		return openOn(aRacer, null, aWindow);
	}
	
	public static Racer openOn (Racer aRacer, ToolSessionRacerList racerList, Window aWindow) {
		ChooseRacerDialog aDialog = new ChooseRacerDialog(aWindow, racerList);
		// Preselects the given racer in the table before the dialog opens.
		aDialog.getRacerListHolder().selectRacer(aRacer);
		aDialog.openWindow();
		return aDialog.getSelectedRacer();
	}
	

	// STATE
	
	protected ToolSessionRacerList racerList;
	protected RacerListTableHolder racerListHolder;
	protected Racer selectedRacer;
	
	
	// INITIALIZATION
	
	public ChooseRacerDialog (ToolSessionRacerList racerList) {
		// Uses the superclass's no-argument constructor, so no owning window is passed.
		setRacerList(racerList);
		initializeDataModels();
	}	

	public ChooseRacerDialog (Window aWindow, ToolSessionRacerList racerList) {
		super(aWindow);
		setRacerList(racerList);
		initializeDataModels();
	}
	

	// DIALOG BEHAVIOR SPECIALIZATION
	
	public void acceptResult () {
		// Copies the table selection; null stays possible if the holder has no selection.
		selectedRacer = getRacerListHolder().getSelectedRacer();
	}
	
	
	public void clearResult () {
		selectedRacer = null;
	}
	
	
	// ACCESSING
	
	public RacerListTableHolder getRacerListHolder() {
		return racerListHolder;
	}
	

	public Racer getSelectedRacer() {
		return selectedRacer;
	}
	
	
	protected void initializeDataModels () {
		racerListHolder = new RacerListTableHolder(racerList);
	}

	
	protected void setRacerList (ToolSessionRacerList racerList) {
		// A null argument means the session manager's current racer list is used.
		this.racerList = (racerList != null) ? racerList : getSessionManager().getRacerList();
	}
	
}
