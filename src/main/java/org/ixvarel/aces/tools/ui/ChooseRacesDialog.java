/*
 * Lets the user pick several races from a race series. It differs from the single-race dialog by
 * switching the inherited holder's selection model to multiple-interval selection and returning
 * the holder's list of selected races from openOn.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;
import java.util.List;

import javax.swing.ListSelectionModel;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;

/**
 * Dialog for choosing a currently defined race list.
 * 
 *
 */
public class ChooseRacesDialog
       extends RaceSeriesChoiceDialog {
	

	// ACCESS SPECIALIZATION
	
	public static List<RaceIdentifier> openOn (RaceSeries racesList, Window aWindow) {
		ChooseRacesDialog aDialog = new ChooseRacesDialog(racesList,aWindow);
		aDialog.openWindow();
		return aDialog.getSelectedRaces();
	}
	
	
	// STATE
	
	protected List<RaceIdentifier> selectedRaces;

		
    
	// INITIALIZATION
		
	public ChooseRacesDialog (RaceSeries racesList, Window aWindow) {
		// initializeModels below runs when the superclass calls it during construction, if it
		// does.
		super(racesList, aWindow);
	}

	
	// DIALOG BEHAVIOR SPECIALIZATION
	
	public void acceptResult () {
		selectedRaces = getRacesListHolder().getSelectedRaces();
	}
	
	
	public void clearResult () {
		selectedRaces = null;
	}
	
	protected String defaultWindowClassName () {
		// Reuses the class name derived from ChooseRaceDialog rather than this class.
		return defaultWindowClassName(ChooseRaceDialog.class);
	}
	
	// ACCESSING
	
	public List<RaceIdentifier> getSelectedRaces() {
		return selectedRaces;
	}
	
	
	protected void initializeModels () {
		// Super runs first so the races list holder exists before its selection model is changed.
		super.initializeModels();
		getRacesListHolder().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	
}
