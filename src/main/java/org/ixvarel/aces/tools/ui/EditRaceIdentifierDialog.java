/*
 * Runs a dialog that creates or edits a race identifier within a race series. The static openers
 * build the dialog, open its window and return the identifier it stored. A null existing
 * identifier means a new race is being made. The constructor records the season, original
 * identifier and series, then builds a RaceIdentifierModel seeded from the original or from a
 * fresh identifier for the season. acceptChanges copies the model's race into the result,
 * clearResult empties it, and validateChanges checks the edited race against the series.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;

import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class EditRaceIdentifierDialog
		extends RaceDataDialog
{

	/**
	 * Special characters handed to validateFileNameComponent along with the qualifier when it is
	 * checked for use in report file names.
	 */
	public static final String QUALIFIER_COMPONENT_SPECIAL_CHARS = "-_(){}";

	/**
	 * Property key attached to the qualifier problem reported by validateChanges.
	 */
	public static final String PROPERTY_QUALIFIER = "qualifier";

	private static final String DIALOG_TITLE_EDIT = "Edit Race";
	private static final String DIALOG_TITLE_NEW = "New Race";

	protected final SeasonIdentifier season;
	protected RaceIdentifier newRaceID;
	protected RaceIdentifier raceID;
	protected RaceSeries raceSeries;
	protected RaceIdentifierModel raceIdentifierModel;

	/**
	 * Opens a blank dialog for adding a race, using the series' own season, and returns the
	 * identifier stored by acceptChanges, or null if none was stored.
	 */
	public static RaceIdentifier openFor(
			RaceSeries raceSeries,
			Window aWindow)
	{

		EditRaceIdentifierDialog aDialog = new EditRaceIdentifierDialog(raceSeries.getSeason(), null, raceSeries, aWindow);

		aDialog.openWindow();

		return aDialog.getNewRaceIdentifier();

	}

	public static RaceIdentifier openOn(
			RaceIdentifier raceID,
			RaceSeries raceSeries,
			Window aWindow)
	{

		EditRaceIdentifierDialog aDialog =
				new EditRaceIdentifierDialog(raceID.getSeason(), raceID, raceSeries, aWindow);

		aDialog.openWindow();

		return aDialog.getNewRaceIdentifier();

	}

	public EditRaceIdentifierDialog(
			SeasonIdentifier season,
			RaceIdentifier raceID,
			RaceSeries raceSeries,
			Window aWindow)
	{

		this.season = season;
		this.raceID = raceID;
		this.raceSeries = raceSeries;

		// Must run after the fields are set, since the model is seeded from raceID and season.
		initializeModels();

	}

	@Override
	public void acceptChanges()
	{

		newRaceID = getRaceIdentifierModel().getRace();

	}

	@Override
	public void clearResult()
	{

		newRaceID = null;

	}

	public RaceIdentifier getNewRaceIdentifier()
	{

		return newRaceID;

	}

	public RaceIdentifierModel getRaceIdentifierModel()
	{

		return raceIdentifierModel;

	}

	public String getTitle()
	{

		return raceID == null ? DIALOG_TITLE_NEW : DIALOG_TITLE_EDIT;

	}

	@Override
	public boolean hasChanges()
	{

		// A new race always counts as changed. An edit counts only when the model's race no longer
		// equals the original.
		return raceID == null ?
				true :
				getRaceIdentifierModel().getRace().equals(raceID) == false;

	}

	@Override
	protected void initializeModels()
	{

		raceIdentifierModel =
				new RaceIdentifierModel(
						raceID == null ?
								RaceIdentifierModel.newRaceIdentifier(season) :
								raceID,
						true);

	}

	public ValidationResult validateChanges(ValidationResolver validationResolver)
	{

		ValidationResult validationResult = new ValidationResult();

		RaceIdentifier newID = getRaceIdentifierModel().getRace();

		RaceDate newRaceDate = newID.getDate();

		RaceDate seasonStartDate = raceSeries.getSeason().getStartDate();
		RaceDate seasonEndDate = raceSeries.getSeason().getEndDate();

		// Checks run in a fixed order and each returns on its first failure, so at most one
		// problem is reported. Dates are bounded by the series' season, not by the season field.
		if (newRaceDate.isBefore(seasonStartDate))
		{
			validationResult.reportProblem(
					"Race date may not be defined prior to the start of the race series season (" + seasonStartDate + ")");
			return validationResult;
		}

		if (newRaceDate.isAfter(seasonEndDate))
		{
			validationResult.reportProblem(
					"Race date may not be defined after the end of the race series season (" + seasonEndDate + ")");
			return validationResult;
		}

		// Rejects an identifier the series already holds.
		if (raceSeries.contains(newID))
		{
			validationResult.reportProblem("The race series already contains this race.");
			return validationResult;
		}

		if (newID.hasQualifier())
		{

			String qualifier = newID.getQualifier();

			String invalidChar = validateFileNameComponent(qualifier, QUALIFIER_COMPONENT_SPECIAL_CHARS);

			// A non-null result is the offending character, which is quoted in the message.
			if (invalidChar != null)
			{
				validationResult.reportProblem(
						PROPERTY_QUALIFIER,
						"The qualifier name you have specified for storing the race data is not valid - "
								+ "please remove the special character '"
								+ invalidChar
								+ "' "
								+ "(may cause problems when used in report file names).");
				return validationResult;
			}

		}

		return validationResult;

	}

}
