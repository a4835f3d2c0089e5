/*
 * Lets the user pick one race from a race series. openOn builds the dialog, opens it, and returns
 * whatever acceptResult or clearResult last left in selectedRace; acceptResult takes the selection
 * from the inherited races list holder.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;

/**
 * Dialog for choosing a currently defined race.
 * 
 */
public class ChooseRaceDialog
       extends RaceSeriesChoiceDialog {
	

	// ACCESS SPECIALIZATION
	
	public static RaceIdentifier openOn (RaceSeries racesList, Window aWindow) {
		ChooseRaceDialog aDialog = new ChooseRaceDialog(racesList,aWindow);
		aDialog.openWindow();
		// Null if clearResult ran last or neither result method ran.
		return aDialog.getSelectedRace();
	}
	
	
	// STATE
	
	protected RaceSeries racesList;
	protected RaceCalendarTableHolder racesListHolder;
	protected RaceIdentifier selectedRace;
		
    
	// INITIALIZATION
		
	public ChooseRaceDialog (RaceSeries racesList, Window aWindow) {
		super(racesList, aWindow);
	}

	
	// DIALOG BEHAVIOR SPECIALIZATION
	
	public void acceptResult () {
		selectedRace = getRacesListHolder().getSelectedRace();
	}
	
	
	public void clearResult () {
		selectedRace = null;
	}
	
	
	// ACCESSING
	
	public RaceIdentifier getSelectedRace() {
		return selectedRace;
	}

	
}
