/*
 * Collects the name, file short name, description, race class and World Cup points type for a new
 * scoring event, checks them, and saves them as an event specification file. The static openFor
 * builds the dialog, opens it and returns newEvent, which stays null unless acceptChanges
 * completes. validateChanges stops at the first failed check, and it is the only method that sets
 * eventSpecification. acceptChanges writes that specification to the file named by the file-name
 * holder and loads the file back through the session manager, so it depends on an earlier
 * successful validation.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.io.FileSystemReference;
import com.valrono.javax.io.FileSystemServices;
import com.valrono.javax.swing.PlainTextDocument;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.tools.foundation.models.EventScoringRaceSeries;
import org.ixvarel.aces.tools.foundation.models.EventScoringSpecification;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class NewScoringEventDialog extends RaceDataDialog
{
	//----------------------------------------------------------------------------------------------
	//	Property events

	public static final String	PROPERTY_EVENT_NAME         = "eventName";
	/**
	 * Reported when the file-name holder's text holds a character that validateFileNameComponent
	 * rejects; a clash with an existing file from the same holder is reported under
	 * PROPERTY_EVENT_FILE_NAME instead.
	 */
	public static final String	PROPERTY_EVENT_SHORT_NAME   = "eventShortName";
	public static final String	PROPERTY_EVENT_FILE_NAME    = "eventFileName";

	//----------------------------------------------------------------------------------------------
	//	Constants

	private static final String DIALOG_TITLE	= "New Scoring Event";

	//----------------------------------------------------------------------------------------------
	//	Local variables

	protected EventScoringRaceSeries        newEvent;
	/**
	 * Null until validateChanges passes every check; it then holds the specification that
	 * acceptChanges saves.
	 */
	protected EventScoringSpecification		eventSpecification;

	/**
	 * Its trimmed text goes through composeFileName to name the specification file in the event
	 * scoring data directory.
	 */
	protected PlainTextDocument             eventFileNameHolder;
	protected PlainTextDocument             eventNameHolder;
	protected PlainTextDocument             eventDescriptionHolder;
	protected DefaultComboBoxModel<RaceClassType>   eventRaceClassHolder;
	protected DefaultComboBoxModel<WorldCupPointsType> worldCupPointsTypeHolder;

	//----------------------------------------------------------------------------------------------
	//	Class Methods

	public static EventScoringRaceSeries openFor(Window aWindow)
	{
		NewScoringEventDialog aDialog = new NewScoringEventDialog(aWindow);
		aDialog.openWindow();
		// Null unless acceptChanges ran to completion, or if clearResult was called afterwards.
		return aDialog.getNewEvent();
	}

	//----------------------------------------------------------------------------------------------
	//	Instance methods

	public NewScoringEventDialog(Window aWindow)
	{
		super(aWindow);
		// The holders are created only after the superclass constructor returns, so they are null
		// until this point.
		initializeModels();
	}

	@Override
	public void acceptChanges() throws
			IOException, RaceDataIOException
	{
		File eventSpecFile = getProposedEventSpecFile();

		// Realizes the parent directory before saveSettings writes into it.
		FileSystemServices.getCurrent().realizeDirectory(eventSpecFile.getParentFile());
		eventSpecification.saveSettings(eventSpecFile);
		// The returned event is loaded back from the file just written, not taken from
		// eventSpecification, so it reflects what was saved.
		newEvent = getSessionManager().loadEventScoringSpecification(eventSpecFile);
	}

	public void clearResult()
	{
		newEvent = null;
	}

	protected DefaultComboBoxModel<RaceClassType> constructRaceClassClassesHolder(RaceClassType selectedRaceClass)
	{
		List<RaceClassType> raceClassTypesList = getToolServices().getRaceClassTypesList();
		// Keeps the current selection available in the combo box: a working-set race class type
		// missing from the tool's list is appended at its end before the model is built.
		if (selectedRaceClass != null && ! raceClassTypesList.contains(selectedRaceClass))
		{
			raceClassTypesList.add(selectedRaceClass);
		}
		return getToolUIModelServices().constructComboBoxListHolder(raceClassTypesList);
	}

	protected DefaultComboBoxModel<WorldCupPointsType> constructWorldCupPointsTypeHolder()
	{
		return getToolUIModelServices().constructComboBoxListHolder(WorldCupPointsType.SUPPORTED_TYPES);
	}

	public PlainTextDocument getEventDescriptionHolder()
	{
		return eventDescriptionHolder;
	}

	public PlainTextDocument getEventFileNameHolder()
	{
		return eventFileNameHolder;
	}

	protected String getEventName()
	{
		return getEventNameHolder().getText().trim();
	}

	public PlainTextDocument getEventNameHolder()
	{
		return eventNameHolder;
	}

	public DefaultComboBoxModel<RaceClassType> getEventRaceClassHolder()
	{
		return eventRaceClassHolder;
	}

	public DefaultComboBoxModel<WorldCupPointsType> getWorldCupPointsTypeHolder()
	{
		return worldCupPointsTypeHolder;
	}

	public EventScoringRaceSeries getNewEvent()
	{
		return newEvent;
	}

	protected File getProposedEventSpecFile()
	{
		// The holder's text is read again on every call, so validateChanges and acceptChanges each
		// name the file from the text at that moment; for example "  CombinedEvent " is trimmed to
		// "CombinedEvent" before composeFileName sees it.
		String eventShortName = getEventFileNameHolder().getText().trim();
		return new File(
			getSessionManager().getEventScoringDataDirectory(),
			EventScoringSpecification.composeFileName(eventShortName));
	}

	protected Class<? extends RaceClass<?>> getSelectedEventRaceClass(SeasonIdentifier season)
	{
		// getSelectedItem returns Object, hence the cast; the season's configuration maps the
		// chosen type to its concrete race class class.
		RaceClassType raceClassType = (RaceClassType)eventRaceClassHolder.getSelectedItem();
		return SeasonConfiguration.getSeasonConfig(season).getRaceClassClass(raceClassType);
	}

	protected WorldCupPointsType getSelectedWorldCupPointsType()
	{
		return (WorldCupPointsType)worldCupPointsTypeHolder.getSelectedItem();
	}

	@Override
	public String getTitle()
	{
		return DIALOG_TITLE;
	}

	protected void initializeModels()
	{
		eventFileNameHolder = new PlainTextDocument("CombinedEvent");
		eventNameHolder = new PlainTextDocument("Combined Event");
		eventDescriptionHolder = new PlainTextDocument("A combined event");

	    // Preselects the race class and the points type from the current working set settings, so
	    // a new event starts with the series' own choices.
	    RaceClassType raceClassType = RaceClassRegistry.current().getRaceClassType(
	    		WorkingSetSettings.getCurrent().getRaceClassClass());
		eventRaceClassHolder = constructRaceClassClassesHolder(raceClassType);
		eventRaceClassHolder.setSelectedItem(raceClassType);
		worldCupPointsTypeHolder = constructWorldCupPointsTypeHolder();
		worldCupPointsTypeHolder.setSelectedItem(WorkingSetSettings.getCurrent().getWorldCupPointsType());
	}

	public ValidationResult validateChanges(ValidationResolver validationResolver)
	{
		ValidationResult validationResult = new ValidationResult();
		String eventName = getEventName();

		String eventDescription = getEventDescriptionHolder().getText().trim();

		// Names are compared case-insensitively, so "combined event" clashes with an existing
		// "Combined Event".
		List<String> combinedEventsList = getSessionManager().getScoringEventNames();
		for (String anEventName : combinedEventsList)
		{
			if (eventName.equalsIgnoreCase(anEventName))
			{
				validationResult.reportProblem(
					PROPERTY_EVENT_NAME, "The scoring event name you have requested is already in use");
				return validationResult;
			}
		}

		File eventSpecFile = getProposedEventSpecFile();

		// A file already on disk is rejected even when its event is not among the session's
		// scoring event names.
		if (eventSpecFile.exists())
		{
			validationResult.reportProblem(
				PROPERTY_EVENT_FILE_NAME, "The scoring event file name you have requested already exists");
			return validationResult;
		}

		// The character check runs on the base name of the composed file name, not directly on the
		// holder's text.
		String fileName = FileSystemReference.getFileBaseName(eventSpecFile.getName());

		String invalidChar = validateFileNameComponent(fileName);

		if (invalidChar != null)
		{
			validationResult.reportProblem(
				PROPERTY_EVENT_SHORT_NAME,
				"The short name you have specified for storing the event data is not valid - " +
				"please remove the special character '" + invalidChar + "' " +
				"(may cause problems when used in report file names).");
			return validationResult;
		}

		SeasonIdentifier season = WorkingSetSettings.getCurrent().getSeason();

		// The specification is built only after every name and file check has passed.
		EventScoringSpecification proposedEventSpecification = EventScoringSpecification.createSpecification(
						eventName,
						null,
						season,
						getSelectedEventRaceClass(season),
		                getSelectedWorldCupPointsType());

		proposedEventSpecification.setDescription(eventDescription);

		// Only this success path stores a specification for acceptChanges; each failure returns
		// before reaching it and leaves the field unchanged.
		eventSpecification = proposedEventSpecification;
		return ValidationResult.SUCCESS_RESULT;
	}
}
