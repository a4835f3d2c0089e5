/*
 * Shows a racer list in a RacerListPanel with buttons, a popup menu and menu items to add, edit,
 * delete, find and validate racers. The constructor builds only the components; setEditor supplies
 * a RacerListEditorModel and then creates the actions, binds the list and its selection, sizes the
 * table columns and wires buttons and menus. Every operation reads and changes racers through that
 * editor model, whose selection decides whether edit and delete are enabled. Validation checks
 * each racer's age against its age class for the list's season and reports the result in a message
 * dialog or a text window.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.lang.SystemConstants;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.toolbox.mv.text.TextWindow;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.ui.EditRacerDialog;
import org.ixvarel.aces.tools.ui.NewRacerDialog;
import org.ixvarel.aces.tools.ui.RacerListEditorModel;
import org.ixvarel.aces.tools.ui.RacerListTableHolder;

/**
 * Panel for editing a racer list.  Shows the competitors and
 * provides the operations to add, edit, remove, find and
 * validate racers.
 */
public class RacerListEditorPanel extends RSTPanel {
	/**
	 * Null until setEditor; every operation below reads the list, holder, selection and selected
	 * racer through it.
	 */
	protected RacerListEditorModel racerListEditor;

	protected JLabel competitorsListLabel;
	protected RacerListPanel racerListPanel;
	protected JButton createRacerButton;
	protected JButton editRacerButton;
	protected JButton removeRacerButton;
	protected JButton validateRacersButton;
	
	/**
	 * Created in initOperationActions; the buttons are bound with setAction, so enabling or
	 * disabling an action also changes its button.
	 */
	protected OperationAction addRacerAction;
	protected OperationAction editRacerAction;
	protected OperationAction removeRacerAction;
	protected OperationAction validateRacersAction;
	protected OperationAction findRacerAction;
	
	protected JPopupMenu racerListPanePopupMenu;


	
	/**
	 * Default construction for initialization.
	 */
	public RacerListEditorPanel() {
		// Editor-dependent work is deferred to setEditor, so the panel can be placed in a window
		// first.
		init();
	}
	

	/**
	 * Common delegate for construction-time initialization
	 */
	protected void init() {
		initSelf();
		initChildComponents();
	}

	/**
	 *  Initialize this component so it can be contained.
	 */
	public void initSelf() {
		setName("racerListEditorPanel");
		setLayout(FramerFactory.current.newLayoutManager());
	}


	/**
	 *  Create the contained components.
	 */
	public void initChildComponents() {
		this.competitorsListLabel = new JLabel();
		competitorsListLabel.setName("competitorsListLabel");
		competitorsListLabel.setText("Competitors:");
		FramerFactory.current.installComponent(competitorsListLabel, this, 1, 136, 0, 0, 1215, 255); 
		
		racerListPanel = new RacerListPanel();
		FramerFactory.current.installComponent(racerListPanel, this, 1, 170, 0, 360, 1065, 0);
		
		createRacerButton = new JButton();
		createRacerButton.setName("createRacerButton");
		createRacerButton.setText("New...");
		createRacerButton.setMargin(new Insets(0,0,0,0));
		FramerFactory.current.installComponent(createRacerButton, this, 1, 40, 825, 360, 0, 315);
		
		editRacerButton = new JButton();
		editRacerButton.setName("editRacerButton");
		editRacerButton.setText("Edit...");
		editRacerButton.setMargin(new Insets(0,0,0,0));
		FramerFactory.current.installComponent(editRacerButton, this, 1, 40, 825, 825, 0, 315);
		
		removeRacerButton = new JButton();
		removeRacerButton.setName("removeRacerButton");
		removeRacerButton.setText("Delete");
		removeRacerButton.setMargin(new Insets(0,0,0,0));
		FramerFactory.current.installComponent(removeRacerButton, this, 1, 40, 825, 1245, 0, 315);
		
		validateRacersButton = new JButton();
		validateRacersButton.setText("Validate");
		validateRacersButton.setMargin(new Insets(0,0,0,0));
		FramerFactory.current.installComponent(validateRacersButton, this, 1, 34, 825, 315, 0, 960);
	}

	
	public void ensureSelectionIsVisible() {
		racerListPanel.ensureSelectionIsVisible();
	}


	/**
	 * All model wiring happens here, so this must be called once the panel exists and before any
	 * racer operation is used.
	 */
	public void setEditor(RacerListEditorModel racerListEditor) {
		this.racerListEditor = racerListEditor;
		initializeWindow();
	}
	

	protected RacerListEditorModel myEditor() {
		return racerListEditor;
	}
	

	protected void initializeWindow() {
		// Actions come first because the enablement update, the popup menu and
		// configureConnections all use them; the popup is built before configureConnections
		// registers it.
		initOperationActions();
		racerListPanel.setRacerListHolder(myEditor().getRacerListHolder());  // must be before doing things with the racerTable
		adjustTableColumnWidths(racerListPanel.racerListTable, RacerListTableHolder.COLUMN_WIDTHS);
		updateRacerOperationEnablements();
		racerListPanePopupMenu = buildRacerListPanePopupMenu();
		configureConnections();
	}
	

	protected void initOperationActions() {
		addRacerAction = new OperationAction("New...", "Add a new racer to the list", new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				newRacer();
			}
		});
		editRacerAction = new OperationAction("Edit", "Edit the data of the selected racer.", new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				editRacerData();
			}
		});
		removeRacerAction = new OperationAction("Delete", "Remove the selected racer from the list.", new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				removeRacer();
			}
		});
		findRacerAction = new OperationAction("Find...", "Find a racer to the list", new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				findRacer();
			}
		});
		validateRacersAction = new OperationAction("Validate", "Validate the information about the racers in the list", new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				validateRacers();
			}
		});
	}
	
	
	/**
	 * Sets preferred and current width for the first eight columns, so the table needs at least
	 * eight columns and the array at least eight entries.
	 */
	protected void adjustTableColumnWidths(JTable aTable, int[] preferredWidths) {
		TableColumn aColumn = null;
		
		for (int i = 0; i < 8; i++) {
			aColumn = aTable.getColumnModel().getColumn(i); 
			aColumn.setPreferredWidth(preferredWidths[i]);
			aColumn.setWidth(preferredWidths[i]);
		}
		// With auto resize off the table keeps these widths instead of stretching columns to the
		// viewport.
		aTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);	
	}
	

	/**
	 * Fills an outside menu in the same order as the popup menu; validate appears in neither, only
	 * on its button.
	 */
	public void appendRacerOperations(JMenu aMenu) {
		addRacerAction.appendTo(aMenu);
		aMenu.addSeparator();
		editRacerAction.appendTo(aMenu);
		removeRacerAction.appendTo(aMenu);
		aMenu.addSeparator();
		findRacerAction.appendTo(aMenu);
	}


	protected JPopupMenu buildRacerListPanePopupMenu() {
		JPopupMenu aMenu = new JPopupMenu();
		addRacerAction.appendTo(aMenu);
		aMenu.addSeparator();
		editRacerAction.appendTo(aMenu);
		removeRacerAction.appendTo(aMenu);
		aMenu.addSeparator();
		findRacerAction.appendTo(aMenu);
		return aMenu;
	}
	
	
	protected void configureConnections() {
		// keep sensitivities for racer operations up-to-date
		myEditor().getRacerListHolder().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				updateRacerOperationEnablements();
			}
		});
		
		racerListPanel.registerListPopupMenu(racerListPanePopupMenu);
		// A double click on a row runs the same edit path as the Edit button, including its null
		// selection check.
		racerListPanel.registerListDoubleClickedHandler(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				editRacerData();
			}
		});
		
		createRacerButton.setAction(addRacerAction);
		editRacerButton.setAction(editRacerAction);
		removeRacerButton.setAction(removeRacerAction);
		validateRacersButton.setAction(validateRacersAction);
	}
	

	/**
	 * Only edit and delete depend on a selection; add, find and validate stay enabled as created.
	 */
	protected void updateRacerOperationEnablements() {
		Racer selectedRacer = myEditor().getSelectedRacer();
		boolean hasRacerSelection = selectedRacer != null;
		editRacerAction.setEnabled(hasRacerSelection);
		removeRacerAction.setEnabled(hasRacerSelection);
	}



	protected void editRacerData() {
		Racer selectedRacer = myEditor().getSelectedRacer();
		if (selectedRacer == null) {
			return;
		}
		// The dialog edits the selected racer and returns whether anything changed; only then is
		// the editor told to update that racer.
		boolean changed = EditRacerDialog.openOn(selectedRacer, myEditor().getRacerList(), getMainWindow());
		if (changed) {
			myEditor().updateRacer(selectedRacer);
		}
	}


	protected void newRacer() {
		// A null result means the dialog produced no racer, and nothing is added.
		Racer newRacer = NewRacerDialog.openFor(getMainWindow(), myEditor().getRacerList());
		if (newRacer == null) {
			return;
		}
		myEditor().addRacer(newRacer);
		// After the add, the list scrolls so the current selection is on screen.
		racerListPanel.ensureSelectionIsVisible();
	}


	protected void removeRacer() {
		Racer selectedRacer = myEditor().getSelectedRacer();

		if (selectedRacer == null) {
			return;
		}
		myEditor().removeRacer(selectedRacer);
	}


	protected void findRacer() {
		String findArg = JOptionPane.showInputDialog("Find racer (bib number or first chars of last name):", "");
		// Null means the dialog was cancelled; input is trimmed, so "  12 " is searched as "12"
		// and blank input is ignored.
		if (findArg == null || (findArg = findArg.trim()).length() == 0) {
			return;
		}
		racerListPanel.findRacer(findArg);
	}

	
	/**
	 * Racers without a known birth year are skipped; for each other racer the age computed for the
	 * list's season must lie in the age class.
	 */
	protected void validateRacers() {
		int nProblems = 0;
		// The report is created only when the first problem is found, so it stays null exactly
		// while nProblems is 0.
		StringBuffer problemReports = null;
		RacerList racerList = myEditor().getRacerList();
		SeasonIdentifier season = racerList.getSeason();
		
		for (Racer aRacer : myEditor().getRacerList().getRacers()) {
			if (aRacer.isBirthYearKnown()) {
				RaceClass<?> ageClass = aRacer.getAgeClass();
				int age = aRacer.computeAge(season);
				
				if (!ageClass.includesAge(age)) {
					if (nProblems == 0) {
						problemReports = new StringBuffer();
						problemReports.append("Racer Validation Problems");
						problemReports.append(SystemConstants.NEW_LINE);
						problemReports.append(SystemConstants.NEW_LINE);
					}
					// One line per problem, naming the racer, bib, age class name, computed age
					// and birth year.
					problemReports.append("Inconsistent age class: " + aRacer.getFirstName() + ", " +
										  aRacer.getLastName() + " (bib " + aRacer.getBib() + ")" +
										  "  age class " + ageClass.name +
										  " is incorrect for age " + age + " (born " + aRacer.getBirthYear() + ")");
					problemReports.append(SystemConstants.NEW_LINE);
					nProblems ++;
				}
			}
		}
		
		// With no problems, a message dialog shows the racer count, for example "No problems found
		// (20 racers checked)".
		if (nProblems == 0) {
			MessageDialog.displayMessage("Racer List Validation", "No problems found (" + racerList.size() + " racers checked)", getMainWindow());
		}
		else {
			// The summary closes the report, e.g. 3 problems in 20 racers gives "(3 problems found
			// in 20 racer entries)".
			problemReports.append("(" + nProblems + " problems found in " + racerList.size() + " racer entries)");
			problemReports.append(SystemConstants.NEW_LINE);
			
			TextWindow tw = new TextWindow("Racer List Validation Problems");
			tw.setText(problemReports.toString());
			tw.openWindow();
		}
	}

	
}
