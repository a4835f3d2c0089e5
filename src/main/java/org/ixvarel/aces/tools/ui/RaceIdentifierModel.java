/*
 * Backs a race-identification form with one combo-box model for each part of a race identifier:
 * month, day, year, location, type and qualifier. The choice lists are static, built once when the
 * class loads, and shared by every instance; each instance builds its own combo models from them.
 * setRace then selects the values of a given identifier. getRace reads the selections back into a
 * new RaceIdentifier, except that when an original race exists and identification is not editable,
 * the original is returned. The constructor must build the models before calling setRace, because
 * installRaceValues writes selections into them.
 */
package org.ixvarel.aces.tools.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.foundation.models.RaceDataComponentModel;
import org.ixvarel.aces.tools.foundation.models.ToolServices;

/**
 * Holds race data entry models, including values for entry lists.
 * The entry list values are static and shared by all models.
 */

public
class RaceIdentifierModel extends RaceDataComponentModel {
	/**
	 * Shared entry list values
	 */
	protected static final int currentYear = RaceDate.today().getYear();
	protected static List<String> monthNamesList, daysOfMonthList, yearsList;
	protected static List<RaceLocation> raceLocationsList;
	protected static List<RaceType> raceTypesList;
	protected static List<String> qualifierHintsList;

	static {
		initStaticData();
	}

	/**
	 * Uses today's date, clamped into the season: before the start it becomes the start date, and
	 * after the end it becomes the end date. Location defaults to the first entry of the sorted
	 * shared list, with type SL and a null qualifier.
	 */
	public static RaceIdentifier newRaceIdentifier(SeasonIdentifier season) {
		RaceDate defaultDate = RaceDate.today();
		if ( defaultDate.isBefore(season.getStartDate()) )
			defaultDate = season.getStartDate();
		else if ( defaultDate.isAfter(season.getEndDate()) )
			defaultDate = season.getEndDate();
		return new RaceIdentifier(defaultDate, raceLocationsList.get(0), RaceType.SL, (String)null);
	}

	protected RaceIdentifier raceID;
	/**
	 * Read only by getRace. The flag is set after setRace in the constructor, so it never affects
	 * which values are installed.
	 */
	protected boolean isIdentificationEditable;

	/**
	 * Models that hold different parts of a race date and identifier
	 */
	protected DefaultComboBoxModel<String> raceMonthModel, raceDayOfMonthModel, raceYearModel;
	protected DefaultComboBoxModel<RaceLocation> raceLocationModel;
	protected DefaultComboBoxModel<RaceType> raceTypeModel;
	protected DefaultComboBoxModel<String> raceQualifierModel;

	public RaceIdentifierModel(RaceIdentifier raceID) {
		this(raceID, true);
	}

	public RaceIdentifierModel(RaceIdentifier raceID, boolean isEditable) {
		initializeModels();
		setRace(raceID);

		setIdentificationEditable(isEditable);
	}

	protected RaceDate computeDate() {
		RaceDate aDate = new RaceDate();

		// Derive date from race date info spec-ed by user
		int itemIndex = monthNamesList.indexOf(raceMonthModel.getSelectedItem()) + 1;
		aDate.setMonth(itemIndex);                      // Garbage in, garbage out...
		// Day and year selections must be numeric strings, or parseInt throws
		// NumberFormatException.
		aDate.setDay(Integer.parseInt((String) raceDayOfMonthModel.getSelectedItem()));
		aDate.setYear(Integer.parseInt((String) raceYearModel.getSelectedItem()));

		return aDate;
	}

	protected RaceIdentifier getOriginalRace() {
		return raceID;
	}

	/**
	 * Composes a race based on current holdings in race data models.  If identification is not
	 * editable, the original race is returned.
	 * @return RaceIdentifier - current composed race of models
	 */
	public RaceIdentifier getRace() {
		// With no original race the flag is ignored, and a race is always composed from the
		// selections.
		if ( raceID != null  &&
				!isIdentificationEditable() ) {
			return raceID;
		}

		// The qualifier selection must be non-null, because trim is called on it.
		return new RaceIdentifier(computeDate(),
				(RaceLocation) getRaceLocationModel().getSelectedItem(),
				(RaceType) getRaceTypeModel().getSelectedItem(),
				((String) getRaceQualifierModel().getSelectedItem()).trim());

	}

	public ComboBoxModel<RaceLocation> getRaceLocationModel() {
		return raceLocationModel;
	}

	public ComboBoxModel<String> getRaceQualifierModel() {
		return raceQualifierModel;
	}

	public ComboBoxModel<RaceType> getRaceTypeModel() {
		return raceTypeModel;
	}

	public ComboBoxModel<String> getRaceDayOfMonthModel() {
		return raceDayOfMonthModel;
	}

	public ComboBoxModel<String> getRaceMonthModel() {
		return raceMonthModel;
	}

	public ComboBoxModel<String> getRaceYearModel() {
		return raceYearModel;
	}

	protected SeasonIdentifier getSeason() {
		return getOriginalRace().getSeason();
	}

	public ToolServices getToolServices() {
		return ToolServices.getCurrent();
	}

	/**
	 * Set-up stable models and controls that don't change
	 */
	protected void initializeModels() {
		ToolUIModelServices toolUIModelServices = getToolUIModelServices();

		raceMonthModel = toolUIModelServices.constructComboBoxListHolder(monthNamesList);
		raceDayOfMonthModel = toolUIModelServices.constructComboBoxListHolder(daysOfMonthList);
		raceYearModel = toolUIModelServices.constructComboBoxListHolder(yearsList);

		raceLocationModel = toolUIModelServices.constructComboBoxListHolder(raceLocationsList);
		// The type list is passed as a new ArrayList because installRaceValues removes type
		// entries for each season.
		raceTypeModel = toolUIModelServices.constructComboBoxListHolder(new ArrayList<>(raceTypesList));
		raceQualifierModel = toolUIModelServices.constructComboBoxListHolder(qualifierHintsList);
	}

	protected void installRaceValues() {
		/*
		  Tweak list of race types to rule out secondary sub-types
		  if core type is same -ACES vs. USSA race types
		 */
		SeasonConfiguration seasonConfig = SeasonConfiguration.getSeasonConfig(getSeason());
		// The race types registered for the season are the keys of its f-factor table.
		Set<RaceType> registeredRaceTypes = seasonConfig.getFFactorTable().keySet();
		boolean hasSC = registeredRaceTypes.contains(RaceType.SC);
		boolean hasAC = registeredRaceTypes.contains(RaceType.AC);
		// When the season registers exactly one of SC and AC, the other is removed from the type
		// choices; when both or neither are registered, both stay. The removal runs before the
		// type is selected below. Removed entries are not restored by later setRace calls on the
		// same instance.
		if ( hasAC && !hasSC ) {
			// Remove modifier type if alt is valid
			((DefaultComboBoxModel)getRaceTypeModel()).removeElement(RaceType.SC);
		}
		else if ( hasSC && !hasAC) {
			// Remove modifier type if alt is valid
			((DefaultComboBoxModel)getRaceTypeModel()).removeElement(RaceType.AC);
		}

		// The original race must carry a date and location, because their values are read here and
		// in selectDate.
		getRaceLocationModel().setSelectedItem(raceID.getLocation());

		getRaceTypeModel().setSelectedItem(raceID.getType());

		selectDate(raceID.getDate());

		raceQualifierModel.setSelectedItem(raceID.getQualifier());
	}

	public boolean isIdentificationEditable() {
		return isIdentificationEditable;
	}

	/**
	 * Converts the date to list positions. For example, month index 3 selects the third name, and
	 * day 15 selects "15" at position 14.
	 */
	protected void selectDate(RaceDate aDate) {
		// Element selection matches the date values
		int itemIndex = aDate.getMonthIndex() - 1;
		raceMonthModel.setSelectedItem(monthNamesList.get(itemIndex));

		itemIndex = aDate.getDay() - 1;
		raceDayOfMonthModel.setSelectedItem(daysOfMonthList.get(itemIndex));

		String yearText = "" + aDate.getYear();
		// A year outside the five-year list, such as one from six years back, is appended so it
		// can still be selected.
		if ( raceYearModel.getIndexOf(yearText) < 0 )
			raceYearModel.addElement(yearText);
		raceYearModel.setSelectedItem(yearText);
	}

	public void setIdentificationEditable(boolean isEditable) {
		isIdentificationEditable = isEditable;
	}

	/**
	 * A null race clears the stored original and leaves the current selections untouched, so
	 * getRace then composes a race from them.
	 */
	public void setRace(RaceIdentifier raceID) {
		this.raceID = raceID;

		if ( raceID == null ) {
			return;
		}
		installRaceValues();
	}

	/**
	 * Runs once, from the static initializer, before any instance exists.
	 */
	protected static void initStaticData() {
		ToolServices myToolServices = ToolServices.getCurrent();

		monthNamesList = Arrays.asList(RaceDate.SHORT_MONTH_NAMES);

		// Every month offers 31 days, and no per-month check is made here.
		int nDays = 31;
		daysOfMonthList = new ArrayList<String>(nDays);
		for (int i = 1; i <= nDays; i++) {
			daysOfMonthList.add("" + i);
		}

		// Provide a reasonable year range
		yearsList = new ArrayList<String>(5);
		yearsList.add("" + (currentYear - 3));
		yearsList.add("" + (currentYear - 2));
		yearsList.add("" + (currentYear - 1));
		yearsList.add("" + currentYear);
		yearsList.add("" + (currentYear + 1));

		raceLocationsList = myToolServices.constructConstantList(RaceLocation.class);
		// UNKNOWN is removed before sorting, so it is never offered and is never the default
		// location in newRaceIdentifier.
		raceLocationsList.remove(RaceLocation.UNKNOWN);
		// Customize location name sort
		Collections.sort(raceLocationsList, ToolServices.BY_FULLNAME_LOCATION_SORTER);

		raceTypesList = myToolServices.constructConstantList(RaceType.class);
		String[] qualifierHints = { "", "GroupA", "GroupB", "GroupC", "GroupD",
				"GroupAB", "GroupCD", "AllRacers", "1of2", "2of2",
				"(cancelled)", "(rescheduled)",
				"Makeup", "ScoredMakeup", "UnscoredMakeup",
				"Unscored"
		};
		// Arrays.asList gives a fixed-size list backed by the hints array, shared by all
		// instances.
		qualifierHintsList = Arrays.asList(qualifierHints);
	}

}
