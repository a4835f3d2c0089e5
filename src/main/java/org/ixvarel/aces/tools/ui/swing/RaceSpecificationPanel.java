/*
 * Builds a titled panel holding a race identifier subpanel and two labelled combo boxes, one for
 * race class type and one for course arrangement. The constructor creates and lays out every
 * component without a model. setModel then stores a RaceSpecificationModel and gives its combo box
 * models to the two combo boxes and the model itself to the subpanel. addRaceClassChangedListener
 * reports race class selections, read back from the model, so it is only useful once setModel has
 * run.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.swing.SwingPatches;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.tools.ui.RaceSpecificationModel;

public class RaceSpecificationPanel extends RSTPanel {
	public static final float DEFAULT_HEIGHT_TWIPS = 2900;
	
	protected RaceSpecificationModel raceModel;
	
	protected RaceIdentifierPanel raceIdentifierPanel;
	protected JLabel raceClassesLabel;
	protected JComboBox<RaceClassType> raceClassesComboBox;
	protected JLabel courseArrangementLabel;
	protected JComboBox<CourseArrangement> courseArrangementComboBox;


	/**
	 *  Standard init constructor intended for general use.  It will initialize the component.
	 */
	public RaceSpecificationPanel() {
		// Only the components are built here; nothing touches raceModel until setModel, so the
		// panel can be laid out before a model exists.
		init();
	}
	
	
	/**
	 *  Construct and initialize the panel.
	 */
	protected void init() {
		initSelf();
		initChildComponents();
	}
	
	
	protected void initSelf() {
		setName("raceSpecificationPanel");
		setLayout(FramerFactory.current.newLayoutManager());
		setBorder(BorderFactory.createTitledBorder("Race Specification"));
	}
	
	
	protected void initChildComponents() {
		initRaceIdentifierPanel();
		initRaceClassesItems();
		initCourseArrangementItems();
	}
	
	
	protected void initRaceIdentifierPanel() {
		raceIdentifierPanel = new RaceIdentifierPanel();
		// The subpanel gets its components now but receives its model only in initializeWindow.
		raceIdentifierPanel.init();
		add(raceIdentifierPanel);
		FramerFactory.current.installComponent(raceIdentifierPanel, this, 1, 168, 0, 0, 0, 2130); 
	}
	

	protected void initRaceClassesItems() {
		raceClassesLabel = new JLabel();
		raceClassesLabel.setName("raceClassesLabel");
		raceClassesLabel.setText("Classes");
		FramerFactory.current.installComponent(raceClassesLabel, this, 1, 136, 0, 2130, 852, 315); 
		
		raceClassesComboBox = new JComboBox<RaceClassType>();
		raceClassesComboBox.setName("raceClassesComboBox");
		// Items in this box are drawn by the race class renderer from the tool services, not by a
		// default cell renderer.
		myToolServices().installRaceClassTypeRenderer(raceClassesComboBox);
		FramerFactory.current.installComponent(raceClassesComboBox, this, 1, 184, 876, 2130, 0.599f, 300); 
	}


	protected void initCourseArrangementItems() {
		courseArrangementLabel = new JLabel();
		courseArrangementLabel.setName("courseArrangementLabel");
		courseArrangementLabel.setText("Courses");
		FramerFactory.current.installComponent(courseArrangementLabel, this, 1, 200, 0.42f, 2130, 876, 315); 
		
		courseArrangementComboBox = new JComboBox<CourseArrangement>();
		courseArrangementComboBox.setName("courseArrangementComboBox");
		myToolServices().installConstantDescriptionRenderer(courseArrangementComboBox);
		FramerFactory.current.installComponent(courseArrangementComboBox, this, 1, 232, 0.559f, 2130, 0, 300); 
	}


	protected RaceSpecificationModel myApp() {
		return raceModel;
	}
	

	
	/**
	 *  Initialize this panel's user interface to reflect the input models and connect to those models as needed.  */
	public void setModel(RaceSpecificationModel raceModel) {
		// The field must be set first because initializeWindow reads raceModel directly; a null
		// argument fails there.
		this.raceModel = raceModel;
		initializeWindow();
	}
	
	
	protected void initializeWindow() {
		// All three controls are bound to the same model: the subpanel directly, and the combo
		// boxes through the list models that SwingPatches installs.
		raceIdentifierPanel.setModel(raceModel);
		SwingPatches.installComboBoxModel(raceClassesComboBox, raceModel.getRaceClassClassModel());
		SwingPatches.installComboBoxModel(courseArrangementComboBox, raceModel.getCourseArrangementModel());
	}

	
	/**
	 * Runs the action with one argument whenever the user or code selects a race class in the
	 * combo box; the listener can be added before or after setModel, but must not fire before it.
	 */
	public void addRaceClassChangedListener(final EvaluableAction oneArgAction) {
		raceClassesComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				// JComboBox fires DESELECTED for the old item and SELECTED for the new one, so
				// filtering keeps the action to one call per change; the argument is the model's
				// selected race class type, not the event's item.
				if (ev.getStateChange() == ItemEvent.SELECTED)
					oneArgAction.evaluate(new Object[] { myApp().getSelectedRaceClassType() });
			}
		});
	}
	
}
