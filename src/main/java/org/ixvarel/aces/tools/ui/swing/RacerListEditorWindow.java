/*
 * Frame window for editing a racer list, built from a RacerListEditorPanel and a Save button. The
 * init hooks create and lay out the components. initializeWindow then creates the save action,
 * passes the application model's racer list editor to the panel and builds the File, Racer and
 * Help menus. A listener on the model's has-changes holder keeps the save action enabled only
 * while changes are unsaved. main starts a session, creates the RacerListEditor model and opens
 * this window on it.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.devx.DebugSupport;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.OperationAction;
import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.ui.RacerListEditor;

public class RacerListEditorWindow extends RSTFrameWindow {
	public static final float DEFAULT_WIDTH_TWIPS = 10665;
	public static final float DEFAULT_HEIGHT_TWIPS = 5895;

	protected JMenuBar menuBar;
	protected JButton saveButton;

	protected RacerListEditorPanel racerListEditorPanel;
	
	protected OperationAction saveAction;
	
	
    /**
     * Nothing is built here; components come from the overridden init hooks and model wiring from
     * initializeWindow.
     */
    public RacerListEditorWindow() {
	}
	
	
	@Override
	public void initMainWindow() {
		super.initMainWindow();
		frameWindow.setTitle("Racer List Editor");
		menuBar = new JMenuBar();
		setDefaultWindowSize();
	}

	
	@Override
	public void initContentPanel() {
		super.initContentPanel();
		contentPanel.setLayout(FramerFactory.current.newLayoutManager());
	}


	@Override
	public void initChildComponents() {
		initRacerListEditorPanel();
		initSaveButton();
	}


	protected void initRacerListEditorPanel() {
		racerListEditorPanel = new RacerListEditorPanel();
		racerListEditorPanel.setName("racerListEditorPanel");
		FramerFactory.current.installComponent(racerListEditorPanel, contentPanel, 1, 170, 0, 0, 0, 510);
	}
	

	public void initSaveButton() {
		saveButton = new JButton();
		saveButton.setName("saveButton");
		saveButton.setText("Save");
		saveButton.setMargin(new Insets(0,0,0,0));
		FramerFactory.current.installComponent(saveButton, contentPanel, 1, 66, 0.5f, 315, 825, 0);
	}


	public void setDefaultWindowSize() {
		FramerFactory.current.setWindowSize(this, 1, 136, 930, 735, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
	}


	protected RacerListEditor myApp() {
		// getAppModel is cast through Object to reach RacerListEditor; the window only works when
		// its app model is a RacerListEditor.
		return (RacerListEditor)(Object)getAppModel();
	}
	

// initialization

	protected void initializeWindow() {
		// saveAction must exist before updateSaveOperation and the File menu use it, and the panel
		// needs its editor before buildRacerMenu, since appendRacerOperations appends the panel's
		// actions.
		initOperationActions();
		configureAppNameWindowTitle();
		
		racerListEditorPanel.setEditor(myApp().getRacerListEditor());	
		updateSaveOperation();
		buildMenuBar();
		configureConnections();
	}
	
	
	protected void initOperationActions() {
    	// Saving runs through saveChanges so that an I/O failure shows a dialog instead of
    	// escaping the action.
    	saveAction = myToolServices().constructSaveAction("Save competitors list changes.", new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	saveChanges();
            }
        });
	}
	
	
	protected void buildMenuBar() {
		frameWindow.setJMenuBar(menuBar);
		
		menuBar.add(buildFileMenu());
		menuBar.add(buildRacerMenu());
		
		menuBar.add(myToolServices().buildStandardHelpMenu(frameWindow));
	}
	
	
	protected JMenu buildFileMenu() {
		JMenu aMenu = myToolServices().constructFileMenu();
		
		saveAction.appendTo(aMenu);
		aMenu.addSeparator();
	
		myToolServices().appendApplicationCloseItem(aMenu, frameWindow);
		return aMenu;
	}
	
	
	protected JMenu buildRacerMenu() {
		JMenu aMenu = new JMenu("Racer");

		racerListEditorPanel.appendRacerOperations(aMenu);
		
		return aMenu;
	}


	protected void configureConnections() {
		// Save enablement follows the model's has-changes holder, so saveChanges itself never has
		// to update it.
		myApp().getHasChangesHolder().addChangeListener(new ValueChangeListener() {
			public void valueChanged(ValueChangeEvent ev) {
				updateSaveOperation();
			}
		});

		saveButton.setAction(saveAction);;
	}


	
	
	protected void saveChanges() {
		try {
		// Only RaceDataIOException is handled here; any other exception goes to the caller.
		myApp().saveChanges();
		}
		catch (RaceDataIOException ex) {
			MessageDialog.displayError("Save Changes Failed", "Unable to save racer list changes: " + ex.getMessage(), frameWindow);
		}
	}
	
	
	protected void updateSaveOperation() {
		// Enabled exactly when the model reports unsaved changes.
		saveAction.setEnabled(myApp().hasUnsavedChanges());
	}


	// Templates
	protected void reportImportFailure(Exception ex) {
		// The failure is written to debug output with its stack before the user sees the error
		// dialog.
		DebugSupport.current().dump("****ERROR: " + ex.getLocalizedMessage());
		DebugSupport.current().dumpStack(ex, 10);
		MessageDialog.displayError("Import Failed", ex.getLocalizedMessage(), frameWindow);
	}


	/**
	 * Launch the gui window.
	 */
	public static void main(String[] args) {
		// The session is started before the model is created, and the model then opens this
		// window.
		RacerListEditor.initiateSession();
		RacerListEditor appModel = new RacerListEditor();
		appModel.openWindow(new RacerListEditorWindow());
	}


}
