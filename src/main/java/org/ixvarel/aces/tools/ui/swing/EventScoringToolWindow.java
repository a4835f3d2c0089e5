/*
 * Builds the Swing window for choosing, creating, deleting and describing scoring events, on top
 * of the series scoring, report and menu parts it inherits from SeriesScoringToolWindow.
 * initMainWindow sets the title, creates the menu bar object and sizes the frame, and
 * initChildComponents lays out the panels, including two rows for the event choice and its
 * description. initializeWindow needs the EventScoringTool app model attached first: it creates
 * the actions, binds combo boxes and panels to the model's holders, copies report flags into
 * checkboxes, refreshes enabled states, builds menus and wires listeners last. Event operations
 * call the model, and the failures each one catches are shown as dialogs instead of being
 * rethrown.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.javax.swing.SwingPatches;
import com.valrono.javax.swing.SwingServices;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.models.EventScoringRaceSeries;
import org.ixvarel.aces.tools.ui.EventScoringTool;
import org.ixvarel.aces.tools.ui.NewScoringEventDialog;

public class EventScoringToolWindow extends SeriesScoringToolWindow {
	public static final float DEFAULT_WIDTH_TWIPS = 8715f;
	public static final float DEFAULT_HEIGHT_TWIPS = 9000f;
	/**
	 * Created in initMainWindow but only attached to the frame and filled in buildMenuBar.
	 */
	protected JMenuBar menuBar;

	protected JLabel scoringEventNamesLabel;
	protected JComboBox<String> scoringEventNamesComboBox;
	protected JButton newScoringEventButton;
	protected JLabel eventDescriptionLabel;
	protected JTextField eventDescriptionField;
	protected JButton editEventDescriptionButton;

	/**
	 * Null until initOperationActions runs; buildMenuBar and configureConnections both use these,
	 * so they must run after it.
	 */
	protected OperationAction newScoringEventAction;
	protected OperationAction deleteScoringEventAction;
	protected OperationAction editEventDescriptionAction;

	public EventScoringToolWindow() {}
	public EventScoringToolWindow(String title) { super(title); }
	
	@Override
	protected void initMainWindow() {
		super.initMainWindow();
		frameWindow.setTitle("Event Scoring Tool");
		menuBar = new JMenuBar();
		setDefaultWindowSize();
	}

	@Override
	public void initChildComponents() {
		// These values are passed unchanged to the inherited panel builders; the event items panel
		// built between them uses fixed values of its own.
		float x = 1035f;
		float y = 1850f;
		float w = 3705f;

		initRaceSeriesDescriptionPanel(x);
		initCombinedEventItemsPanel();
		initScoredRaceSeriesPanel(y);
		initScoringOperationsPanel(w);
	}

	protected void initCombinedEventItemsPanel() {
		float h = 315f;
		float y;
		float x1;
		float x2;
		float w1;
		float w2;
		JPanel scoringEventItemsPanel = new JPanel();
		// Child positions below are given relative to this panel, not to contentPanel.
		FramerFactory.current.installComponent(scoringEventItemsPanel, contentPanel, 1, 168, 0f, 945f, 0f, 810f);
		scoringEventItemsPanel.setLayout(FramerFactory.current.newLayoutManager());

		// x1, y, x2, w1 and w2 are scratch values reused by every block, so each block sets again
		// the values it passes; for example w1 is 0 for the New button and must be reset to 1035
		// before the description field.
		x1 = 0f;
		y = 0f;
		x2 = 1560f;
		w1 = 1035f;
		w2 = 345f; 
		scoringEventNamesLabel = new JLabel();
		scoringEventNamesLabel.setName("scoringEventNamesLabel");
		scoringEventNamesLabel.setText("Scoring Event");
		FramerFactory.current.installComponent(scoringEventNamesLabel, scoringEventItemsPanel, 1, 136, x1, y, x2, h);

		x1 = 1665f;
		y = 0f;
		scoringEventNamesComboBox = new JComboBox<String>();
		scoringEventNamesComboBox.setName("scoringEventNamesComboBox");
		FramerFactory.current.installComponent(scoringEventNamesComboBox, scoringEventItemsPanel, 1, 168, x1, y, w1, w2);

		x1 = 825f;
		y = 0f;
		// The edit button below gets no text here; its label "Edit..." comes from the action
		// installed in configureConnections.
		newScoringEventButton = new JButton();
		newScoringEventButton.setName("newScoringEventButton");
		newScoringEventButton.setText("New...");
		newScoringEventButton.setMargin(new Insets(0, 0, 0, 0));
		w1 = 0f;
		w2 = h;
		FramerFactory.current.installComponent(newScoringEventButton, scoringEventItemsPanel, 1, 40, x1, y, w1, w2);

		x1 = 0f;
		y = 405f;
		x2 = 1155f;
		w2 = h;
		eventDescriptionLabel = new JLabel();
		eventDescriptionLabel.setName("eventDescriptionLabel");
		eventDescriptionLabel.setText("Description");
		FramerFactory.current.installComponent(eventDescriptionLabel, scoringEventItemsPanel, 1, 136, x1, y, x2, w2);

		x1 = 1665f;
		y = 405f;
		w1 = 1035f;
		w2 = h;
		eventDescriptionField = new JTextField();
		eventDescriptionField.setName("eventDescriptionField");
		eventDescriptionField.setColumns(10);
		// The field only displays the description; changes go through editEventDescription and its
		// input dialog.
		SwingServices.current.applyReadOnlyLookAndFeel(eventDescriptionField);
		FramerFactory.current.installComponent(eventDescriptionField, scoringEventItemsPanel, 1, 168, x1, y, w1, w2);

		x1 = 825f;
		y = 405f;
		w1 = 0f;
		w2 = h;
		editEventDescriptionButton = new JButton();
		editEventDescriptionButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(editEventDescriptionButton, scoringEventItemsPanel, 1, 40, x1, y, w1, w2);
	}

	public void setDefaultWindowSize() {
		FramerFactory.current.setWindowSize(this, 1, 136, 165f, 390f, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
	}

	/**
	 * Throws ClassCastException if the attached app model is not an EventScoringTool.
	 */
	protected EventScoringTool myApp() {
		return (EventScoringTool)getAppModel();
	}

	@Override
	protected String seriesFlavor() {
		return "event";
	}

	/**
	 * Order matters: actions must exist before menus and connections are built, and the model must
	 * be attached because every step reads myApp().
	 */
	protected void initializeWindow() {
		initOperationActions();
		configureAppNameWindowTitle();

		// Initialize configuration items
		raceSeriesDescriptionPanel.setAppModel(myApp());
		// The model is installed before configureConnections adds the item listener, so selection
		// changes during setup do not call selectScoringEvent.
		SwingPatches.installComboBoxModel(scoringEventNamesComboBox, myApp().getEventNamesHolder());

		// Initialize facts
		eventDescriptionField.setText(myApp().getEventDescription());
		scoredRaceSeriesPanel.setModel(myApp().getRaceSeriesHolder());
		SwingPatches.installComboBoxModel(scoringPoliciesComboBox, myApp().getScoringPoliciesHolder());

		// Initialize from report format flags
		reportFormatOptionsPanel.generateHTMLReportsCheckBox.setSelected(myApp().getGenerateHTMLReportsHolder().getValue());
		reportFormatOptionsPanel.generateTextReportsCheckBox.setSelected(myApp().getGenerateTextReportsHolder().getValue());
		reportFormatOptionsPanel.generatePrintReportsCheckBox.setSelected(myApp().getGeneratePdfReportsHolder().getValue());

		// Run after the holders are bound so enabled states reflect the loaded data.
		updateEventOperationItems();
		updateScoringPolicyItems();
		updateReportOperationItems();

		buildMenuBar();
		completeScoredRacesPanePopupMenu();
		// Last, so listeners only see changes made after all state is initialized.
		configureConnections();
	}

	@Override
	protected void initOperationActions() {
		super.initOperationActions();

		newScoringEventAction = new OperationAction("New event...", "Create a new scoring event", new ActionListener() {
			public void actionPerformed(ActionEvent event) { newScoringEvent(); }
		});
		deleteScoringEventAction = new OperationAction("Delete", "Delete the selected scoring event", new ActionListener() {
			public void actionPerformed(ActionEvent event) { deleteScoringEvent(); }
		});
		editEventDescriptionAction = new OperationAction("Edit...", "Edit the event description", new ActionListener() {
			public void actionPerformed(ActionEvent event) { editEventDescription(); }
		});
	}

	protected void configureConnections() {
		scoringEventNamesComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one; filtering keeps selectScoringEvent from running for the old event.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					selectScoringEvent((String)event.getItem());
				}
			}
		});
		newScoringEventButton.setAction(newScoringEventAction);
		// setAction replaces the button text with the action name "New event...", so the shorter
		// label is restored afterwards.
		newScoringEventButton.setText("New...");
		editEventDescriptionButton.setAction(editEventDescriptionAction);

		configureRaceSeriesItemConnections();
		configureScoringOperationItemConnections();
	}

	protected void buildMenuBar() {
		// The order of the adds below is the left-to-right order of the menus: File, the series
		// menu with the new and delete actions, Report, then Help.
		frameWindow.setJMenuBar(menuBar);
		menuBar.add(buildFileMenu());
		menuBar.add(scoredRaceSeriesPanel.buildSeriesMenu(new OperationAction[] {newScoringEventAction, deleteScoringEventAction}));
		menuBar.add(buildReportMenu());
		menuBar.add(myToolServices().buildStandardHelpMenu(frameWindow));
	}

	protected JMenu buildFileMenu() {
		JMenu fileMenu = myToolServices().constructFileMenu();

		// Working set switching items
		if (myApp().supportsWorkingSetSwitching()) {
			myToolServices().appendRaceSeriesWorkingSetItems(fileMenu, frameWindow, myApp());
			fileMenu.addSeparator();
		}

		// Open corrections log
		openCorrectionsLogAction.appendTo(fileMenu);
		fileMenu.addSeparator();

		// Application close item
		myToolServices().appendApplicationCloseItem(fileMenu, frameWindow);

		return fileMenu;
	}

	protected JMenu buildReportMenu() {
		JMenu reportMenu = new JMenu("Report");
		reportMenu.setToolTipText("Event scoring report operations");

		generateReportsAction.appendTo(reportMenu);
		reportMenu.addSeparator();
		viewHTMLReportsAction.appendTo(reportMenu);
		viewTextReportsAction.appendTo(reportMenu);
		viewPdfReportsAction.appendTo(reportMenu);
		reportMenu.addSeparator();
		deleteReportsAction.appendTo(reportMenu);
		reportMenu.addSeparator();
		viewReportsAction.appendTo(reportMenu);

		return reportMenu;
	}

	protected void completeScoredRacesPanePopupMenu() {
		// Items are appended to the panel's existing popup menu, so calling this a second time
		// would add them twice; initializeWindow calls it once.
		JPopupMenu popupMenu = scoredRaceSeriesPanel.getScoredRacesPanePopupMenu();

		popupMenu.addSeparator();
		generateReportsAction.appendTo(popupMenu);
		viewHTMLReportsAction.appendTo(popupMenu);
		viewTextReportsAction.appendTo(popupMenu);
		deleteReportsAction.appendTo(popupMenu);
		popupMenu.addSeparator();
		openCorrectionsLogAction.appendTo(popupMenu);
	}

	protected void updateEventOperationItems() {
		// For example an empty names holder gives false and disables delete, the edit button and
		// the panel's event operations; with one name all are enabled. The New action is never
		// disabled here.
		boolean hasEvents = myApp().getEventNamesHolder().getSize() > 0;

		deleteScoringEventAction.setEnabled(hasEvents);
		editEventDescriptionButton.setEnabled(hasEvents);
		scoredRaceSeriesPanel.enableEventOperations(hasEvents);
	}

	protected void newScoringEvent() {
		// A null result leaves the model and the window unchanged.
		EventScoringRaceSeries newEvent = NewScoringEventDialog.openFor(frameWindow);
		if (newEvent == null) return;
		String eventName = newEvent.getName();

		// Both exception kinds get the same report and return before the combo selection and
		// enabled states change.
		try {
			myApp().addScoringEvent(newEvent);
		} catch (RaceDataIOException ex) {
			reportScoringEventCreationFailure(ex, eventName);
			return;
		} catch (RuntimeException ex) {
			reportScoringEventCreationFailure(ex, eventName);
			return;
		}
		// Selecting the new name fires a SELECTED item event, so the listener calls
		// selectScoringEvent to load it; a non-editable JComboBox ignores names not in its model,
		// so this relies on addScoringEvent having added the name to the names holder.
		scoringEventNamesComboBox.setSelectedItem(eventName);
		updateEventOperationItems();
	}

	protected void deleteScoringEvent() {
		String selectedEvent = myApp().getSelectedEventName();
		if (selectedEvent == null) return;  // Paranoia

		String msg = "Are you sure you want to delete the scoring event '" + selectedEvent + "'?";
		if (!MessageDialog.confirm(msg, frameWindow)) return;

		// Only runtime failures are caught here; on success both the event and report items are
		// refreshed, since the event list changed.
		try {
			myApp().deleteScoringEvent(selectedEvent);
		} catch (RuntimeException ex) {
			reportScoringEventDeleteFailure(ex, selectedEvent);
			return;
		}

		updateEventOperationItems();
		updateReportOperationItems();
	}

	protected void editEventDescription() {
		String description = myApp().getEventDescription();

		// Returns null when the dialog is cancelled; the current description is offered as the
		// starting text.
		description = (String)JOptionPane.showInputDialog(frameWindow, "Description:", "Edit Event Description", JOptionPane.PLAIN_MESSAGE, null, null, description);
		if (description == null) return;
		description = description.trim();

		try {
			myApp().setEventDescription(description);
			// The field is refilled from the model rather than from the local string, so it shows
			// what was stored; on IOException it keeps the old text.
			eventDescriptionField.setText(myApp().getEventDescription());
		} catch (IOException ex) {
			MessageDialog.displayWarning("Edit Failed", "Unable to save the event specification with the new description", frameWindow);
		}
	}

	/**
	 * Called from the combo's item listener; on failure it returns before refreshing, so the
	 * description and the items keep the previous event's values.
	 */
	protected void selectScoringEvent(String eventName) {
		try {
			myApp().selectEvent(eventName);
		} catch (RaceDataIOException ex) {
			reportScoringEventSelectionFailure(ex, eventName);
			return;
		} catch (RuntimeException ex) {
			reportScoringEventSelectionFailure(ex, eventName);
			return;
		}

		eventDescriptionField.setText(myApp().getEventDescription());
		updateScoringPolicyItems();
		updateReportOperationItems();
	}

	/**
	 * Each report helper dumps the stack through DebugSupport, then shows a modal error that
	 * includes the exception message.
	 */
	protected void reportScoringEventSelectionFailure(Throwable ex, String eventName) {
		DebugSupport.current().dumpStack(ex);
		MessageDialog.displayError("Unable to Load Data", "Unable to load scoring event data for " + eventName + ": " + ex.getMessage(), frameWindow);
	}

	protected void reportScoringEventCreationFailure(Throwable ex, String eventName) {
		DebugSupport.current().dumpStack(ex);
		MessageDialog.displayError("Create Scoring Event Failed", "Unable to load scoring event data for " + eventName + ": " + ex.getMessage(), frameWindow);
	}

	protected void reportScoringEventDeleteFailure(Throwable ex, String eventName) {
		DebugSupport.current().dumpStack(ex);
		MessageDialog.displayError("Delete Scoring Event Failed", "Unable to delete scoring event " + eventName + ": " + ex.getMessage(), frameWindow);
	}

	public static void main(String[] args) {
		// The session is started before the model is constructed; a RaceDataIOException from
		// construction or openWindow is printed to standard error and main returns.
		EventScoringTool.initiateSession();
		try {
			EventScoringTool appModel = new EventScoringTool();

			appModel.openWindow(new EventScoringToolWindow());
		} catch (RaceDataIOException ex) {
			System.err.println("***ERROR LAUNCHING EventScoringTool***");
			ex.printStackTrace();
		}
	}
}
