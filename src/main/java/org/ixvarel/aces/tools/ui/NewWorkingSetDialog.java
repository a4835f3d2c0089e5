/*
 * Creates a new race series (working set) directory from a dialog. initialize loads the default
 * working set settings, and initializeModels hands them to initRaceSeriesSettingsModels; because
 * it reads newWorkingSetSettings, initialize must have run first. validateChanges checks the
 * series name, directory, season year and race class, stopping at the first problem. acceptChanges
 * copies the selections into those settings and asks the session manager to create the working set
 * under the user data directory. openFor returns that directory, or null if none was created.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.swing.PlainTextDocument;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class NewWorkingSetDialog extends WorkingSetSettingsEditor
{
	//----------------------------------------------------------------------------------------------
	//	Property events

	public static final String	PROPERTY_RACE_SERIES_NAME               = "raceSeriesName";
	public static final String	PROPERTY_RACE_SERIES_DIRECTORY_NAME     = "raceSeriesDirectoryName";
	public static final String	PROPERTY_SEASON_YEAR                    = "raceSeriesSeasonYear";
	/**
	 * Used when the selected race class is not among the season configuration's race class types.
	 */
	public static final String	PROPERTY_SERIES_RACE_CLASS_CLASSES        = "raceClassClasses";

	//----------------------------------------------------------------------------------------------
	//	Constants

	private static final String DIALOG_TITLE                            = "New Race Series";

	//----------------------------------------------------------------------------------------------
	//	Local variables

	protected File                              newWorkingSetDirectory;
	/**
	 * Default settings loaded in initialize; validateChanges reads its season as the reference
	 * year, and acceptChanges overwrites its fields with the user's choices.
	 */
	protected WorkingSetSettings					newWorkingSetSettings;

	/**
	 * Its trimmed text names a subdirectory of the user data directory.
	 */
	protected PlainTextDocument                 seriesDirectoryNameHolder;
	protected PlainTextDocument                 seriesNameHolder;

	//----------------------------------------------------------------------------------------------
	//	Class Methods

	public static File openFor(Window aWindow)
	{
		NewWorkingSetDialog aDialog = new NewWorkingSetDialog(aWindow);
		aDialog.openWindow();
		// Null unless acceptChanges finished creating the working set.
		return aDialog.getNewWorkingSetDirectory();
	}

	//----------------------------------------------------------------------------------------------
	//	Instance methods

	public NewWorkingSetDialog(Window aWindow)
	{
		super(aWindow);
		initializeModels();
	}

	@Override
	public void acceptChanges() throws IOException
	{
		// validateChanges rejects years with no SeasonIdentifier, so the season here comes from a
		// year that already passed that check.
		SeasonIdentifier season = SeasonIdentifier.forSeason(seasonYearHolder.getValue());

		// The series name is stored as the description, which is the field validateChanges
		// compares against other working sets.
		newWorkingSetSettings.setDescription(getSeriesName());
		newWorkingSetSettings.setOrganizer(getSelectedSeriesOganizer());
		newWorkingSetSettings.setRaceClassClass(getSelectedSeriesRaceClass(season));
		newWorkingSetSettings.setWorldCupPointsType(getSelectedWorldCupPoints());
		newWorkingSetSettings.setStandardCourseArrangement(getSelectedCourseArrangement());
		newWorkingSetSettings.setType(getSelectedSeriesType());
		newWorkingSetSettings.setSeason(season);

		File wsDirectory = getProposedWorkingSetDirectory();
		getSessionManager().createNewWorkingSet(newWorkingSetSettings, wsDirectory);

		// Set only after createNewWorkingSet returns; if it throws, the result stays null.
		newWorkingSetDirectory = wsDirectory;
	}

	@Override
	public void clearResult()
	{
		newWorkingSetDirectory = null;
	}

	public File getNewWorkingSetDirectory()
	{
		return newWorkingSetDirectory;
	}

	protected File getProposedWorkingSetDirectory()
	{
		return new File(
			getSessionManager().getUserDataDirectory(),
			getSeriesDirectoryName());
	}

	protected String getSeriesDirectoryName()
	{
		return getSeriesDirectoryNameHolder().getText().trim();
	}

	public PlainTextDocument getSeriesDirectoryNameHolder()
	{
		return seriesDirectoryNameHolder;
	}

	protected String getSeriesName()
	{
		return getSeriesNameHolder().getText().trim();
	}

	public PlainTextDocument getSeriesNameHolder()
	{
		return seriesNameHolder;
	}

	@Override
	public String getTitle()
	{
		return DIALOG_TITLE;
	}

	@Override
	protected void initialize()
	{
		super.initialize();
		try
		{
			newWorkingSetSettings = getSessionManager().getDefaultWorkingSetSettings();
		}
		catch (IOException ex)
		{
			// Turns the checked IOException into an unchecked one, so a failure to load the
			// defaults stops the dialog from being built.
			throw new IllegalStateException("Unable to load default working set settings from tool installation defaults directory");
		}
	}

	protected void initializeModels()
	{
		seriesDirectoryNameHolder = new PlainTextDocument("NewRaceSeries");
		seriesNameHolder = new PlainTextDocument("New Race Series");

		// Seeds the series setting models from the defaults loaded in initialize.
		initRaceSeriesSettingsModels(newWorkingSetSettings);
	}

	public ValidationResult validateChanges(ValidationResolver validationResolver)
	{
		ValidationResult validationResult = new ValidationResult();
		String seriesName = getSeriesName();
		String directoryName = getSeriesDirectoryName();

		List<WorkingSetSettings> wsSettingsList = getSessionManager().getAvailableWorkingSets();
		for (WorkingSetSettings wsSettings : wsSettingsList)
		{
			// Each existing working set is checked for both a name clash (case-insensitive,
			// against its trimmed description) and a clash with the last component of its
			// directory path.
			if (seriesName.equalsIgnoreCase(wsSettings.getDescription().trim()))
			{
				validationResult.reportProblem(
					PROPERTY_RACE_SERIES_NAME, "The race series name you have requested is already in use");
				return validationResult;
			}
			if (directoryName.equalsIgnoreCase(wsSettings.getDirectory().getName()))
			{
				validationResult.reportProblem(
					PROPERTY_RACE_SERIES_DIRECTORY_NAME, "The race series directory you have requested is already in use");
				return validationResult;
			}
		}

		// Also rejects a directory that exists on disk but belongs to no registered working set.
		if (getProposedWorkingSetDirectory().exists())
		{
			validationResult.reportProblem(
					PROPERTY_RACE_SERIES_DIRECTORY_NAME, "The race series directory you have requested already exists.");
			return validationResult;
		}

		String invalidChar = validateFileNameComponent(directoryName);

		if (invalidChar != null)
		{
			validationResult.reportProblem(
					PROPERTY_RACE_SERIES_DIRECTORY_NAME,
					"The directory name you have specified for storing the series data is not valid - " +
							"please remove the special character '" + invalidChar + "' " +
							"(may cause problems when used in report file names).");
			return validationResult;
		}

		int seasonYear = seasonYearHolder.getValue();
		int currentSeasonYear = newWorkingSetSettings.getSeason().getSeasonYear();
		String propertyName = PROPERTY_SEASON_YEAR;
		if (seasonYear <= 0)
		{
			validationResult.reportProblem(
					propertyName, "The race series season year you have defined is not a valid year number.");
			return validationResult;
		}
		// The reference is the default settings' season year, not the clock: with reference Y,
		// years from Y-10 through Y+10 pass silently, while others need the user to confirm
		// through validationResolver, and declining reports a problem.
		if (!((seasonYear >= (currentSeasonYear - 10)) && (seasonYear <= (currentSeasonYear + 10))) && !validationResolver.confirm(
				propertyName, "The season year you have specified is pretty far out.\n\n" + "\nAre you sure this is what you meant?"))
		{
			validationResult.reportProblem(
					propertyName, "The race series start year you have defined is fishy.");
			return validationResult;
		}

        SeasonIdentifier season = SeasonIdentifier.forSeason(seasonYear);
        // A null here means the year is positive and confirmed but still has no season definition.
        if (season == null)
        {
			validationResult.reportProblem(
					propertyName, "The season year you have specified is not a recognized season.");
			return validationResult;
        }


		propertyName = PROPERTY_SERIES_RACE_CLASS_CLASSES;
		RaceClassType raceClassType = getSelectedSeriesRaceClassType();

		List<RaceClassType> supportedRaceClasses = SeasonConfiguration.getSeasonConfig(season).getRaceClassTypes();
		// A race class must be listed in the chosen season's configuration; the message appends
		// "es" to the race class id.
		if (!supportedRaceClasses.contains(raceClassType))
		{
			validationResult.reportProblem(
					propertyName, String.format(
						"%ses are not supported for the %s season.",
						raceClassType.raceClassId,
						seasonYear));
			return validationResult;
		}

		return ValidationResult.SUCCESS_RESULT;
	}
}
