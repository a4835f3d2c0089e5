/*
 * A Swing panel that lists the race results which do not match the series racer list and lets the
 * user resolve each one. The results fall into three tabs: unrecognized racers, racers whose bib
 * differs, and racers whose name differs. The constructor builds every component, but the tables
 * stay empty until setModel binds them to the model's table holders, removes empty tabs, sets
 * which buttons are enabled and attaches listeners. setEditor must be called before setModel,
 * because initializeWindow reads the racer list through racerListEditor; setRacerListPanel must be
 * called before any racer is added. Each button handler reads the current selection from the
 * model, opens dialogs and writes the outcome back through the model's update methods.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.swing.TableHolder;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixvarel.aces.racedata.io.RaceDataNormalizationServices;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.processors.RacerNameChecker;
import org.ixvarel.aces.tools.ui.ChooseRacerDialog;
import org.ixvarel.aces.tools.ui.NewRacerDialog;
import org.ixvarel.aces.tools.ui.RaceResultReconcilationModel;
import org.ixvarel.aces.tools.ui.RacerListEditorModel;

/**
 * Relies on RSTPanel for myToolServices() and getMainWindow(), which serve as the parent window
 * for every dialog this panel opens.
 */
public class RaceResultReconciliationPanel extends RSTPanel  {
	
	// Field components
	protected javax.swing.JTabbedPane validationResultsTabbedPane;
	/**
	 * Tab page for results whose racer is not in the series list; it offers Add and Associate.
	 */
	protected javax.swing.JPanel unregisteredRacersTabbedPanePage;
	protected javax.swing.JScrollPane unregisteredRacersTableScrollPane;
	protected javax.swing.JTable unregisteredRacersTable;
	protected javax.swing.JButton addUnregisteredRacerButton;
	protected javax.swing.JButton associateUnregisteredRacerButton;
	protected javax.swing.JLabel unregisteredRacersSummaryField;
	/**
	 * Tab page for results whose name and class match a series racer but whose bib differs; it
	 * offers Accept bib, Accept all and Associate.
	 */
	protected javax.swing.JPanel inconsistentBibRacersTabbedPanePage;
	protected javax.swing.JScrollPane inconsistentBibRacersTableScrollPane;
	protected javax.swing.JTable inconsistentBibRacersTable;
	protected javax.swing.JButton acceptInconsistentBibResolutionButton;
	protected javax.swing.JButton acceptAllInconsistentBibResolutionButton;
	protected javax.swing.JButton associateInconsistentBibRacerButton;
	protected javax.swing.JLabel inconsistentBibRacersSummaryField;
	/**
	 * Tab page for results whose bib and class match but whose name differs slightly; it offers
	 * Accept name, Accept all, Edit Name and Associate.
	 */
	protected javax.swing.JPanel maybeProblemRacersTabbedPanePage;
	protected javax.swing.JScrollPane mayProblemRacersTableScrollPane;
	protected javax.swing.JTable maybeProblemRacersTable;
	protected javax.swing.JButton acceptMaybeProblemNameResolutionButton;
	protected javax.swing.JButton acceptAllMaybeProblemNameResolutionButton;
	protected javax.swing.JButton editResultNameButton;
	protected javax.swing.JButton associateProblemRacerButton;
	protected javax.swing.JLabel maybeProblemRacersSummaryField;

	// Field model component;
	protected RaceResultReconcilationModel reconciliationModel;
	/**
	 * Supplies the series racer list used for dialogs and enablement checks, and receives racers
	 * created by Add.
	 */
	protected RacerListEditorModel racerListEditor;
	/**
	 * Used only to scroll the racer list view to a newly added racer.
	 */
	protected RacerListEditorPanel racerListPanel;
	
	
	/**
	 * Only the components are built here; there is no model yet, so myModel() returns null until
	 * setModel is called.
	 */
	public RaceResultReconciliationPanel() {
		super();
		
		this.init();
		return;
	}
	
	
	/**
	 * The layout manager is installed before the children, because each child is placed into this
	 * panel through that layout manager.
	 */
	protected void init() {
		this.initSelf();
		this.initChildComponents();
		return;
	}

	
	protected void initSelf() {
		setName("raceResultReconciliationPanel");
		setLayout(FramerFactory.current.newLayoutManager());
		return;
	}
	
	
	public void initChildComponents() {
		initValidationResultsTabbedPane();
		return;
	}
	
	
	/**
	 * Pages are created in bib, names, unregistered order, which is the tab order; index 0 selects
	 * the bib tab before initializeWindow may remove empty pages.
	 */
	public void initValidationResultsTabbedPane() {
		validationResultsTabbedPane = new javax.swing.JTabbedPane();
		validationResultsTabbedPane.setName("validationResultsTabbedPane");
		FramerFactory.current.installComponent(validationResultsTabbedPane, this, 1, 170, 0.0F, 0.0F, 0.0F, 0.0F);
		
		initInconsistentBibRacersTabbedPanePage();
		initMaybeProblemRacersTabbedPanePage();
		initUnregisteredRacersTabbedPanePage();
		
		validationResultsTabbedPane.setSelectedIndex(0);
		return;
	}


	/**
	 * addTab appends after any existing tabs, so the order in which pages are installed is the
	 * order shown to the user.
	 */
	protected void installValidationTabPage(javax.swing.JPanel tabPanePage, String label) {
		tabPanePage.setBounds(4, 25, 613, 264);
		validationResultsTabbedPane.addTab(label, tabPanePage);
		return;
	}


	/**
	 * The page holds a table in a scroll pane, Add and Associate buttons and a summary label; the
	 * placeholder label text is replaced once a model is set.
	 */
	public void initUnregisteredRacersTabbedPanePage() {
		unregisteredRacersTabbedPanePage = new javax.swing.JPanel();
		unregisteredRacersTabbedPanePage.setName("unregisteredRacersTabbedPanePage");
		installValidationTabPage(unregisteredRacersTabbedPanePage, "Unrecognized Racers");
  
		unregisteredRacersTabbedPanePage.setLayout(FramerFactory.current.newLayoutManager());
		unregisteredRacersTableScrollPane = new javax.swing.JScrollPane();
		unregisteredRacersTableScrollPane.setName("unregisteredRacersTableScrollPane");
		FramerFactory.current.installComponent(unregisteredRacersTableScrollPane, unregisteredRacersTabbedPanePage, 1, 170, 0.0F, 0.0F, 1635.0F, 345.0F);

		unregisteredRacersTable = new javax.swing.JTable();
		unregisteredRacersTable.setName("unregisteredRacersTable");
		unregisteredRacersTableScrollPane.setViewportView(unregisteredRacersTable);
		unregisteredRacersTable.setToolTipText("Unknown racers - maybe new or Associate to identify correct competitor if in series racer list");

		addUnregisteredRacerButton = new javax.swing.JButton();
		addUnregisteredRacerButton.setName("addUnregisteredRacerButton");
		addUnregisteredRacerButton.setText("Add...");
		addUnregisteredRacerButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(addUnregisteredRacerButton, unregisteredRacersTabbedPanePage, 1, 40, 1125.0F, 0.0F, 0.0F, 315.0F);

		associateUnregisteredRacerButton = new javax.swing.JButton();
		associateUnregisteredRacerButton.setName("associateUnregisteredRacerButton");
		associateUnregisteredRacerButton.setText("Associate...");
		associateUnregisteredRacerButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(associateUnregisteredRacerButton, unregisteredRacersTabbedPanePage, 1, 40, 1125.0F, 405.0F, 0.0F, 315.0F);
		
		unregisteredRacersSummaryField = new javax.swing.JLabel();
		unregisteredRacersSummaryField.setName("unregisteredRacersSummaryField");
		// Placeholder only; initializeWindow overwrites it with the real count.
		unregisteredRacersSummaryField.setText("<unregistered racers summary>");
		FramerFactory.current.installComponent(unregisteredRacersSummaryField, unregisteredRacersTabbedPanePage, 1, 162, 60.0F, 315.0F, 0.0F, 0.0F);

		return;
	}
	
	
	/**
	 * Same structure as the unregistered page, with an extra Accept all button for multiple
	 * selections.
	 */
	public void initInconsistentBibRacersTabbedPanePage() {
		inconsistentBibRacersTabbedPanePage = new javax.swing.JPanel();
		inconsistentBibRacersTabbedPanePage.setName("inconsistentBibRacersTabbedPanePage");
		installValidationTabPage(inconsistentBibRacersTabbedPanePage, "Inconsistent Bibs");
  
		inconsistentBibRacersTabbedPanePage.setLayout(FramerFactory.current.newLayoutManager());
		inconsistentBibRacersTableScrollPane = new javax.swing.JScrollPane();
		inconsistentBibRacersTableScrollPane.setName("inconsistentBibRacersTableScrollPane");
		FramerFactory.current.installComponent(inconsistentBibRacersTableScrollPane, inconsistentBibRacersTabbedPanePage, 1, 170, 0.0F, 0.0F, 1590.0F, 345.0F);

		inconsistentBibRacersTable = new javax.swing.JTable();
		inconsistentBibRacersTable.setName("inconsistentBibRacersTable");
		inconsistentBibRacersTableScrollPane.setViewportView(inconsistentBibRacersTable);
		inconsistentBibRacersTable.setToolTipText("Racers whose name and age class match but race bib is different than in series racer list.");

		acceptInconsistentBibResolutionButton = new javax.swing.JButton();
		acceptInconsistentBibResolutionButton.setName("acceptInconsistentBibResolutionButton");
		acceptInconsistentBibResolutionButton.setText("Accept bib");
		acceptInconsistentBibResolutionButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(acceptInconsistentBibResolutionButton, inconsistentBibRacersTabbedPanePage, 1, 40, 1185.0F, 0.0F, 0.0F, 315.0F);

		acceptAllInconsistentBibResolutionButton = new javax.swing.JButton();
		acceptAllInconsistentBibResolutionButton.setName("acceptAllInconsistentBibResolutionButton");
		acceptAllInconsistentBibResolutionButton.setText("Accept all");
		acceptAllInconsistentBibResolutionButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(acceptAllInconsistentBibResolutionButton, inconsistentBibRacersTabbedPanePage, 1, 40, 1185.0F, 420.0F, 0.0F, 315.0F);

		associateInconsistentBibRacerButton = new javax.swing.JButton();
		associateInconsistentBibRacerButton.setName("associateInconsistentBibRacerButton");
		associateInconsistentBibRacerButton.setText("Associate...");
		associateInconsistentBibRacerButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(associateInconsistentBibRacerButton, inconsistentBibRacersTabbedPanePage, 1, 40, 1125.0F, 840.0F, 0.0F, 315.0F);
		
		inconsistentBibRacersSummaryField = new javax.swing.JLabel();
		inconsistentBibRacersSummaryField.setName("inconsistentBibRacersSummaryField");
		inconsistentBibRacersSummaryField.setText("<inconsistent bibs summary>");
		FramerFactory.current.installComponent(inconsistentBibRacersSummaryField, inconsistentBibRacersTabbedPanePage, 1, 162, 0.0F, 315.0F, 0.0F, 0.0F);

		return;
	}
	
	
	/**
	 * The page carries four buttons; Edit Name is unique to this page.
	 */
	public void initMaybeProblemRacersTabbedPanePage() {
		maybeProblemRacersTabbedPanePage = new javax.swing.JPanel();
		maybeProblemRacersTabbedPanePage.setName("maybeProblemRacersTabbedPanePage");
		installValidationTabPage(maybeProblemRacersTabbedPanePage, "Inconsistent Names");
  
		maybeProblemRacersTabbedPanePage.setLayout(FramerFactory.current.newLayoutManager());
		mayProblemRacersTableScrollPane = new javax.swing.JScrollPane();
		mayProblemRacersTableScrollPane.setName("mayProblemRacersTableScrollPane");
		FramerFactory.current.installComponent(mayProblemRacersTableScrollPane, maybeProblemRacersTabbedPanePage, 1, 170, 0.0F, 0.0F, 1590.0F, 345.0F);

		maybeProblemRacersTable = new javax.swing.JTable();
		maybeProblemRacersTable.setName("maybeProblemRacersTable");
		mayProblemRacersTableScrollPane.setViewportView(maybeProblemRacersTable);
		maybeProblemRacersTable.setToolTipText("Racers who appear to match on bib and age class but name is slightly different than in series racer list (maybe typo or minor difference).");

		acceptMaybeProblemNameResolutionButton = new javax.swing.JButton();
		acceptMaybeProblemNameResolutionButton.setText("Accept name");
		acceptMaybeProblemNameResolutionButton.setName("acceptMaybeProblemNameResolutionButton");
		acceptMaybeProblemNameResolutionButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(acceptMaybeProblemNameResolutionButton, maybeProblemRacersTabbedPanePage, 1, 40, 1245.0F, 15.0F, 0.0F, 315.0F);

		acceptAllMaybeProblemNameResolutionButton = new javax.swing.JButton();
		acceptAllMaybeProblemNameResolutionButton.setName("acceptAllMaybeProblemNameResolutionButton");
		acceptAllMaybeProblemNameResolutionButton.setText("Accept all");
		acceptAllMaybeProblemNameResolutionButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(acceptAllMaybeProblemNameResolutionButton, maybeProblemRacersTabbedPanePage, 1, 40, 1245.0F, 420.0F, 0.0F, 315.0F);

		editResultNameButton = new javax.swing.JButton();
		editResultNameButton.setName("editResultNameButton");
		editResultNameButton.setText("Edit Name...");
		editResultNameButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(editResultNameButton, maybeProblemRacersTabbedPanePage, 1, 40, 1245.0F, 825.0F, 0.0F, 315.0F);

		associateProblemRacerButton = new javax.swing.JButton();
		associateProblemRacerButton.setName("associateProblemRacerButton");
		associateProblemRacerButton.setText("Associate...");
		associateProblemRacerButton.setMargin(new Insets(0, 0, 0, 0));
		FramerFactory.current.installComponent(associateProblemRacerButton, maybeProblemRacersTabbedPanePage, 1, 40, 1245.0F, 1230.0F, 0.0F, 315.0F);
		
		maybeProblemRacersSummaryField = new javax.swing.JLabel();
		maybeProblemRacersSummaryField.setName("maybeProblemRacersSummaryField");
		maybeProblemRacersSummaryField.setText("<inconsistent names summary>");
		FramerFactory.current.installComponent(maybeProblemRacersSummaryField, maybeProblemRacersTabbedPanePage, 1, 162, 0.0F, 315.0F, 0.0F, 0.0F);

		return;
	}
	
	
	/**
	 * Returns null until setModel has been called; every handler and enablement method depends on
	 * it.
	 */
	protected RaceResultReconcilationModel myModel() {
		return reconciliationModel;
	}
	
	
	/**
	 * Binding the model also performs all per-model setup, so the editor must already be set.
	 */
	public void setModel(RaceResultReconcilationModel reconciliationModel) {
		this.reconciliationModel = reconciliationModel;
		this.initializeWindow();
		return;
	}
	
	
	/**
	 * Must precede setModel, since initializeWindow calls updateUnregisteredRacersOperations,
	 * which dereferences this editor.
	 */
	public void setEditor(RacerListEditorModel racerListEditor) {
		this.racerListEditor = racerListEditor;
		return;
	}
	
	
	public void setRacerListPanel(RacerListEditorPanel racerListPanel) {
		this.racerListPanel = racerListPanel;
		return;
	}
	
	
	/**
	 * Every table is handled in the same steps: read the holder's row count, bind the holder's
	 * data and selection models, block direct editing, write the count into the summary label, and
	 * drop the tab when the count is zero.
	 */
	protected void initializeWindow() {
		String associateButtonToolTip = "Choose the series racer to whom the selected result belongs.";
		
		addUnregisteredRacerButton.setToolTipText("Add the racer for the selected result to the series racer list.");
		associateUnregisteredRacerButton.setToolTipText(associateButtonToolTip);

		acceptInconsistentBibResolutionButton.setToolTipText("Accept the bib number of the registered racer for the selected result.");
		acceptAllInconsistentBibResolutionButton.setToolTipText("Accept the bib numbers of the registered racers for all selected results.");
		associateInconsistentBibRacerButton.setToolTipText(associateButtonToolTip);
		
		acceptMaybeProblemNameResolutionButton.setToolTipText("Accept the name of the registered racer for the selected result.");
		acceptAllMaybeProblemNameResolutionButton.setToolTipText("Accept the names of the registered racers for all selected results.");
		editResultNameButton.setToolTipText("Edit the name of the racer in the selected result.");
		associateProblemRacerButton.setToolTipText(associateButtonToolTip);

		// The count is taken once here, so the summary labels do not change as results are
		// resolved later.
		int nProblems = myModel().getUnregisteredRacersTableHolder().size();
		unregisteredRacersTable.setModel(myModel().getUnregisteredRacersTableHolder().getDataModel());
		// Sharing the holder's selection model lets the model report selected results without this
		// panel copying the selection.
		unregisteredRacersTable.setSelectionModel(myModel().getUnregisteredRacersTableHolder().getSelectionModel());
		myToolServices().installNoDirectEditLAF(unregisteredRacersTable);
		unregisteredRacersSummaryField.setText(nProblems + " unregistered racers (add if really new, associate if already in series list)");
		// Removal is by component, so other tabs keep their order; if all three counts are zero
		// the tabbed pane ends up with no tabs.
		if (nProblems == 0) {
			validationResultsTabbedPane.remove(unregisteredRacersTabbedPanePage);
		}
		
		nProblems = myModel().getInconsistentBibRacersTableHolder().size();
		inconsistentBibRacersTable.setModel(myModel().getInconsistentBibRacersTableHolder().getDataModel());
		inconsistentBibRacersTable.setSelectionModel(myModel().getInconsistentBibRacersTableHolder().getSelectionModel());
		myToolServices().installNoDirectEditLAF(inconsistentBibRacersTable);
		inconsistentBibRacersSummaryField.setText(nProblems + " competitors with inconsistent bib number (name and class match)");
		if (nProblems == 0) {
			validationResultsTabbedPane.remove(inconsistentBibRacersTabbedPanePage);
		}
		
		nProblems = myModel().getMaybeProblemRacersTableHolder().size();
		maybeProblemRacersTable.setModel(myModel().getMaybeProblemRacersTableHolder().getDataModel());
		maybeProblemRacersTable.setSelectionModel(myModel().getMaybeProblemRacersTableHolder().getSelectionModel());
		myToolServices().installNoDirectEditLAF(maybeProblemRacersTable);
		maybeProblemRacersSummaryField.setText(nProblems + " racer names should be reviewed (bib and class match)");
		if (nProblems == 0) {
			validationResultsTabbedPane.remove(maybeProblemRacersTabbedPanePage);
		}
		
		// Enablement is computed once before any listeners exist, so the buttons start out
		// matching the initial selection.
		updateUnregisteredRacersOperations();
		updateInconsistentBibRacersOperations();
		updateMaybeProblemsRacersOperations();
		// Must follow the setSelectionModel calls above; otherwise the listeners would attach to
		// the tables' default selection models, which those calls replace.
		this.configureConnections();
		return;
	}
	
	
	/**
	 * Each call adds another listener to every table and button. Selection changes recompute
	 * button enablement, and button clicks pass the model's current selection to the matching
	 * handler.
	 */
	protected void configureConnections() {
		unregisteredRacersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateUnregisteredRacersOperations();
				return;
			}
		});
		
		addUnregisteredRacerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Add is only enabled for exactly one selected row, so a single result is fetched.
				addUnregisteredRacer(myModel().getSelectedUnregisteredRacer());
				return;
			}
		});
		
		associateUnregisteredRacerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The holder is passed along so that the model updates the row in the table it
				// came from.
				resolveRacer(myModel().getSelectedUnregisteredRacer(), myModel().getUnregisteredRacersTableHolder());
				return;
			}
		});
		
		inconsistentBibRacersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateInconsistentBibRacersOperations();
				return;
			}
		});
		
		acceptInconsistentBibResolutionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				acceptInconsistentBibResolution(myModel().getSelectedInconsistentBibRacer());
				return;
			}
		});
		
		acceptAllInconsistentBibResolutionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Reaches the list overload, which asks for confirmation before applying the
				// change to every selected result.
				acceptInconsistentBibResolution(myModel().getSelectedInconsistentBibRacers());
				return;
			}
		});
		
		associateInconsistentBibRacerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				resolveRacer(myModel().getSelectedInconsistentBibRacer(), myModel().getInconsistentBibRacersTableHolder());
				return;
			}
		});
		
		maybeProblemRacersTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				updateMaybeProblemsRacersOperations();
				return;
			}
		});
		
		acceptMaybeProblemNameResolutionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				acceptMaybeProblemNameResolution(myModel().getSelectedMaybeProblemRacer());
				return;
			}
		});
		
		acceptAllMaybeProblemNameResolutionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				acceptMaybeProblemNameResolution(myModel().getSelectedMaybeProblemRacers());
				return;
			}
		});
		
		editResultNameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				editResultName(myModel().getSelectedMaybeProblemRacer());
				return;
			}
		});
		
		associateProblemRacerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				resolveRacer(myModel().getSelectedMaybeProblemRacer(), myModel().getMaybeProblemRacersTableHolder());
				return;
			}
		});
		
		return;
	}
	
	
	/**
	 * Starts from the result's bib, name, gender and class, lets the user edit a new racer in
	 * NewRacerDialog, adds it to the list, then writes the chosen values back to the result. A
	 * cancelled dialog leaves both the list and the result untouched.
	 */
	protected void addUnregisteredRacer(RaceEntryResult aRacerResult) {
		Gender gender = aRacerResult.getGender();
		RaceClass<?> raceClass = aRacerResult.getRaceClass();
		RaceClass<?> ageClass = raceClass;
		// An ability group is not an age class, so the racer gets the racer list's unknown age
		// class for the result's gender instead.
		if (ageClass.isAbilityGroupClass()) {
			ageClass = RaceClass.getUnknownClass(racerListEditor.getRacerList().getAgeClassClass(), gender);
		}

		String lastName = aRacerResult.getLastName();
		String firstName = aRacerResult.getFirstName();
		// Casing is normalized only when the checker flags the name; names already acceptable pass
		// through unchanged.
		if (RaceDataNormalizationServices.needsCasingCorrection(lastName)) {
			lastName = RaceDataNormalizationServices.normalizeNameCasing(lastName);
		}
		if (RaceDataNormalizationServices.needsCasingCorrection(firstName)) {
			firstName = RaceDataNormalizationServices.normalizeNameCasing(firstName);
		}
		Racer newRacer = new Racer(aRacerResult.getBibNumber(), lastName, firstName);
		newRacer.initCompetitionClassValuesLenient(gender, ageClass, null, -1);
		newRacer.initLicenseValues(null, null);
		newRacer = NewRacerDialog.openOn(newRacer, racerListEditor.getRacerList(), getMainWindow());
		// A null return means the user cancelled the dialog.
		if (newRacer == null) {
			return;  // nothing to do
		}

		racerListEditor.addRacer(newRacer);
		// The newly added racer becomes visible in the racer list panel.
		racerListPanel.ensureSelectionIsVisible();
		
		// The class is sent back only when it differs from the result's own age class. Example:
		// result in class A, user picks B in the dialog, so B is passed; if the user keeps A, or
		// the result was in an ability group, null is passed.
		RaceClass<?> newAgeClass = (raceClass.isAbilityGroupClass() || (newRacer.getAgeClass() == raceClass)) ? null : newRacer.getAgeClass();
		myModel().updateRacerResult(aRacerResult, myModel().getUnregisteredRacersTableHolder(),
			newRacer.getBibNumber(),
			newRacer.getLastName(), newRacer.getFirstName(),
			newAgeClass);
		return;
	}
	
	
	protected void acceptInconsistentBibResolution(RaceEntryResult aRacerResult) {
		myModel().updateInconsistentBibRacerBib(aRacerResult);
		return;
	}
	
	
	/**
	 * With zero results the confirmation still shows "0"; the button is only enabled when more
	 * than one row is selected.
	 */
	protected void acceptInconsistentBibResolution(List<RaceEntryResult> selectedResults) {
		final int nResults = selectedResults.size();
		String message = "You are about to accept the bib resolution for " + nResults + " racer results.\n\nProceed?";
		if (!MessageDialog.confirm(message, getMainWindow())) {
			return;
		}
		
		// Every result is applied one at a time through the single-result overload, after a single
		// confirmation.
		for (RaceEntryResult racerResult : selectedResults) {
			acceptInconsistentBibResolution(racerResult);
		}
		return;
	}


	protected void acceptMaybeProblemNameResolution(RaceEntryResult aRacerResult) {
		myModel().updateMaybeProblemRacerName(aRacerResult);
		return;
	}
	
	
	/**
	 * Follows the same confirm-then-loop pattern as the bib version, applied to names.
	 */
	protected void acceptMaybeProblemNameResolution(List<RaceEntryResult> selectedResults) {
		final int nResults = selectedResults.size();
		String message = "You are about to accept the name resolution for " + nResults + " racer results.\n\nProceed?";
		if (!MessageDialog.confirm(message, getMainWindow())) {
			return;
		}
		
		for (RaceEntryResult racerResult : selectedResults) {
			acceptMaybeProblemNameResolution(racerResult);
		}
		return;
	}
	
	
	/**
	 * The tool services dialog returns a two-element name array, or null if cancelled; both
	 * elements go to the model unchanged.
	 */
	protected void editResultName(RaceEntryResult aRacerResult) {
		String[] editedName = myToolServices().editRacerResultName(aRacerResult, getMainWindow());
		if (editedName == null) {
			return; // nothing to do
		}
		myModel().updateProblemRacerName(aRacerResult, editedName[0], editedName[1]);
		return;
	}
	
	
	/**
	 * Starts from the model's candidate match if there is one, otherwise opens an open-ended
	 * chooser. It compares bib, name and class with the chosen racer, asks for confirmation for
	 * each risky difference, and then updates the result. Any cancel, or the error for a racer
	 * with no class, aborts with no change.
	 */
	protected void resolveRacer(RaceEntryResult aRacerResult, TableHolder holder) {
		Racer registeredRacer = myModel().getRegisteredRacerCandidateMatch(aRacerResult);
		registeredRacer = (registeredRacer != null) ?
				ChooseRacerDialog.openOn(registeredRacer, racerListEditor.getRacerList(), getMainWindow())
				: ChooseRacerDialog.openFor(getMainWindow(), racerListEditor.getRacerList(), 1);
		if (registeredRacer == null) {
			return;  // nothing to do
		}

		int raceBibNumber = aRacerResult.getBibNumber();
		String raceName = aRacerResult.getName();
		RaceClass<?> raceClass = aRacerResult.getRaceClass();

		int registeredBibNumber = registeredRacer.getBibNumber();
		String registeredName = registeredRacer.getName();
		// A national class result is compared with the racer's national class; any other result is
		// compared with the racer's age class.
		RaceClass<?> registeredClass = raceClass.isNationalClass() ?
				registeredRacer.getNationalClass() : registeredRacer.getAgeClass();

		boolean isBibSame = (raceBibNumber == registeredBibNumber);
		boolean isNameSame = raceName.equals(registeredName);
		// Classes are compared by identity, and results in an ability group are treated as
		// matching any class.
		boolean isClassSame = (raceClass == registeredClass) || raceClass.isAbilityGroupClass();
		// If nothing differs, the user is told so and nothing is updated.
		if (isBibSame && isNameSame && isClassSame) {
			MessageDialog.displayMessage("Nothing To Do",
					String.format("Racer %s  is already registered in class %s  with bib number %s.",
							aRacerResult.getName(), (registeredClass != null) ? registeredClass.name : "unknown", registeredBibNumber),
					getMainWindow());
			return;
		}

		if (!isNameSame) {
			String entryLastName = aRacerResult.getLastName();
			String entryFirstName = aRacerResult.getFirstName();
			// The name checker can treat differently spelled names as the same racer, in which
			// case no confirmation is asked even though the name will still be replaced.
			if (!RacerNameChecker.getCurrent().sameName(registeredRacer, entryLastName, entryFirstName)) {
				String confirmationMsg =
						String.format("You are about to associate the result for %s in %s with the series standings of %s  (bib %s, age class %s).\n\nAre you sure this is what you meant?",
								raceName, raceClass.name, registeredName, registeredBibNumber, (registeredClass != null) ? registeredClass.name : "unknown");

				if (!MessageDialog.confirm(confirmationMsg, getMainWindow())) {
					return;
				}
			}
		}

		// A bib that the management policy marks as a temporary race bib is replaced without
		// asking. Example: result bib 12, racer bib 7; if 12 is not a temporary bib the user must
		// confirm the change.
		if (!isBibSame && !myModel().getRacerListManagementPolicy().isRaceTempBibNumber(raceBibNumber)) {
			String confirmationMsg =
					String.format("You are about to change the bib number of %s from %s to %s (for %s).\n\nIs this correct?",
							raceName, raceBibNumber, registeredBibNumber, registeredName);

			if (!MessageDialog.confirm(confirmationMsg, getMainWindow())) {
				return;
			}
		}

		if (!isClassSame) {
			// Class reassignment needs a class on the registered racer; without one the
			// association is refused and the user is sent to the racer list editor.
			if (registeredClass == null) {
				MessageDialog.displayError("Unknown Age Class",
						String.format("You cannot associate the result for %s in class %s with racer %s.\n\nYou must use the racer list editor to specify an age class.",
								raceName, raceClass.name, registeredName),
						getMainWindow());
				return;
			}

			String confirmationMsg =
					String.format("***IMPORTANT: You are about to reassign %s from class %s to %s.\n\nAre you sure this class correction should be made??",
							raceName, raceClass.name, registeredClass.name);

			if (!MessageDialog.confirm(confirmationMsg, getMainWindow())) {
				return;
			}
			// The warning is shown after the confirmation, as a notice that the class move is
			// going ahead.
			MessageDialog.displayWarning("Racer Class Change",
					String.format("You are moving %s from class %s to %s.", registeredName, raceClass.name, registeredClass.name),
					getMainWindow());
		}
		
		// Passes -1 or null for each value that already agrees, and the registered value
		// otherwise. For the bib example above this gives (7, null, null, null).
		myModel().updateRacerResult(aRacerResult, holder,
				isBibSame ? -1 : registeredBibNumber,
				isNameSame ? null : registeredRacer.getLastName(),
				isNameSame ? null : registeredRacer.getFirstName(),
				isClassSame ? null : registeredClass);
		return;
	}
	
	
	/**
	 * One selected row enables the single-result buttons; two or more enable only Accept all; none
	 * disables everything. Example: three rows selected gives only Accept all.
	 */
	protected void updateInconsistentBibRacersOperations() {
		int nValuesSelected = myModel().getInconsistentBibRacersTableHolder().getSelectionSize();
		boolean hasSingleSelection = (nValuesSelected == 1);
		acceptInconsistentBibResolutionButton.setEnabled(hasSingleSelection);
		acceptAllInconsistentBibResolutionButton.setEnabled(nValuesSelected > 1);
		associateInconsistentBibRacerButton.setEnabled(hasSingleSelection);
		return;
	}
	
	
	protected void updateUnregisteredRacersOperations() {
		int nValuesSelected = myModel().getUnregisteredRacersTableHolder().getSelectionSize();
		boolean hasSingleSelection = (nValuesSelected == 1);
		// Adding is offered only when the model's class type equals the racer list's age class
		// type, in addition to the one-row rule.
		boolean allowAddNewRacer = myModel().getRaceClassClass().equals(racerListEditor.getRacerList().getAgeClassClass());
		addUnregisteredRacerButton.setEnabled(allowAddNewRacer && hasSingleSelection);
		associateUnregisteredRacerButton.setEnabled(hasSingleSelection);
		return;
	}
	
	
	/**
	 * Uses the same selection rules as the bib tab, with Edit Name also requiring exactly one row.
	 */
	protected void updateMaybeProblemsRacersOperations() {
		int nValuesSelected = myModel().getMaybeProblemRacersTableHolder().getSelectionSize();
		boolean hasSingleSelection = (nValuesSelected == 1);
		acceptMaybeProblemNameResolutionButton.setEnabled(hasSingleSelection);
		acceptAllMaybeProblemNameResolutionButton.setEnabled(nValuesSelected > 1);
		editResultNameButton.setEnabled(hasSingleSelection);
		associateProblemRacerButton.setEnabled(hasSingleSelection);
		return;
	}
	
}
