/*
 * Combines the racer results of two or more races in a series into one new race. The constructor
 * builds a specification model seeded with mergedRaceID and a multi-select table over the series.
 * validateResult does the work: it checks the selection, the race class types, bib uniqueness and
 * the course arrangement in turn, then builds the merged result with canonical standings and
 * stores it in mergedResult. openOn returns that field after the window closes, so it is null when
 * no merge validated, and clearResult resets it.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.scoring.RaceStandings;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class MergeRacesDialog extends RaceDataDialog {
	
	// ------------------------------------------------------------
	// CLASS METHODS
	// ------------------------------------------------------------	
	public static RaceResult openOn(RaceSeries racesList, RaceIdentifier splitRaceID, Window aWindow) {
		MergeRacesDialog aDialog = new MergeRacesDialog(racesList,splitRaceID,aWindow);
		aDialog.openWindow();
		return aDialog.getMergedRace();
	}
	
	// ------------------------------------------------------------
	// INSTANCE VARIABLES
	// ------------------------------------------------------------
	protected RaceSeries racesList;
	/**
	 * Seeds the specification model for the merged race and names the target in error messages.
	 */
	protected RaceIdentifier mergedRaceID;
	/**
	 * Set only when validateResult passes every check, and reset by clearResult.
	 */
	protected RaceResult mergedResult;
	
	protected RaceSpecificationModel raceSpecificationModel;
	protected RaceCalendarTableHolder racesListHolder;
	
	// ------------------------------------------------------------
	// INSTANCE METHODS - Initialization
	// ------------------------------------------------------------	
	public MergeRacesDialog(RaceSeries racesList, RaceIdentifier mergedRaceID,Window aWindow) {
		super(aWindow);
		this.racesList = racesList;
		this.mergedRaceID = mergedRaceID;
		this.initializeModels();
	}

    // ------------------------------------------------------------
	// INSTANCE METHODS
	// ------------------------------------------------------------	
	public void acceptResult() {
	}
	
	public void clearResult() {
		mergedResult = null;
	}

	/**
	 * Returns what RaceStandings.computeCanonicalStandings gives for the new RaceResult, so the
	 * merged race carries standings computed over the combined racer results.
	 */
	protected RaceResult constructMergedResult(RaceDescriptor mergedRaceSpec, List<RacerResult> racerResultsList) {
		RaceResult aRaceResult = new RaceResult(mergedRaceSpec,racerResultsList);
		return RaceStandings.computeCanonicalStandings(aRaceResult);
	}
	
	
	public RaceResult getMergedRace() {
		return mergedResult;
	}
	
	public RaceSpecificationModel getRaceSpecificationModel() {
		return raceSpecificationModel;
	}
	
	public RaceCalendarTableHolder getRacesListHolder() {
		return racesListHolder;
	}

	protected void initializeModels() {
		this.raceSpecificationModel = new RaceSpecificationModel(this.mergedRaceID);
		this.racesListHolder = new RaceCalendarTableHolder(this.racesList);
		// Multiple-interval selection lets the user pick races that are not adjacent in the table.
		this.racesListHolder.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}
	
	public ValidationResult validateResult(ValidationResolver validationResolver) {
		ValidationResult validationResult = new ValidationResult();

		RaceDescriptor mergedRaceSpec = this.raceSpecificationModel.getRaceSpecification();		
		Class<? extends RaceClass<?>> raceClassClass  = mergedRaceSpec.getRaceClassClass();
		CourseArrangement courseArrangement  = mergedRaceSpec.getCourseArrangement();
		List<RaceIdentifier> selectedRaces = this.getRacesListHolder().getSelectedRaces();
		List<RacerResult> resultsList = new ArrayList<RacerResult>();
		
		// Zero or one selected race is rejected before any race results are fetched.
		if (selectedRaces.size() == 0) {
			validationResult.reportProblem("No races have been selected.");
			return validationResult;
		}
		
		if (selectedRaces.size() == 1) {
			validationResult.reportProblem("You must select at least two races for a merge operation.");
			return validationResult;
		}
		
		// Maps each bib to the first racer result seen with it across all selected races, so any
		// repeated bib is caught. For example, bib 12 under the same name in two races is reported
		// as one racer in two races, while bib 12 under two different names is reported as a
		// clash; either stops validation.
		Map<String,NamedRacerResult> bibsTable = new HashMap<String,NamedRacerResult>();
		
		for (RaceIdentifier aRaceID : selectedRaces) {
			RaceResult aRaceResult = this.getSessionManager().getRaceResult(aRaceID);
			
			// Races are matched by the Class of their race class, not by individual class values,
			// so every selected race must use the same kind of class as the merged specification.
			if (!aRaceResult.getRaceClassClass().equals(raceClassClass)) {
				validationResult.reportProblem("Cannot merge " + aRaceID.toDescriptionString() + " into " + this.mergedRaceID.toDescriptionString() + " - race classes are not the same.");
				return validationResult;
			}
			
			for (RacerResult rr : aRaceResult.getRacerResults()) {
				// The cast requires every racer result in the selected races to be a
				// NamedRacerResult, since bib and name are read from it.
				NamedRacerResult aRacerResult = (NamedRacerResult)rr;

				String bib = aRacerResult.getBib();
				NamedRacerResult anotherRacerResult = bibsTable.get(bib);
				if (anotherRacerResult != null) {
					if (anotherRacerResult.getName().equals(aRacerResult.getName())) {
						validationResult.reportProblem("Racer " + aRacerResult.getFirstName() + " " + aRacerResult.getLastName() + " is in more than one of the races being merged - this is not right!!");
					} else {
						validationResult.reportProblem("Bib number " + bib + " of racer " + aRacerResult.getFirstName() + " " + aRacerResult.getLastName() + " has already been used by " + anotherRacerResult.getFirstName() + " " + anotherRacerResult.getLastName() + " in another of the races being merged.  This is not allowed, bib numbers must be unique.");
					}
					return validationResult;
				}
				
				bibsTable.put(bib,aRacerResult);
				resultsList.add(aRacerResult);
			}
		}
		
		// Course arrangement is checked only after every race passes the class and bib checks.
		// UNKNOWN is rejected outright; SINGLE_COURSE needs the user's confirmation through the
		// resolver, and a refusal is reported under courseArrangement.
		if (courseArrangement == CourseArrangement.UNKNOWN) {
			validationResult.reportProblem("You need to specify the arrangement of the courses for the set of races being merged.");
			return validationResult;
		
		} else if (courseArrangement == CourseArrangement.SINGLE_COURSE) {
			String propertyName = "courseArrangement";
			String msg= "You have specified that all racers in the set of races being merged completed on the same course.\n\nThis is not ordinarily so when merging multiple races, is that really what you meant?!";
			if (!validationResolver.confirm(propertyName,msg)) {
				validationResult.reportProblem(propertyName,"The course arrangement you have specified is fishy.");
				return validationResult;
			}
		}
		
		// Reached only when every check passed, so a failed validation never sets mergedResult
		// here.
		this.mergedResult = constructMergedResult(mergedRaceSpec, resultsList);

		return ValidationResult.SUCCESS_RESULT;
	}

}
