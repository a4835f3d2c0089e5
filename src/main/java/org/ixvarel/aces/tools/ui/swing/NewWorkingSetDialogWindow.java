package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.SwingPatches;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.swing.UserConfirmationValidationResolver;
import org.ixvarel.aces.tools.ui.NewWorkingSetDialog;

/**
 * Represents the user interface window for defining a new working set in ACES.
 * This window is used when creating a new working set. The window differs from editing
 * a race series only to the extent that a race series has already been defined and
 * exists on disk in contrast to a new working set. Otherwise, the two user interface
 * windows are essentially identical in structure and behavior.
 * @see NewWorkingSetDialog
 * @see WorkingSetSettingsEditorWindow
 */

public class NewWorkingSetDialogWindow extends WorkingSetSettingsEditorWindow
{

	/**
	 * Default width of the dialog window in twips.
	 * @see #setDefaultWindowSize()
	 */
	public static final float DEFAULT_WIDTH_TWIPS = 6780.0f;

	/**
	 * Default height of the dialog window in twips.
	 * @see #setDefaultWindowSize()
	 */
	public static final float DEFAULT_HEIGHT_TWIPS =
		RACE_SERIES_ID_PANEL_HEIGHT_TWIPS + 2940.0f + 405.0f + 840.0f;


	/**
	 * Filled by initializeWindow. acceptChanges uses it to focus the field that belongs to a
	 * failed aspect.
	 */
	protected Map<String,Object> propertyValueItemMap;


	/**
	 * Creates an unowned empty dialog window.
	 */
	public NewWorkingSetDialogWindow() {}


	/**
	 * Creates an owned empty dialog window.
	 * @param owner dialog that owns the window that is created.
	 */
	public NewWorkingSetDialogWindow(Dialog owner) { super(owner); }


	/**
	 * Creates an owned empty dialog window.
	 * @param owner frame that owns the window that is created.
	 */
	public NewWorkingSetDialogWindow(Frame owner) { super(owner); }


	protected void initMainWindow()
	{
		//Set title and window size

		super.initMainWindow();

		// initializeWindow later replaces this title with the app model's title.
		dialogWindow.setTitle("New Race Series");

		setDefaultWindowSize();
	}


	@Override
	protected void initChildComponents() {

		//Initialize the components of the window's content panel.

		float leftOffsetValueCol = 1410.0f;
		initRaceSeriesIdentificationPanel(leftOffsetValueCol);
		// The settings panel starts directly below the identification panel and shares its value
		// column offset, so the value fields line up.
		initRaceSeriesSettingsPanel(0.0f,RACE_SERIES_ID_PANEL_HEIGHT_TWIPS,leftOffsetValueCol);
		initOperationButtonsPanel();

		return;
	}


	/**
	 * The returned 415 twips is the 315-twip row plus a 100-twip gap below it.
	 */
	@Override
	protected float initRacerSeriesNameItems(JPanel raceSeriesIdPanel,float itemTopOffset,
		float leftOffsetValueCol)
	{

		raceSeriesNameLabel = new JLabel();
		raceSeriesNameLabel.setText("Race Series");
		FramerFactory.current.installComponent(raceSeriesNameLabel,raceSeriesIdPanel,
			1,136,0.0f,itemTopOffset,1230.0f,315.0f);

		raceSeriesNameField = new JTextField();
		raceSeriesNameField.setColumns(10);
		FramerFactory.current.installComponent(raceSeriesNameField,raceSeriesIdPanel,
			1,168,leftOffsetValueCol,itemTopOffset,0.0f,315.0f);

		//Vertical space taken by these items

		return 415.0f;
	}


	@Override
	protected float initRaceSeriesDirectoryItems(JPanel raceSeriesIdPanel,float itemTopOffset,
		float leftOffsetValueCol)
	{

		workingSetDirectoryLabel = new JLabel();
		workingSetDirectoryLabel.setText("Directory name");
		FramerFactory.current.installComponent(workingSetDirectoryLabel,raceSeriesIdPanel,
			1,136,0.0f,itemTopOffset,1305.0f,315.0f);

		workingSetDirectoryNameField = new JTextField();
		workingSetDirectoryNameField.setColumns(10);
		FramerFactory.current.installComponent(workingSetDirectoryNameField,raceSeriesIdPanel,
			1,168,leftOffsetValueCol,itemTopOffset,2760.0f,315.0f);

		//Vertical space taken by these items

		return 415.0f;
	}


	public void setDefaultWindowSize()
	{
		FramerFactory.current.setWindowSize(this,1,136,1530.0f,1230.0f,
			DEFAULT_WIDTH_TWIPS,DEFAULT_HEIGHT_TWIPS);
	}


	protected NewWorkingSetDialog myApp() { return (NewWorkingSetDialog) (Object) getAppModel(); }

	protected void initializeWindow() {

		//Map the validated property names to their value items

		propertyValueItemMap = constructPropertyValueItemMap();

		dialogWindow.setTitle(myApp().getTitle());
		raceSeriesNameField.setDocument(myApp().getSeriesNameHolder());
		workingSetDirectoryNameField.setDocument(myApp().getSeriesDirectoryNameHolder());
		SwingPatches.installComboBoxModel(organizerComboBox,myApp().getSeriesOrganizerHolder());
		SwingPatches.installComboBoxModel(seriesTypeComboBox,myApp().getSeriesTypeHolder());
		// The season year is copied as text rather than bound, so acceptChanges must parse it
		// back. A null holder value shows as "null".
		seasonYearField.setText(""+myApp().getSeasonYearHolder().getValue());

		SwingPatches.installComboBoxModel(raceClassesComboBox,myApp().getSeriesRaceClassHolder());
		SwingPatches.installComboBoxModel(worldCupPointsComboBox,myApp().getWorldCupPointsHolder());
		SwingPatches.installComboBoxModel(courseArrangementComboBox,
			myApp().getStandardCourseArrangementHolder());

		//Configure connections

		configureConnections();
	}


	/**
	 * Keys must match the aspect names reported by validateChanges, or the failing field is not
	 * focused.
	 */
	protected void registerPropertyValueItems(Map<String,Object> mappingTable) {

		mappingTable.put("raceSeriesName",raceSeriesNameField);
		mappingTable.put("raceSeriesDirectoryName",workingSetDirectoryNameField);
		mappingTable.put("raceSeriesSeasonYear",seasonYearField);
	}


	protected void configureConnections() {

		configureOperationButtonConnections();
	}


	/**
	 * The year is parsed before validation so that validateChanges sees the typed value.
	 * Surrounding spaces are trimmed. Empty or non-integer text stops here with the field
	 * selected.
	 */
	protected boolean acceptChanges() {

		//Validate the definition of the new race series

		try {
			myApp().getSeasonYearHolder().setValue(Integer.parseInt(seasonYearField.getText().trim()));
		}
		catch (NumberFormatException ex) {
            seasonYearField.selectAll();
            seasonYearField.requestFocus();
			MessageDialog.displayWarning("Invalid Race Series Definition",
				"You must enter an integer value for the season year in which the race series occurred.",
				dialogWindow);
			return false;
		}

		UserConfirmationValidationResolver validationResolver =
			myToolServices().constructUserConfirmationValidationResolver(dialogWindow);
		ValidationResult validationResult = myApp().validateChanges(validationResolver);
		if ( validationResult.failed() ) {
			Component valueItem = (Component) propertyValueItemMap.get(validationResult.getAspect());
            if (valueItem != null) {
            	if (valueItem instanceof JTextField) ((JTextField) valueItem).selectAll();
            	valueItem.requestFocus();
            }
            if (validationResolver.numberOfDenials == 0)
				MessageDialog.displayWarning("Invalid Race Series Definition",
					validationResult.getMessage(),dialogWindow);
			return false;
		}

		//Initiate the commit of changes

		try {
			// IOException and runtime failures are both reported, and the window stays open.
			myApp().acceptChanges();
			return true;
		}
		catch (IOException ex) {
			reportWorkingSetCreationFailed(ex);
			return false;
		}
		catch (RuntimeException ex) {
			reportWorkingSetCreationFailed(ex);
			return false;
		}
	}


	protected void reportWorkingSetCreationFailed(Exception ex) {

		DebugSupport.current().dumpStack(ex);
		MessageDialog.displayError("Race Series Creation Failed",
			"Unable to create new race series: " + ex.getMessage(),dialogWindow);
	}

}
