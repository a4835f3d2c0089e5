package org.ixvarel.aces.tools.ui.swing;

import com.valrono.mv.ValueChangeEvent;
import com.valrono.mv.ValueChangeListener;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.tools.ui.RaceDataTool;

/**
 *  Base class for panels that identify and provide access to a race series.
 */
public abstract class RaceSeriesIdentificationPanel extends RSTPanel {
	
	protected RaceDataTool appModel;
	protected JLabel workingSetDirectoryLabel;
	protected JTextField workingSetDirectoryNameField;
	

	/**
	 * Components are built here, which runs only once setAppModel supplies a model, so subclasses
	 * can consult appModel while building their items.
	 */
	protected void init() {
		initSelf();	
		initChildComponents();
	}
	
	
	protected void initSelf() {
		setLayout(FramerFactory.current.newLayoutManager());
	}

	
	/**
	 *  Set up UI components that belong to this panel.
	 */
	protected void initChildComponents() {
		// Race series items are installed before the working set items, which fixes the order they
		// are added to the panel.
		initRaceSeriesIdentificationItems();
		initWorkingSetDirectoryItems();
	}
	
	
	/**
	 *  Install UI and initialize for the components that identify the race series.
	 */
	protected abstract void initRaceSeriesIdentificationItems();

	
	/**
	 *  Install UI and initialize for the components that identify the underlying working set directory.
	 */
	protected abstract void initWorkingSetDirectoryItems();

	
	protected RaceDataTool myApp() {
		return appModel;
	}
	
	
	/**
	 * The model must be set before initializeWindow runs, because configureConnections reads it
	 * through myApp().
	 */
	public void setAppModel(RaceDataTool aModel) {
		appModel = aModel;
		initializeWindow();
	}
	

	/**
	 * Build the components, fill them, then listen for changes, so the first fill never depends on
	 * a change event.
	 */
	protected void initializeWindow() {
		init();
		configureItems();
		configureConnections();
	}
	

	protected void configureItems() {
		setWorkingSetDescriptionItems();
	}


	/**
	 * Without this listener the working set description would keep showing the values from when
	 * the window opened.
	 */
	protected void configureConnections() {
		// only try to set up monitoring working set changes if the model supports working set switching
		if (myApp().supportsWorkingSetSwitching()) {
			myApp().getWorkingSetChangedHolder().addChangeListener(new ValueChangeListener() {
				public void valueChanged(ValueChangeEvent ev) {
					setWorkingSetDescriptionItems();
				}
			});
		}
	}

	
	/**
	 *  Make sure the UI component which identifies the working set (and, potentially, series) are populated correctly.  This is called both when
	 *  the containing window initially opens, and if the working set changes mid-session.
	 */
	protected abstract void setWorkingSetDescriptionItems();

}
