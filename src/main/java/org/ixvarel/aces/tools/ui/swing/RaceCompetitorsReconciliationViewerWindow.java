/*
 * Lays out and drives the window in which unrecognized race competitors are reconciled against the
 * registered racer list. Setup happens in two stages: first the constructors, through the
 * inherited init hooks, build the panels and buttons with FramerFactory placements; later
 * initializeWindow binds them to the RaceCompetitorsReconciliationViewer app model and registers
 * listeners. After that, list selection, the editor's has-changes holder and button clicks call
 * into the model and refresh which buttons are enabled. Adding a racer validates it against the
 * current series list and opens NewRacerDialog for correction when validation fails. Save Changes
 * hands off to the model and shows an error dialog if it fails.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.ui.NewRacerDialog;
import org.ixvarel.aces.tools.ui.RaceCompetitorsReconciliationViewer;
import org.ixvarel.aces.tools.ui.RaceIdentifierModel;

public class RaceCompetitorsReconciliationViewerWindow extends RSTFrameWindow
{

//===================================================
//		Constants
//===================================================

public static final float DEFAULT_WIDTH_TWIPS = 13080.0F;
/**
 * setDefaultWindowSize passes this to FramerFactory together with the width above.
 */
public static final float DEFAULT_HEIGHT_TWIPS = 7245.0F;

//===================================================
//		Fields
//===================================================

protected RaceIdentifierPanel raceIdentifierPanel;

/**
 * Holds the race data panel, the unrecognized-racer list and the Add, Add all and Delete buttons.
 */
protected JPanel reconcilationItemsPanel;

protected RacerListPanel newRacersListPanel;
protected JButton addNewRacerButton;
protected JButton addAllNewRacersButton;
protected JButton removeNewRacerButton;

/**
 * Holds the registered racer list editor and is placed directly in contentPanel.
 */
protected JPanel seriesRacersItemsPanel;

protected RacerListEditorPanel seriesRacerListEditorPanel;

protected JButton saveChangesButton;

//=====================================================
//		constructors & initializers
//=====================================================
public RaceCompetitorsReconciliationViewerWindow()
{
    super();
}

public RaceCompetitorsReconciliationViewerWindow(String title)
{
    super(title);
}

//======================================================
//		Init methods
//======================================================

@Override
protected void initMainWindow()
{
    // super runs first so frameWindow is set before the title changes. This fixed title replaces
    // any title passed to the String constructor.
    super.initMainWindow();
    frameWindow.setTitle("Race Competitors Reconciliation Report");
    setDefaultWindowSize();    
}

@Override
protected void initContentPanel()
{
    // super creates and installs contentPanel, which has to exist before its layout is swapped for
    // the Framer layout manager that the installComponent calls below place into.
    super.initContentPanel();
    contentPanel.setLayout(FramerFactory.current.newLayoutManager());              
}

protected void initChildComponents()
{
    // Runs from the base constructor after initContentPanel, so contentPanel is ready. None of
    // these steps reads the app model; that waits for initializeWindow.
    initReconcilationItemsPanel();
    initSeriesRacersItemsPanel();
   
    initSaveChangesButton();   
}

protected void initReconcilationItemsPanel()
{
    //flush left
    float dxIndentation = 0.0F;
    float proportionalXPos = 0.5F;
    float cellWidth = 600.0F;
     
    // This panel gets its own Framer layout, so the race data, list and buttons are placed
    // relative to it rather than to contentPanel.
    reconcilationItemsPanel = new JPanel();
    reconcilationItemsPanel.setName("reconcilationItemsPanel");
    FramerFactory.current.installComponent(reconcilationItemsPanel, contentPanel, 1,
	186, dxIndentation, 0.0F, proportionalXPos, cellWidth);
    reconcilationItemsPanel.setLayout(FramerFactory.current.newLayoutManager());
    
    raceIdentifierPanel = new RaceIdentifierPanel();
    raceIdentifierPanel.setBorder(BorderFactory.createTitledBorder("Race Data"));
    FramerFactory.current.installComponent(raceIdentifierPanel,  reconcilationItemsPanel,  1,
	168, 0.0F, 0.0F, 0.0F, 2130.0F);
    
    //CONSTANT the next panel to start below the above panel
    float DY_BELOW_RID_PANEL = 2230.0F;
    float DY_BUTTON_SPACING = 400.0F;
    
    newRacersListPanel = new RacerListPanel();
    newRacersListPanel.setBorder(BorderFactory.createTitledBorder("Unrecognized Race Competitors"));
    FramerFactory.current.installComponent(newRacersListPanel,  reconcilationItemsPanel,  1,
	170, dxIndentation, DY_BELOW_RID_PANEL, 1110.0F, 0.0F);
    
    addNewRacerButton = new JButton();
    addNewRacerButton.setName("addNewRacerButton");
    addNewRacerButton.setText("Add >>");
    addNewRacerButton.setMargin(new Insets(0,  0,  0,  0));
    // The three buttons share x 990 and start 100 below the list's offset, stepping by
    // DY_BUTTON_SPACING, so y is 2330, 2730 and 3130.
    FramerFactory.current.installComponent(addNewRacerButton,  reconcilationItemsPanel,  1,
	40, 990.0F, DY_BELOW_RID_PANEL + 100.0F, 0.0F, 315.0F);
    
    addAllNewRacersButton = new JButton();
    addAllNewRacersButton.setName("addAllNewRacersButton");
    addAllNewRacersButton.setText("Add  all>>");
    addAllNewRacersButton.setMargin(new Insets(0,  0,  0,  0));
    FramerFactory.current.installComponent(addAllNewRacersButton,  reconcilationItemsPanel,  1,
	40, 990.0F, DY_BELOW_RID_PANEL + 100.0F + DY_BUTTON_SPACING, 0.0F, 315.0F);
        
    removeNewRacerButton = new JButton();
    removeNewRacerButton.setName("removeNewRacerButton");
    removeNewRacerButton.setText("Delete");
    removeNewRacerButton.setMargin(new Insets(0,  0,  0,  0));
    FramerFactory.current.installComponent(removeNewRacerButton,  reconcilationItemsPanel,  1,
	40, 990.0F, DY_BELOW_RID_PANEL + 100.0F + 2 * DY_BUTTON_SPACING, 0.0F, 315.0F);
}

protected void initSeriesRacersItemsPanel()
{
    seriesRacersItemsPanel = new JPanel();
    seriesRacersItemsPanel.setName("seriesRacersItemsPanel");
    FramerFactory.current.installComponent(seriesRacersItemsPanel, contentPanel, 1,
	106, 0.5F, 0.0F, 0.0F, 600.0F);
    seriesRacersItemsPanel.setLayout(FramerFactory.current.newLayoutManager());
    
    seriesRacerListEditorPanel = new RacerListEditorPanel();
    seriesRacerListEditorPanel.setName("seriesRacerListEditorPanel");
    seriesRacerListEditorPanel.setBorder(BorderFactory.createTitledBorder("Registered Racers"));
    FramerFactory.current.installComponent(seriesRacerListEditorPanel,  seriesRacersItemsPanel,  1,
	170, 195.0F, 0.0F, 0.0F, 0.0F);
    
}

protected void initSaveChangesButton()
{
    saveChangesButton = new JButton();
    saveChangesButton.setName("saveChangesButton");
    saveChangesButton.setText("Save Changes");
    saveChangesButton.setMargin(new Insets(0,  0,  0,  0));
    // Placed directly in contentPanel, outside both item panels.
    FramerFactory.current.installComponent(saveChangesButton, contentPanel, 1,
	66, 0.485F, 315.0F, 1455.0F, 0.0F);
}

public void setDefaultWindowSize()
{
    // Called from initMainWindow, so the size is set before any child is installed.
    FramerFactory.current.setWindowSize(this,  1,
	136, 465.0F, 525.0F, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
}

//=========================================================
//		Helper Methods
//=========================================================

protected RaceCompetitorsReconciliationViewer myApp()
{
    // The cast throws ClassCastException if the app model is of any other type.
    return (RaceCompetitorsReconciliationViewer )getAppModel();
}

/**
 * Every step reads from myApp(), so this must run after the app model is attached.
 */
protected void initializeWindow()
{
    configureAppNameWindowTitle();
    
    //replace identifier model
    RaceIdentifierModel raceIDModel = new RaceIdentifierModel(myApp().getRace(),  false);
    raceIdentifierPanel.setModel(raceIDModel);
    
    newRacersListPanel.setRacerListHolder(myApp().getNewRacersListHolder());
    seriesRacerListEditorPanel.setEditor(myApp().getRacerListEditor());
    
    // Enablement is set once here from the current selection and list size, and the listeners keep
    // it current afterwards. Save starts disabled and only the has-changes listener enables it
    // again.
    updateNewRacerOperationEnablements();
    saveChangesButton.setEnabled(false);
    
    // Listeners are attached last, after the panels hold their models. Calling initializeWindow a
    // second time would register every listener again, so each click would act twice.
    configureConnections();
}

protected void configureConnections()
{
    //when the selection changes, update button enablements
    myApp().getNewRacersListHolder().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	@Override
	public void valueChanged(ListSelectionEvent event) {
	    updateNewRacerOperationEnablements();
	}
    });
    addNewRacerButton.addActionListener(new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent event) {
	    // Add is enabled only while a racer is selected, so a click normally passes the current
	    // selection.
	    addNewRacer(myApp().getSelectedNewRacer());
	}
    });
    addAllNewRacersButton.addActionListener(new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent event) {
	    addAllNewRacers();
	}
    });
    removeNewRacerButton.addActionListener(new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent e) {
	   myApp().removeNewRacer(myApp().getSelectedNewRacer());
	}
    });
    myApp().getRacerListEditor().getHasChangesHolder().addChangeListener(new ValueChangeListener() {
	public void valueChanged(ValueChangeEvent event) {
	   // Uses the model's hasUnsavedChanges rather than the event's value, so the button follows
	   // the model's overall state.
	   saveChangesButton.setEnabled(myApp().hasUnsavedChanges());
	}
    });
    saveChangesButton.addActionListener(new ActionListener() {
	@Override
	public void actionPerformed(ActionEvent e) {
            saveChanges();
	}
    });
}

/**
 * Catches the declared RaceDataIOException and any RuntimeException, so a failed save shows an
 * error dialog instead of leaving the listener. Any other Throwable still propagates.
 */
protected void saveChanges()
{
    try
    {
	myApp().saveChanges();
    }
    catch (RaceDataIOException | RuntimeException ex)
    {
	reportSaveChangesFailed(ex);
    }
}

protected void reportSaveChangesFailed(Exception ex)
{
    // Logs the stack through DebugSupport, then shows an error dialog owned by this frame with the
    // exception's message appended.
    DebugSupport.current().dumpStack(ex, 10);
    MessageDialog.displayError("Save Changes Failed", "Unable to save changes: " + ex.getMessage() , frameWindow);
}

protected void updateNewRacerOperationEnablements()
{
    Racer selectedRacer = myApp().getSelectedNewRacer();
    boolean hasRacerSelection = selectedRacer != null;
    addNewRacerButton.setEnabled(hasRacerSelection);	
    removeNewRacerButton.setEnabled(hasRacerSelection);
    // Add all depends only on the list being non-empty, not on the selection. For example, with
    // two unrecognized racers and none selected, Add and Delete are disabled but Add all is
    // enabled.
    addAllNewRacersButton.setEnabled(myApp().getNewRacersListHolder().size() > 0);
}

protected void addNewRacer(Racer newRacer)
{
    ToolSessionRacerList currentSeriesRacers = myApp().getRacerListEditor().getRacerList();
    
    //if no conflict in accepting the new racer, accept it    
    if (NewRacerDialog.validateNewRacer(newRacer,  currentSeriesRacers).succeeded())
    {
	myApp().addNewRacer(newRacer);
    }
    else //open the new Racer dialog to attempt correction
    {
	Racer adjustedNewRacer = NewRacerDialog.openOn(newRacer,  currentSeriesRacers,  getMainWindow());
	
	//if the dialog was canceled do nothing
	if (adjustedNewRacer == null)
	    return;
	
	//dialog returns without error, so proceed to add adjusted racer
	myApp().addNewRacer(newRacer, adjustedNewRacer);
    }
    // Reached after either kind of add, but not after a cancelled dialog, which returns early.
    seriesRacerListEditorPanel.ensureSelectionIsVisible();
}

/**
    * Add all un-conflicting new racers to the series racer list.  Any racers
    * reporting conflicts are skipped.
    */
protected void addAllNewRacers()
{
    ToolSessionRacerList currentSeriesRacers = myApp().getRacerListEditor().getRacerList();
    // The current cursor is saved so the finally block can restore it even if validating or adding
    // throws.
    Cursor originalCursor = frameWindow.getCursor();
    frameWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
    try
    {
        //if no conflict in accepting the new racer, accept it    
        int nSkipped = 0;
        // Every racer is validated before any is added, so each one is checked against the series
        // list as it stood when the batch began. If addNewRacer changes the lists, the first loop
        // is not disturbed.
        List<Racer> racersToAdd = new ArrayList<>();
        for (Racer newRacer : myApp().getNewRacersListHolder().getRacerList().getRacers())
        {
	    // A racer that fails validation is counted in nSkipped and not added, and no correction
	    // dialog opens for it.
	    if (NewRacerDialog.validateNewRacer(newRacer,  currentSeriesRacers).succeeded())
	    {
                racersToAdd.add(newRacer);
	    }
	    else
                nSkipped++;
        }
        
        for (Racer newRacer : racersToAdd)
            myApp().addNewRacer(newRacer);
    }
    finally
    {
        frameWindow.setCursor(originalCursor);
    }
}

}
