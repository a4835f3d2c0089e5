/*
 * Shared Swing helpers for the race data tools, reached through the mutable static singleton
 * current. The class supplies static value renderers for combo boxes and builds the standard File,
 * Help and Scoring menus, their actions and file filters. It also offers modal input dialogs that
 * correct a racer's class, name or run result and return null on cancel, invalid input or no
 * change. Race series (working set) switching goes through the RaceScoringSessionManager, and race
 * competitors are reconciled against the series racer list, with a viewer window opened for each
 * problem found. Instance state is limited to the text field shared by every no-edit cell editor
 * and the report file filters, which are cached on first use.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.execution.OperatingSystemHelper;
import com.valrono.javax.io.FileType;
import com.valrono.javax.lang.ConstantValue;
import com.valrono.javax.lang.ConstantValueWithDescription;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.UISessionManager;
import com.valrono.mv.swing.ConfigurableListCellRenderer;
import com.valrono.mv.swing.ReadOnlyTableCellRenderer;
import com.valrono.mv.swing.ValueRenderer;

import java.awt.Cursor;
import java.awt.Event;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDataServices;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.models.ToolInfo;
import org.ixvarel.aces.tools.foundation.models.WorkingSetTool;
import org.ixvarel.aces.tools.foundation.settings.SessionRootSettings;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;
import org.ixvarel.aces.tools.foundation.swing.UserConfirmationValidationResolver;
import org.ixvarel.aces.tools.ui.EditConfigurationSettingsDialog;
import org.ixvarel.aces.tools.ui.NewWorkingSetDialog;
import org.ixvarel.aces.tools.ui.RaceCompetitorsReconcilationResult;
import org.ixvarel.aces.tools.ui.RaceCompetitorsReconciliationViewer;
import org.ixvarel.aces.tools.ui.RaceDataTool;
import org.ixvarel.aces.tools.ui.RaceResultReconcilationResult;
import org.ixvarel.aces.tools.ui.RaceResultReconciliationViewer;
import org.ixvarel.aces.tools.ui.RacerListEditor;
import org.ixvarel.aces.tools.ui.RacerListImportTool;
import org.ixvarel.aces.tools.ui.RacerListReconciliationResultViewer;

/**
 * Shared UI services and helpers for the race data tools.
 */
public class ToolUIServices
{
	/** Singleton instance */
	public static ToolUIServices current = new ToolUIServices();
	
	/** ConstantValue name renderer.  Singleton reference. */
	public static final ValueRenderer CONSTANT_NAME_RENDERER =
		new ValueRenderer()
		{
			// Casts without checking, so the combo box this is installed on must hold only
			// ConstantValue items; any other item throws ClassCastException while rendering.
			public String toDisplayString(Object aValue)
			{
				return ((ConstantValue) aValue).name;
			}
		};
	
	/** ConstantValue description renderer.  Singleton reference. */
	public static final ValueRenderer CONSTANT_DESCRIPTION_RENDERER =
		new ValueRenderer()
		{
			// Requires ConstantValueWithDescription items; a plain ConstantValue would fail the
			// cast.
			public String toDisplayString(Object aValue)
			{
				return ((ConstantValueWithDescription) aValue).description;
			}
		};
		
	/** RaceClassType renderer */
	public static final ValueRenderer RACE_CLASS_TYPE_RENDERER =
		new ValueRenderer()
		{
			// Shows the same literal that RaceDataIOServices uses for a RaceClassType, rather than
			// the enum-style name.
			public String toDisplayString(Object aValue)
			{
				return RaceDataIOServices.raceClassTypeToLiteral((RaceClassType) aValue);
			}
		};
		
	/** WorldCupPointsType literal renderer.  Singleton reference. */
	public static final ValueRenderer WORLD_CUP_POINTS_TYPE_RENDERER =
		new ValueRenderer()
		{
			// Uses the RaceDataIOServices literal for the points type, so the combo text matches
			// the IO layer's spelling.
			public String toDisplayString(Object aValue)
			{
				return RaceDataIOServices.worldCupPointsTypeToLiteral((WorldCupPointsType) aValue);
			}
		};

	/** RaceLocation full name renderer.  Singleton reference. */
	public static final ValueRenderer RACE_LOCATION_RENDERER =
		new ValueRenderer()
		{
			// Shows fullName; items must be RaceLocation instances.
			public String toDisplayString(Object aValue)
			{
				return ((RaceLocation) aValue).fullName;
			}
		};
		
	/** PolicyID description renderer.  Singleton reference. */
	public static final ValueRenderer POLICY_ID_RENDERER =
		new ValueRenderer()
		{
			// Shows the policy description; items must be PolicyID instances.
			public String toDisplayString(Object aValue)
			{
				return ((PolicyID) aValue).description;
			}
		};
	
	
	/** Shared text field to be plugged in as the no-op editor for a table */
	protected JTextField  nopCellEditorField = new JTextField();
	
	/**
	 * Stays null until the first constructReportFilesChooser call, which builds one filter per
	 * report type; every later chooser reuses the same filter objects.
	 */
	protected List<FileFilter> reportsFileChooserFilters;

	
// ------------------------------------------------------------
	
	protected ToolUIServices()
	{
		// nothing to do
	}
	
	
// ------------------------------------------------------------	
	
	/**
	 * Construct a menu item for closing the specified application window.
	 */
	public JMenuItem appendApplicationCloseItem(JMenu aMenu, final ApplicationView aView)
	{
		OperationAction action;
		
		
		// The listener calls requestCloseWindow, which a view may refuse (it returns a boolean, as
		// openWorkingSet relies on), so choosing Close does not guarantee the window goes away.
		action = new OperationAction("Close", "Close the application",
									 new ActionListener()
									 {
									 	public void actionPerformed(ActionEvent event)
									 	{
									 		aView.requestCloseWindow();
									 	}
									 });
		JMenuItem menuItem = action.appendTo(aMenu);
		
		return menuItem;
	}
	
	
	/**
	 * Append the race series working set items to the menu.
	 * The New and Open items are disabled if the tool does not
	 * support switching working sets.
	 */
	public void appendRaceSeriesWorkingSetItems(JMenu aMenu, final ApplicationView aView)
	{
		// The public overload casts the view's app model to RaceDataTool, so a view whose model is
		// not a RaceDataTool throws ClassCastException here.
		appendRaceSeriesWorkingSetItems(aMenu, aView, (RaceDataTool) aView.getAppModel());
			
	} // end appendRaceSeriesWorkingSetItems
	
		
	protected void appendRaceSeriesWorkingSetItems(JMenu aMenu,
												   final ApplicationView aView,
												   RaceDataTool theApp)
	{
		OperationAction action;
		
		// Check whether the current tool allows switching the workingset
		boolean switchingSupported = theApp.supportsWorkingSetSwitching();
			
		// New and Open are still added when switching is unsupported, but disabled, so the menu
		// layout stays the same for every tool.
		action = new OperationAction("New...", "Create a new race series",
									 new ActionListener()
									 {
									 	public void actionPerformed(ActionEvent event)
									 	{
									 		// A new series created through this item is opened
									 		// straight away via the same switching path as Open.
									 		newWorkingSet(aView);
									 	}
									 });
		
		JMenuItem menuItem = action.appendTo(aMenu);
		if (!switchingSupported)
			menuItem.setEnabled(false);
		
		// Open shows a list of the other defined race series and switches to the chosen one.
		action = new OperationAction("Open...", "Open the race data for a different race series",
									 new ActionListener()
									 {
									 	public void actionPerformed(ActionEvent event)
									 	{
										    openWorkingSet(aView);		
									 	}
									 });
		menuItem = action.appendTo(aMenu);
		if (!switchingSupported)
			menuItem.setEnabled(false);
		aMenu.addSeparator();

		// Settings is always enabled, independent of working set switching support.
		action = new OperationAction("Settings...", "Edit the configuration settings.",
									 new ActionListener()
									 {
									 	public void actionPerformed(ActionEvent event)
									 	{
									 		editConfigurationSettings(aView);
									 	}
									 });
	
		menuItem = action.appendTo(aMenu);
			
	} // end appendRaceSeriesWorkingSetItems
	
	
	public JMenu buildStandardFileMenu(ApplicationView aView)
	{
		// The same unchecked cast as the public appendRaceSeriesWorkingSetItems; the model must be
		// a RaceDataTool.
		RaceDataTool theApp = (RaceDataTool) aView.getAppModel();
				
		JMenu aMenu = constructFileMenu();
		
		// Only append items for switching if the tool supports them
		if (theApp.supportsWorkingSetSwitching())
		{
			// This branch runs only when switching is supported, so New and Open are always
			// enabled in a menu built here; tools without switching get a File menu holding only
			// Close.
			appendRaceSeriesWorkingSetItems(aMenu, aView, theApp);
			aMenu.addSeparator();
		}
		
		appendApplicationCloseItem(aMenu, aView);
		
		return aMenu;
	}

	
	public JMenu buildStandardHelpMenu(final ApplicationView aView)
	{
		JMenu aMenu = constructHelpMenu();
						
		// This item does not open tool-specific help; it only shows a message pointing to the
		// User's Guide.
		JMenuItem menuItem = new JMenuItem("Help for <tool>");
		menuItem.addActionListener(new ActionListener()
								   {
								   	public void actionPerformed(ActionEvent event)
								   	{
								   		MessageDialog.displayMessage
								   						("Not Yet Available",
								   						 "Directly linking to Help information on this tool is not yet available.\n\n" +
								   						         "Please locate the desired information in the User's Guide.",
								   						 aView.getMainWindow());
								   	}
								   });
		aMenu.add(menuItem);

		aMenu.addSeparator();
		
		// Opens DocIndex.html, which lives in the parent of the help directory.
		menuItem = new JMenuItem("Doc Index");
		menuItem.addActionListener(new ActionListener()
								   {
								   	public void actionPerformed(ActionEvent event)
								   	{
										openDocIndex(aView);
								   	}
								   });
		aMenu.add(menuItem);
		
		// Opens ACESUserGuide.html from the help directory.
		menuItem = new JMenuItem("User's Guide");
		menuItem.addActionListener(new ActionListener()
								   {
								   	public void actionPerformed(ActionEvent event)
								   	{
										openUsersGuide(aView);
								   	}
								   });
		aMenu.add(menuItem);
		
		aMenu.addSeparator();

		// The About item is built last, after a separator, and opens the about window for this
		// view.
		menuItem = constructAboutMenuItem(aView);
		aMenu.add(menuItem);
		
		
		return aMenu;
		
	} // end buildStandardHelpMenu
	
	
	protected JMenuItem constructAboutMenuItem(final ApplicationView aView)
	{
		String toolName = getToolDisplayName(aView);
toolName = null;
		// A null name gives the plain label "About"; a name such as Scorer would give "About
		// Scorer".
		String label = (toolName != null ? "About " + toolName : "About");
				
		JMenuItem menuItem = new JMenuItem(label);
		menuItem.addActionListener(new ActionListener()
								   {
								   	public void actionPerformed(ActionEvent event)
								   	{
										AboutDialogWindow.openFor(aView);
								   	}
								   });
		
		return menuItem;
	}

	
	/**
	 * The returned filter matches any file whose name ends with the type's suffix, ignoring case,
	 * and its description shows that suffix as a wildcard pattern.
	 */
	public FileFilter constructFileFilter(final FileType aFileType)
	{
		// Extension of the data file type, lower-cased for case-insensitive matching
		final String extensionSuffix = aFileType.composeFileName("").toLowerCase();
		
		FileFilter aFilter =
			new FileFilter()
			{
			    public boolean accept(File aFile)
			    {
			    	// Both sides are lower-cased, so with a suffix of ".csv" the names report.CSV
			    	// and Report.Csv are both accepted.
			    	return aFile.getName().toLowerCase().endsWith(extensionSuffix);
			    }
			    
			    public String getDescription()
			    {
			    	// For a type described as "Results" with suffix ".csv", the chooser would show
			    	// "Results (*.csv)".
			    	return aFileType.description + " (*" + extensionSuffix + ")";
			    }
			};
			
		return aFilter;
			
	} // end constructFileFilter
	

	public JMenu constructFileMenu()
	{
		JMenu aMenu;
		
		aMenu = new JMenu("File");
		aMenu.setToolTipText("General application and file operations");
		
		return aMenu;
	}
	
	
	public JMenu constructHelpMenu()
	{
		JMenu aMenu;
		
		aMenu = new JMenu("Help");
		aMenu.setToolTipText("Help for the application");
		
		return aMenu;
	}
	
	
	public OperationAction constructImportRacerListAction(final ApplicationView aView)
	{

		// The action only locates or opens the import tool; it does not take the view into
		// account.
		return new OperationAction("Import Racers",
								   "Import competitors into the series racer list from a timing system data file",
								   new ActionListener()
								   {
								   	 public void actionPerformed(ActionEvent event)
								   	 {
								   	 	// Show an already open import tool rather than opening another
								   	 	RacerListImportTool.findOrOpen();
								   	 }
								   });
	} 
	
	
	
	public OperationAction constructLaunchRacerListEditorAction()
	{
		// Launches the racer list editor through the generic tool launcher, so it is disabled when
		// that tool isn't registered with an open action.
		return constructLaunchToolAction(RacerListEditor.TOOL_ID,
				                         "Edit Racer List", 
				                         "Browse or edit the list of registered competitors.");
	}
	
	


	public OperationAction constructLaunchToolAction(final ToolID toolID,
													 final String label,
													 final String description)
	{
		// The tool info and its availability are looked up once, when the action is built;
		// registering the tool later does not enable an action that already exists.
		final ToolInfo toolInfo = getSessionManager().getToolInfo(toolID);
		// A tool counts as available only when the session knows it and it has an open action;
		// otherwise the action is disabled and its listener also does nothing if fired directly.
		final boolean isToolAvailable = (toolInfo != null) && (toolInfo.getOpenAction() != null);
		
		OperationAction action = new OperationAction(label, description,
												     new ActionListener()
												     {
												     	 public void actionPerformed(ActionEvent event)
												     	 {
												     	 	if (isToolAvailable)
												     	 		toolInfo.openTool();
												     	 }
												     });
		if (!isToolAvailable)
			action.setEnabled(false);
			
		return action;
	}
	
	
	
	public TableCellEditor constructNoEditTableCellEditor()
	{
		// JTable asks the editor's isCellEditable before starting an edit, so returning false for
		// every event means the shared nopCellEditorField is never placed in a cell, even though
		// every no-edit editor wraps the same field.
		return new DefaultCellEditor(nopCellEditorField)
				   {
				   		public boolean isCellEditable(EventObject event) {return false;}
				   }; 
	}
	
	
	
	public DefaultTableCellRenderer constructNoEditTableCellRenderer()
	{
		// The renderer comes from ReadOnlyTableCellRenderer and is paired with the no-edit editor
		// by installNoDirectEditLAF.
		return new ReadOnlyTableCellRenderer();
	}
	
	
	
	public OperationAction constructReconcileRaceCompetitorsAction(ActionListener handler)
	{
		// The caller supplies the handler, so this only fixes the label and tooltip of the
		// Reconcile action.
		return new OperationAction("Reconcile",
    							   "Reconcile the competitors in the selected race against the registered racers list",
    							   handler);
	}
	
	
	public JFileChooser constructReportFilesChooser(File aDirectory)
	{
		// Filters are built lazily, one per entry of RaceDataReportServices.ALL_REPORT_TYPES, in
		// that array's order.
		if (reportsFileChooserFilters == null)
		{
			reportsFileChooserFilters = new ArrayList<FileFilter>();
			for (int i = 0; i < RaceDataReportServices.ALL_REPORT_TYPES.length; i++)
				reportsFileChooserFilters.add(constructFileFilter(RaceDataReportServices.ALL_REPORT_TYPES[i]));
		}
		
		// Each call returns a fresh chooser; only the filter objects are shared between choosers.
		JFileChooser fileChooser = new JFileChooser();
		for (FileFilter aFilter : reportsFileChooserFilters)
			fileChooser.addChoosableFileFilter(aFilter);
		// The all-files filter stays available next to the report filters, and multi-selection
		// means callers should read getSelectedFiles rather than a single file.
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setCurrentDirectory(aDirectory);
			
		return fileChooser;
	}
	
	
	public OperationAction constructSaveAction(String toolTip, ActionListener saveAction)
	{
		OperationAction anAction;
		
		anAction = new OperationAction("Save",
									   toolTip,
									   saveAction);
		// Gives the Save action the mnemonic S and, on the next step, the Ctrl+S accelerator, so
		// it can be reached by keyboard from a menu.
		anAction.putValue(Action.MNEMONIC_KEY, new Integer('S'));
		
		anAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		
		return anAction;
		
	} // end constructSaveAction
	
	
	
	/**
	 * Returns an empty Scoring menu; callers add their own items.
	 */
	public JMenu constructScoringMenu()
	{
		JMenu aMenu;
		
		aMenu = new JMenu("Scoring");
		aMenu.setToolTipText("Series scoring");
		
		return aMenu;
			
	} // end constructScoringMenu
	
	

	public UserConfirmationValidationResolver constructUserConfirmationValidationResolver(Window clientWindow)
	{
		return new UserConfirmationValidationResolver(clientWindow);
	}
	
	
	/**
	 * Opens the settings dialog against the requesting view's main window.
	 */
	public void editConfigurationSettings(ApplicationView requestingView)
	{
		Window clientWindow = requestingView.getMainWindow();
		
		EditConfigurationSettingsDialog.openFor(clientWindow);
		
	} // end editConfigurationSettings
	
	
	public RaceClass<?> editRacerResultClass(RaceEntryResult aRacerResult, Window clientWindow)
	{
		// The concrete class of the racer's current class decides the class family offered, so a
		// correction can only pick a class of that same type.
		RaceClass<?> currentRaceClass = aRacerResult.getRaceClass();
		
		@SuppressWarnings("unchecked")
		Class<? extends RaceClass<?>> raceClassClass = (Class<? extends RaceClass<?>>) currentRaceClass.getClass();
		
		List<RaceClass<?>> raceClasses = new ArrayList<RaceClass<?>>();
		// Only age-group classes are collected here and sorted by compareAge; ability-group
		// constants are appended afterwards in array order, so they always follow every age group.
		for (RaceClass<?> aRaceClass : RaceClass.getRaceClassValues(raceClassClass))
		{
			if (aRaceClass.isAgeGroupClass())
				raceClasses.add(aRaceClass);
		}
		
		Collections.sort(raceClasses,
						 new Comparator<RaceClass<?>>()
						 {
						 	public int compare(RaceClass<?> c1, RaceClass<?> c2)
						 	{
						 		return c1.compareAge(c2);
						 	}
						 });
		RaceClass<?>[] abilityGroupClasses = RaceClass.getAbilityGroupClassConstants(raceClassClass);
		// A null ability-group array means the family has none, and the list then holds only age
		// groups.
		if (abilityGroupClasses != null)
		{
			for (int  i = 0; i < abilityGroupClasses.length; i++)
				raceClasses.add(abilityGroupClasses[i]);
		}
		
		int nClasses = raceClasses.size();
		String[] raceClassNames = new String[nClasses];
		for (int i = 0; i < nClasses; i++)
			raceClassNames[i] = raceClasses.get(i).name;
		
		// The names become choices in a combo dialog with the current class preselected; cancel
		// returns null, which is passed straight back to the caller.
		String newClassName =
			(String) JOptionPane.showInputDialog(clientWindow,
				 					             "Corrected class:",
				 					             "Correct Racer Class",
				 					             JOptionPane.PLAIN_MESSAGE,
				 					             null,  // icon
				 					             raceClassNames,
				 					             currentRaceClass.name);
			
		if (newClassName == null)
			return null;
			
		// The chosen name is mapped back to the first class in the list with that name, so if two
		// classes shared a name the earlier one in list order would be returned.
		for (RaceClass<?> aRaceClass : raceClasses)
		{
			if (newClassName.equals(aRaceClass.name))
				return aRaceClass;
		}
		
		// how could we get here?
		return null;
	
	} // end editRacerResultClass
	
	
	/**
	 * @return array with [0] LastName, [1] FirstName;
	 * 	return NULL if cancel or other edit problem
	 */
	public String[] editRacerResultName(RaceEntryResult aRacerResult, Window clientWindow)
	{
		// The current name is shown as "Last, First", the same format the parser below expects
		// back.
		String currentName = aRacerResult.getLastName() + ", " + aRacerResult.getFirstName();
		
		String editedName =
			(String) JOptionPane.showInputDialog(clientWindow,
				 					             "Corrected name:",
				 					             "Correct Racer Name",
				 					             JOptionPane.PLAIN_MESSAGE,
				 					             null,   // icon
				 					             null,  // selection values
				 					             currentName);
		
		// Cancel returns null, as do an unchanged name and any invalid edit below, so null always
		// means there is nothing to apply.
		if (editedName == null)
			return null;
			
		// Trim the edit - no leading/trailing spaces in names
		editedName = editedName.trim();
		
		// if no change, return
		if (editedName.equals(currentName))
			return null;
			
		// Parse the edited name into first and last
		int sepIndex = editedName.indexOf(",");
		// Without a comma the text can't be split into last and first names, so a warning is shown
		// and nothing is returned.
		if (sepIndex == -1)
		{
			MessageDialog.displayWarning("Invalid Name Edit",
										 "Name must be in the form 'lastName, firstName'",
										 clientWindow);
			return null;
		}
		
		// The split is at the first comma: "Smith, Jo" gives last Smith and first Jo, while
		// "Smith, Jo, Jr" gives last Smith and first "Jo, Jr".
		String lastName = editedName.substring(0, sepIndex).trim();
		String firstName = editedName.substring(sepIndex + 1).trim();
		// Inputs such as ",Jo" or "Smith ," leave one part empty after trimming and are rejected
		// with the same warning.
		if ((lastName.length() == 0) || (firstName.length() == 0))
		{
			MessageDialog.displayWarning("Invalid Name Edit",
					 					 "Name must be in the form 'lastName, firstName'",
					 					 clientWindow);
			return null;
		}
		
		// if no change, return
		if (lastName.equals(aRacerResult.getLastName()) &&
			firstName.equals(aRacerResult.getFirstName()))
				return null;
			
		// Element 0 is the last name and element 1 the first name, in the order the javadoc
		// promises.
		String[] newName = new String[2];
		newName[0] = lastName;
		newName[1] = firstName;
		
		return newName;
	
	} // end editRacerResultName
	
	
	
	public CompetitorResultValue<?> editRacerRunResult(CompetitorResultValue<?> currentResultValue, Window clientWindow)
	{
		// The dialog is prefilled with the current value's toString text, so that text should read
		// back through the same parser.
		String editedResult =
			(String) JOptionPane.showInputDialog(clientWindow,
				 					             "Corrected value (DNS, DNF, DSQ, or time):",
				 					             "Correct Racer Run Result",
				 					             JOptionPane.PLAIN_MESSAGE,
				 					             null,   // icon
				 					             null,  // selection values
				 					             currentResultValue.toString());
		
		if (editedResult == null)
			return null;
			
		CompetitorResultValue<?> newResultValue;
		try
		{
			// Parsing has two failure paths: an IllegalArgumentException shows an error dialog,
			// and a null result shows a warning; both return null.
			newResultValue = RaceDataServices.current.raceResultValueFromString(editedResult);
		}
		catch (IllegalArgumentException ex)
		{
			MessageDialog.displayError("Invalid Result Value",
					 				   "Please enter a status code (DNS, DNF, DSQ) or run time (sss.hh or m:ss.hh).",
					 				   clientWindow);
			return null;
		}
		if (newResultValue == null)
		{
			MessageDialog.displayWarning("Invalid Result Value",
					 				     "Please enter a status code (DNS, DNF, DSQ) or run time (sss.hh or m:ss.hh).",
					 				     clientWindow);
			return null;
		}
		
		// if no change, return
		if (newResultValue.equals(currentResultValue))
			return null;
				
		// Only a value that differs from the current one is returned; an equal value, cancel or
		// invalid input all give null.
		return newResultValue;
	
	} // end editRacerRunResult

	
	/**
	 * Current race scoring session manager.
	 */
	public RaceScoringSessionManager getSessionManager()
	{
		// Fetched on every call rather than cached, so all methods here follow whichever session
		// manager is current at the time.
		return RaceScoringSessionManager.getCurrent();
	}
	
	
	
	public String getToolDisplayName(ApplicationView aView)
	{
		ToolID toolID;
		
		// A name is found only when the model is a WorkingSetTool with a non-null tool ID that the
		// session has registered; every other case returns null.
		if ((aView.getAppModel() instanceof WorkingSetTool) &&
			((toolID = ((WorkingSetTool) aView.getAppModel()).getToolID()) != null))
		{
			ToolInfo toolInfo;
			
			if ((toolInfo = getSessionManager().getToolInfo(toolID)) != null)
				return toolInfo.getDisplayName();
		}
		
		return null;
		
	} // end getToolDisplayName
	
	
	
	public boolean handlePanePopup(JComponent aPane, JPopupMenu popupMenu, MouseEvent event)
	{
		// Which mouse event counts as a popup trigger depends on the platform; the return value
		// tells the caller whether the menu was shown.
		if (event.isPopupTrigger())
		{
	 		popupMenu.show(aPane, event.getX(), event.getY());
	 		return true;
		}
	 	else
	 		return false;	 		
	}
	
	
	
	public void installConstantDescriptionRenderer(JComboBox<?> comboBox)
	{
		// Each install wraps the shared static renderer in a new ConfigurableListCellRenderer; the
		// combo box items must fit that renderer's cast.
		comboBox.setRenderer(new ConfigurableListCellRenderer(CONSTANT_DESCRIPTION_RENDERER));
			
	}
	
	
	public void installConstantNameRenderer(JComboBox<?> comboBox)
	{
		comboBox.setRenderer(new ConfigurableListCellRenderer(CONSTANT_NAME_RENDERER));
		
	} // end installConstantNameRenderer
	
	

	public void installRaceLocationRenderer(JComboBox<?> comboBox)
	{
		// Items must be RaceLocation instances for the full-name renderer.
		comboBox.setRenderer(new ConfigurableListCellRenderer(RACE_LOCATION_RENDERER));
			
	}
	
	

	public void installRenderer(JComboBox<?> comboBox, ValueRenderer renderer)
	{
		// Lets callers plug in any ValueRenderer, including the static ones declared above.
		comboBox.setRenderer(new ConfigurableListCellRenderer(renderer));
		
	} // end installRenderer
	
	
	
	public void installNoDirectEditLAF(JTable aTablePane)
	{
		// A single editor and a single renderer instance are shared by every column of the table.
		TableCellEditor	editor = constructNoEditTableCellEditor();
		TableCellRenderer renderer = constructNoEditTableCellRenderer();
		
		aTablePane.setDefaultEditor(TableColumn.class, editor);
		aTablePane.setDefaultRenderer(TableColumn.class, renderer);
		
		// Only columns already in the column model get the per-column editor and renderer; columns
		// added after this call are not touched by the loop.
		for (int i = 0; i < aTablePane.getColumnCount(); i++)
		{
			aTablePane.getColumnModel().getColumn(i).setCellEditor(editor);
			aTablePane.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		

	} // end installNoDirectEditLAF
	
	

	public void installRaceClassTypeRenderer(JComboBox<?> comboBox)
	{
		// Items must be RaceClassType values.
		comboBox.setRenderer(new ConfigurableListCellRenderer(RACE_CLASS_TYPE_RENDERER));
			
	}
	
	
	
	public void installWorldCupPointsRenderer(JComboBox<?> comboBox)
	{
		// Items must be WorldCupPointsType values.
		comboBox.setRenderer(new ConfigurableListCellRenderer(WORLD_CUP_POINTS_TYPE_RENDERER));
			
	}
	
	
	
	public void newWorkingSet(ApplicationView requestingView)
	{
		Window clientWindow = requestingView.getMainWindow();
		
		// The dialog returns null when cancelled, and then nothing changes; otherwise the new
		// directory goes through the same switching path as Open.
		File newWorkingSetDirectory = NewWorkingSetDialog.openFor(clientWindow);
		if (newWorkingSetDirectory == null)
			return;
		
		openWorkingSet(newWorkingSetDirectory, requestingView);
		
	} // end newWorkingSet
	
	
	/**
	 * Open the doc index in a browser.
	 */
	protected void openDocIndex(ApplicationView clientView)
	{
		// The file name is resolved against the parent of the help directory, not the help
		// directory itself.
		String docIndexFileName = "DocIndex.html";

		// Doc index is one level above the help directory
		File docIndexFile = new File(SessionRootSettings.getCurrent().getHelpDirectory().getParentFile(),
									 docIndexFileName);
		
		try
		{
			// The file is handed to the operating system to open; an IOException is logged with
			// the path and stack trace and reported in a dialog, and is not rethrown.
			OperatingSystemHelper.current().openFile(docIndexFile);
		}
		catch (IOException ex)
		{
			DebugSupport.current().dump("***Error: Unable to open Doc Index file " + docIndexFile.getAbsolutePath());
			DebugSupport.current().dumpStack(ex);

			MessageDialog.displayError("Unable to Open Doc Index",
										"Unable to open the ACES Scoring documentation index: \n\n" + ex.getMessage(),
										clientView.getMainWindow());    		
		}
    
    } // end openDocIndex
	
	
	/**
	 * Open the timing data formats doc file in a browser.
	 */
	protected void openTimingDataFormatsDoc(ApplicationView clientView)
	{
		// This relative path is resolved under the help directory itself, unlike the doc index.
		String docFileName = "FileFormats/TimingDataFileFormats.html";

		File docFile = new File(SessionRootSettings.getCurrent().getHelpDirectory(),
								docFileName);
		
		try
		{
			OperatingSystemHelper.current().openFile(docFile);
		}
		catch (IOException ex)
		{
			DebugSupport.current().dump("***Error: Unable to open Timing Data Formats doc file " + docFile.getAbsolutePath());
			DebugSupport.current().dumpStack(ex);

			MessageDialog.displayError("Unable to Open Timing Data Formats documentation",
										"Unable to open the ACES Scoring timing data formats documentation: \n\n" + ex.getMessage(),
										clientView.getMainWindow());    		
		}
    
    } // end openTimingDataFormatsDoc
	
	
	/**
	 * Open the user's guide file in a browser.
	 */
	protected void openUsersGuide(ApplicationView clientView)
	{
		// Resolved directly under the help directory; failures are handled the same way as for the
		// doc index.
		String usersGuideFileName = "ACESUserGuide.html";

		File usersGuideFile = new File(SessionRootSettings.getCurrent().getHelpDirectory(),
									   usersGuideFileName);
		
		try
		{
			OperatingSystemHelper.current().openFile(usersGuideFile);
		}
		catch (IOException ex)
		{
			DebugSupport.current().dump("***Error: Unable to open User's Guide file " + usersGuideFile.getAbsolutePath());
			DebugSupport.current().dumpStack(ex);

			MessageDialog.displayError("Unable to Open User's Guide",
										"Unable to open the ACE Scoring Uer's Guide: \n\n" + ex.getMessage(),
										clientView.getMainWindow());    		
		}
    
    } // end openUsersGuide
	
	
	public void openWorkingSet(ApplicationView requestingView)
	{
		final Window clientWindow = requestingView.getMainWindow();
		
		// An empty list is reported as "no other race series" and the method returns before any
		// dialog is shown.
		List<WorkingSetSettings> wsSettingsList = getSessionManager().getAvailableWorkingSets();
		int nWorkingSets = wsSettingsList.size();
		if (nWorkingSets == 0)
		{
			MessageDialog.displayMessage("No Other Race Series",
										 "There are no other race series defined.",
										 clientWindow);
			
			return;
		}
		
		// The list is sorted in place by description so that the names array built from it is in
		// the order Arrays.binarySearch needs.
		Collections.sort(wsSettingsList, 
						 new Comparator<WorkingSetSettings>()
						 {
						 	public int compare(WorkingSetSettings wss1, WorkingSetSettings wss2)
						 	{
						 		// Uses String.compareTo on descriptions, so every description must
						 		// be non-null.
						 		return wss1.getDescription().compareTo(wss2.getDescription());
						 	}
						 });
								
		// wsNames is filled in list order, so index i in wsNames always matches index i in
		// wsSettingsList.
		String[] wsNames = new String[nWorkingSets];
		String badWorkingSetBackstop = "(bad race series working set)";
		for (int i = 0; i < nWorkingSets; i++)
			wsNames[i] = wsSettingsList.get(i).getDescription();
		// The current series description preselects the dialog choice and detects the case where
		// the only defined series is the one already open.
		String currentWorkingSetName = WorkingSetSettings.getCurrent().getDescription();
		
		// Check if the only defined working set is already open - say so
		if ((nWorkingSets == 1) && wsNames[0].equals(currentWorkingSetName))
		{
			MessageDialog.displayMessage("No Other Race Series",
										 "There are no other race series defined.",
										 clientWindow);
			
			return;
		}
		
		// Cancel returns null and ends the method with nothing switched.
		String newWorkingSetName =
			(String) JOptionPane.showInputDialog(clientWindow,
				 					             "Race Series:",
				 					             "Open Race Series",
				 					             JOptionPane.PLAIN_MESSAGE,
				 					             null,   // icon
				 					             wsNames,
				 					             currentWorkingSetName);
		
		if (newWorkingSetName == null)
			return;
		if (newWorkingSetName.equals(badWorkingSetBackstop))
			return;
			
		// wsNames is sorted, since the settings list was sorted by description
		int selectedIndex = Arrays.binarySearch(wsNames, newWorkingSetName);
		// The binary search uses the same String ordering as the sort, so the found index points
		// back into the sorted settings list; with names Alpine and Nordic, picking Nordic gives
		// index 1 and the second settings entry.
		WorkingSetSettings newWorkingSetSettings = wsSettingsList.get(selectedIndex);
		
		File newWorkingSetDirectory = newWorkingSetSettings.getDirectory();
				
		openWorkingSet(newWorkingSetDirectory, requestingView);
		
	} // end openWorkingSet
	
	
	/**
	 * Switch the session to the working set in the given directory, first closing
	 * any tool windows that can't switch working sets.  On failure, reverts to the
	 * original working set.
	 */
	protected void openWorkingSet(File workingSetDirectory, ApplicationView requestingView)
	{
		// The main window is used for the wait cursor and for any error dialog.
		Window clientWindow = requestingView.getMainWindow();
		
		// Close all open windows that can't deal with changing working sets
		for (Window aWindow : UISessionManager.current.getOpenWindows())
		{
			// Test all of our app views, so we can skip all non-app windows
			if (aWindow instanceof ApplicationView)
			{
				// Only ApplicationView windows whose model is a RaceDataTool are checked; other
				// windows stay open.
				ApplicationView aView = (ApplicationView) aWindow;
				
				if (aView.getAppModel() instanceof RaceDataTool)
				{	
					if (!((RaceDataTool) aView.getAppModel()).supportsWorkingSetSwitching())
					{
						// If any view refuses to close, the whole switch is abandoned; views
						// already closed earlier in the loop stay closed.
						boolean closeAccepted = aView.requestCloseWindow();
						if (!closeAccepted)
							return;
					}
				}
			}
		}
		
		// The cursor and the current series directory are captured before the try so that the
		// catch can revert the series and the finally can restore the cursor.
		Cursor originalCursor = clientWindow.getCursor();
		// Save the current working set in case of a problem trying to switch
		File originalWorkingSetDirectory = getSessionManager().getWorkingSetDirectory();
	
		try
		{
			// Show hourglass while long-running activity in process
			clientWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Any exception from opening the new series leads to an error dialog and then an
			// attempt to reopen the original directory.
			getSessionManager().openWorkingSet(workingSetDirectory);
		}
		catch (Exception ex)
		{
			DebugSupport.current().dump("ERROR: Unable to open working set in " + workingSetDirectory.getAbsolutePath());
			DebugSupport.current().dumpStack(ex);
			
			MessageDialog.displayError("Unable to Open Race Series",
									   "Unable to open race series stored in " +
							    	   workingSetDirectory.getAbsolutePath() + ".\n\n" +
							    	   "Error: " + ex.getLocalizedMessage(),
							    	   clientWindow);
			
			// Make sure we try to go back to a good state
			try
			{
				// If the revert also fails, that second error is only logged; the user sees just
				// the first dialog.
				getSessionManager().openWorkingSet(originalWorkingSetDirectory);
			}
			catch (Exception ex2)
			{
				DebugSupport.current().dump("ERROR: Unable to revert to original working set in " +
											originalWorkingSetDirectory.getAbsolutePath());
				DebugSupport.current().dumpStack(ex2);
			}
		}
		finally
		{
			// Runs after success, failure or a failed revert, so the wait cursor is never left
			// showing.
			clientWindow.setCursor(originalCursor);
		}
		
	} // end openWorkingSet
	
	

	/**
	 * Reconcile all races in a series.
	 * 
	 * @param notifyUserOfSuccess whether to display the MessageBox when no problems are found
	 * @return the number of races with competitors to reconcile
	 */
	public int reconcileAllSeriesRaces(RaceSeries raceSeries, boolean notifyUserOfSuccess, Window clientWindow)
	{
		int nProblemRaces = 0;
		
		// reconcileCompetitors opens a viewer for each problem race, so with problems in 3 of 10
		// races, three windows open and the message reads "3 of 10".
		for (RaceResult seriesRaceResult : raceSeries.getRaceResults())
		{
			RacerListReconciliationResultViewer reconcilationViewer = reconcileCompetitors(seriesRaceResult);
			if (reconcilationViewer != null)
				nProblemRaces++;
		} // end for - each series race	
		
		// The success message depends on notifyUserOfSuccess, but the problem summary is always
		// shown when the count is non-zero.
		if (nProblemRaces == 0)
		{
			if (notifyUserOfSuccess)
			{
				MessageDialog.displayMessage("Race Results Reconciled",
						 "All competitors in the series are registered in the series racer list.  No problems found.",
						 clientWindow);
			}
		}
		else
			MessageDialog.displayMessage("Race Result Reconciliation Problems",
										 "" + nProblemRaces +
											" of " + raceSeries.size() +
											" race results have compeititors who need" +
                    		                " to be reconciled with the series racer list.\n\n" +
											"Reconcilation reports are displayed so you can resolve problems.",
                    		               clientWindow);

		return nProblemRaces;
      
    } // end reconcileAllSeriesRaces
	
	
	/**
	 * Reconcile the competitor info for a single race.
	 * @return RacerListReconciliationResultViewer if some problem is found
	 */
	protected RacerListReconciliationResultViewer reconcileCompetitors(RaceResult aRaceResult)
	{
		RacerList competitorInfo;
			
		try
		{
			// Competitor info held by the session is preferred; a RaceDataIOException is treated
			// the same as having none.
			competitorInfo = getSessionManager().getRaceResultCompetitorInfo(aRaceResult.getRaceId());
		}
		catch (RaceDataIOException ex)
		{
			competitorInfo = null;
		}
				   
		if (competitorInfo != null)
		{
			// With competitor info, that info is reconciled against the session's series racer
			// list.
			RaceCompetitorsReconcilationResult reconcilationResult =
					RaceCompetitorsReconcilationResult.reconcileCompetitors(competitorInfo,
																			getSessionManager().getRacerList());
			
			if (reconcilationResult.hasUnreconciledRacers())
			{
				RacerListReconciliationResultViewer reconcilationViewer = 
							new RaceCompetitorsReconciliationViewer(aRaceResult.getRaceId(), reconcilationResult);
				// The viewer is opened before it is returned, so a non-null result always means a
				// window is already showing.
				reconcilationViewer.openWindow();
				return reconcilationViewer;
			}
		}
		else
		{
			// Without competitor info, the race result's own entries are reconciled against the
			// racer list instead.
			RaceResultReconcilationResult reconciliationResult =
					RaceResultReconcilationResult.reconcileCompetitors(aRaceResult, getSessionManager().getRacerList());
			
			if (reconciliationResult.hasUnreconciledRacers())
			{
				RacerListReconciliationResultViewer reconcilationViewer = 
							new RaceResultReconciliationViewer(reconciliationResult);
				reconcilationViewer.openWindow();
				return reconcilationViewer;
			}					
		}
		
		// null means no unreconciled racers were found by whichever path was used.
		return null;
		
	} // end reconcileCompetitors
	
	

	/**
	 * Display feedback after reconciling a race.	
	 * If no errors found, show MessageBox; if errors, open a results view window
	 */
	public void reconcileRaceResult(RaceResult aRaceResult, Window clientWindow)
	{
		// With no race selected the user is prompted to pick one, and nothing is marked
		// reconciled.
		if (aRaceResult == null)
		{
			MessageDialog.displayMessage("No Race Selected",
										 "Please select the race whose competitors you wish" +
											" to validate to ensure that all competitors are entered in the series racers list.",
										 clientWindow);
			return;
		}
		
		// Problem races get their viewer from reconcileCompetitors, so only the success case needs
		// a message here.
		RacerListReconciliationResultViewer reconciliationResultViewer =
				reconcileCompetitors(aRaceResult);
			
		// After the message or the viewer, the race is marked reconciled in the session whatever
		// the outcome was.
		if (reconciliationResultViewer == null)
			MessageDialog.displayMessage("Race Result Reconciled",
					 					 "All competitors in this race are registered in the series racer list.  No problems found.",
					 					 clientWindow);

		// Tell the session that this race has been reconciled
		if (aRaceResult != null)
			getSessionManager().markResultReconciled(aRaceResult.getRaceId());
		
	} // end reconcileRaceResult

		
	
	public void registerDoubleClickHandler(JComponent aComponent, final ActionListener anAction)
	{
		aComponent.addMouseListener(new MouseAdapter()
									{
										public void mouseClicked(java.awt.event.MouseEvent event)
										{
											// Fires only when the click count is exactly 2, so the
											// third click of a triple click does not fire again;
											// the listener is passed a null event and must not
											// read it.
											if (event.getClickCount() == 2)
												anAction.actionPerformed(null);
										}
									});
		
	}
	
	public void registerDoubleClickHandler(JComponent aComponent, final EvaluableAction anAction)
	{
		aComponent.addMouseListener(new MouseAdapter()
									{
										public void mouseClicked(java.awt.event.MouseEvent event)
										{
											// Same rule as the ActionListener overload: only a
											// click count of exactly 2 triggers evaluate.
											if (event.getClickCount() == 2)
												anAction.evaluate();
										}
									});
		
	}
	
	
	public void registerPanePopupHandler(final JComponent aComponent, final JPopupMenu aPopupMenu)
	{
		aComponent.addMouseListener(new MouseAdapter()
									{
										// The popup trigger arrives on different mouse events
	 									// depending on the platform, so check each of them
	 									public void mousePressed(MouseEvent event)
	 									{
											// All three mouse events are routed to
											// handlePanePopup, which shows the menu only on the
											// event the platform marks as the popup trigger.
											handlePanePopup(aComponent, aPopupMenu, event);
	 									}
									
	 									public void mouseClicked(MouseEvent event)
	 									{
											handlePanePopup(aComponent, aPopupMenu, event);
	 									}
				    				 
	 									public void mouseReleased(MouseEvent event)
	 									{
											handlePanePopup(aComponent, aPopupMenu, event);
	 									}
									});
		
		
	}
	
	
	/** 
	 * Scroll the row dictated by the row index into view,
	 * padded by 2 rows above and below, if possible.
	 */

	public void scrollRowIntoView(int rowIndex, JTable aTablePane)
	{
		// Uses a default padding of 2 rows on each side.
		scrollRowIntoView(rowIndex, aTablePane, 2);	
		
	} // end scrollRowIntoView
	
	/** 
	 * Scroll the specified row into view,
	 * padded by up to nPadRows rows above and below.
	 */

	public void scrollRowIntoView(int rowIndex, JTable aTablePane, int nPadRows)
	{
		// -1 is the "no row" value that getMinSelectionIndex returns for an empty selection, so
		// there is nothing to scroll to.
		if (rowIndex == -1)
			return;

		// includeSpacing is true, so the rectangle covers the full row height including intercell
		// spacing.
		final Rectangle rowRect = aTablePane.getCellRect(rowIndex, 0, true);
		final int rowHeight = rowRect.height;

		int y = rowRect.y;
		int height = rowHeight;

		// Padding above is capped by the number of rows above the target: rowIndex 1 with nPadRows
		// 2 gives 1 extra row, and rowIndex 0 gives none.
		int nExtraRows = Math.min(nPadRows, rowIndex);
		int deltaY = (nExtraRows * rowHeight);
		y -= deltaY;
		height += deltaY;

		// The same count is added below the row; with rowHeight 16 and rowIndex 10, y becomes 160
		// - 32 = 128 and the height becomes 16 + 32 + 32 = 80, covering rows 8 to 12.
		deltaY = (nExtraRows * rowHeight);
		height += deltaY;
		
		final Rectangle targetRect = new Rectangle(rowRect.x, y, rowRect.width, height);
		// scrollRectToVisible passes the request up to the enclosing scroll pane's viewport, which
		// scrolls as little as needed to show the rectangle.
		aTablePane.scrollRectToVisible(targetRect);

	} // end scrollRowIntoView
	
	
	public void scrollSelectionIntoView(JTable aTablePane)
	{
		// Scrolls to the first selected row; with no selection the index is -1 and nothing
		// happens.
		scrollRowIntoView(aTablePane.getSelectionModel().getMinSelectionIndex(), aTablePane);
		
	} // end scrollSelectionIntoView
	
	
	
	
} // end ToolUIServices class
