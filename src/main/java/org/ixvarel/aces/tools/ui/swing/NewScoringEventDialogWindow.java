package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.SwingPatches;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.swing.UserConfirmationValidationResolver;
import org.ixvarel.aces.tools.ui.NewScoringEventDialog;

/**
 * Represents the user interface window for defining a new combined alpine events. This window is used
 * when creating a new combined event.
 * @see org.ixvarel.aces.tools.ui.NewScoringEventDialog
 */

public class NewScoringEventDialogWindow extends RSTDialogWindow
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
	public static final float DEFAULT_HEIGHT_TWIPS = 3180.0f;


	/**
	 * Filled by initializeWindow. acceptChanges looks up a failed validation aspect here to find
	 * the component to focus.
	 */
	protected Map<String,Object> propertyValueItemMap;
	protected JLabel eventNameLabel;
	protected JTextField eventNameField;
	protected JLabel eventFileNameLabel;
	protected JTextField eventFileNameField;
	protected JTextField eventDescriptionField;
	protected JLabel descriptionLabel;
	protected JLabel raceClassesLabel;
	protected JComboBox<RaceClassType> raceClassesComboBox;
	protected OKCancelButtonsPanel operationButtonsPanel;


	/**
	 * Creates an unowned empty dialog window.
	 */
	public NewScoringEventDialogWindow() {}


	/**
	 * Creates an owned empty dialog window.
	 * @param owner dialog that owns the window that is created.
	 */
	public NewScoringEventDialogWindow(Dialog owner) { super(owner); }


	/**
	 * Creates an owned empty dialog window.
	 * @param owner frame that owns the window that is created.
	 */
	public NewScoringEventDialogWindow(Frame owner) { super(owner); }


	protected void initMainWindow()
	{
		//Set title and window size

		super.initMainWindow();

		// initializeWindow later replaces this title with the app model's title.
		dialogWindow.setTitle("New Combined Event");

		setDefaultWindowSize();
	}


	protected void initContentPanel()
	{

		super.initContentPanel();

		//Configure the panel just like its parent except for setting up its
		//layout property.

		contentPanel.setLayout(FramerFactory.current.newLayoutManager());
	}


	/**
	 * Rows sit at fixed top offsets of 0, 375, 840 and 1320 twips, so a new row needs its own
	 * offset and may need a larger DEFAULT_HEIGHT_TWIPS.
	 */
	protected void initChildComponents() {

		initEventNameItems();
		initEventFileNameItems();
		initEventDescriptionItems();
		initRaceClassesItems();
		initOperationButtonsPanel();
	}

	protected void initEventNameItems() {

		//Initialize the label for receiving the name of the combined event.

		eventNameLabel = new JLabel();
		eventNameLabel.setName("eventNameLabel");
		eventNameLabel.setText("Event name");
		FramerFactory.current.installComponent(eventNameLabel,contentPanel,
			1,136,0.0f,0.0f,1185.0f,315.0f);

		//Initialize the field for specifying the name of the combined event.

		eventNameField = new JTextField();
		eventNameField.setName("eventNameField");
		eventNameField.setColumns(10);
		FramerFactory.current.installComponent(eventNameField,contentPanel,
			1,168,1410.0f,0.0f,0.0f,315.0f);
	}


	protected void initEventFileNameItems() {

		//Initialize the label for receiving the name of the combined event file.

		eventFileNameLabel = new JLabel();
		eventFileNameLabel.setName("eventFileNameLabel");
		eventFileNameLabel.setText("File name");
		FramerFactory.current.installComponent(eventFileNameLabel,contentPanel,
			1,136,0.0f,375.0f,1305.0f,315.0f);

		//Initialize the field for specifying the name of the combined event file.

		eventFileNameField = new JTextField();
		eventFileNameField.setName("eventFileNameField");
		eventFileNameField.setColumns(10);
		FramerFactory.current.installComponent(eventFileNameField,contentPanel,
			1,168,1410.0f,375.0f,2760.0f,315.0f);
	}


	protected void initEventDescriptionItems() {

		//Initialize the label for receiving the description of the event.

		descriptionLabel = new JLabel();
		descriptionLabel.setName("descriptionLabel");
		descriptionLabel.setText("Description");
		FramerFactory.current.installComponent(descriptionLabel,contentPanel,
			1,136,0.0f,840.0f,1275.0f,315.0f);

		eventDescriptionField = new JTextField();
		eventDescriptionField.setName("eventDescriptionField");
		eventDescriptionField.setColumns(10);
		FramerFactory.current.installComponent(eventDescriptionField,contentPanel,
			1,168,1410.0f,840.0f,0.0f,315.0f);
	}


	/**
	 * Initializes the label and combo box that allow the user to select the race classes
	 * of the combined event, and installs them on the window's content panel.
	 */
	public void initRaceClassesItems() {

		//Initialize the label for the race classes of the event.

		raceClassesLabel = new JLabel();
		raceClassesLabel.setName("raceClassesLabel");
		raceClassesLabel.setText("Classes");
		FramerFactory.current.installComponent(raceClassesLabel,contentPanel,
			1,136,0.0f,1320.0f,855.0f,315.0f);

		raceClassesComboBox = new JComboBox<>();
		raceClassesComboBox.setName("raceClassesComboBox");
		myToolServices().installRaceClassTypeRenderer(raceClassesComboBox);
		FramerFactory.current.installComponent(raceClassesComboBox,contentPanel,
			1,168,1410.0f,1320.0f,1020.0f,345.0f);
	}


	protected void initOperationButtonsPanel() {

		operationButtonsPanel = new OKCancelButtonsPanel();
		operationButtonsPanel.setName("operationButtonsPanel");

		FramerFactory.current.installComponent(
			operationButtonsPanel,contentPanel,operationButtonsPanel.bottomCenterFramingSpec());
	}


	public void setDefaultWindowSize()
	{
		FramerFactory.current.setWindowSize(this,1,136,1530.0f,1230.0f,
			DEFAULT_WIDTH_TWIPS,DEFAULT_HEIGHT_TWIPS);
	}


	/**
	 * Casting through Object lets the compiler accept the cast whatever getAppModel declares. A
	 * model of another type still fails here with ClassCastException.
	 */
	protected NewScoringEventDialog myApp() { return (NewScoringEventDialog) (Object) getAppModel(); }

	/**
	 * Needs the child components to exist already, because every field is dereferenced here.
	 */
	protected void initializeWindow() {

		//Map the validated property names to their value items

		propertyValueItemMap = constructPropertyValueItemMap();

		dialogWindow.setTitle(myApp().getTitle());
		// The fields share the model's documents, so typed text is already in the holders and
		// acceptChanges copies nothing back.
		eventNameField.setDocument(myApp().getEventNameHolder());
		eventFileNameField.setDocument(myApp().getEventFileNameHolder());
		eventDescriptionField.setDocument(myApp().getEventDescriptionHolder());

		SwingPatches.installComboBoxModel(raceClassesComboBox,myApp().getEventRaceClassHolder());

		//Configure connections

		configureConnections();
	}


	/**
	 * Only name and file name are mapped. A failure on any other aspect finds no component, so
	 * only the warning is shown.
	 */
	protected Map<String,Object> constructPropertyValueItemMap() {

		Map<String,Object> mappingTable = new HashMap<String,Object>();

		mappingTable.put("eventName",eventNameField);
		mappingTable.put("eventFileName",eventFileNameField);
		return mappingTable;
	}


	protected void configureConnections() {

		operationButtonsPanel.okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The window closes only when acceptChanges returns true. A failed validation
					// or commit leaves it open for correction.
					if ( acceptChanges() ) requestCloseWindow();
				}
			});

		operationButtonsPanel.cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					requestCloseWindow();
				}
			});
	}


	/**
	 * Returns false when validation fails or the commit throws, and true only after
	 * myApp().acceptChanges() completes.
	 */
	protected boolean acceptChanges() {

		//Validate the definition of the new combined event

		UserConfirmationValidationResolver validationResolver =
			myToolServices().constructUserConfirmationValidationResolver(dialogWindow);
		ValidationResult validationResult = myApp().validateChanges(validationResolver);
		if ( validationResult.failed() ) {
			// An unmapped or null aspect gives null here, and the focus step is then skipped.
			Component valueItem = (Component) propertyValueItemMap.get(validationResult.getAspect());
            if (valueItem != null) {
            	if (valueItem instanceof JTextField) ((JTextField) valueItem).selectAll();
            	valueItem.requestFocus();
            }
            // The warning appears only when the resolver recorded no denials, so declining a
            // confirmation does not also raise a warning.
            if (validationResolver.numberOfDenials == 0)
				MessageDialog.displayWarning("Invalid Combined Event Definition",
					validationResult.getMessage(),dialogWindow);
			return false;
		}

		//Initiate the commit of changes

		try {
			myApp().acceptChanges();
			return true;
		}
		catch (IOException ex) {
			reportCombinedEventCreationFailed(ex);
			return false;
		}
		catch (RaceDataIOException ex) {
			reportCombinedEventCreationFailed(ex);
			return false;
		}
		catch (RuntimeException ex) {
			reportCombinedEventCreationFailed(ex);
			return false;
		}
	}


	/**
	 * If the exception has no message, string concatenation shows the text "null" after the
	 * prefix.
	 */
	protected void reportCombinedEventCreationFailed(Exception ex) {

		DebugSupport.current().dumpStack(ex);
		MessageDialog.displayError("Combined Event Creation Failed",
			"Unable to create new combined event: " + ex.getMessage(),dialogWindow);
	}

}
