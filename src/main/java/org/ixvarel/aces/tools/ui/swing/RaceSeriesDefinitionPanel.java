/*
 * A race series identification panel that lets the user pick a working set from a combo box,
 * create a new one, or edit configuration settings. configureItems fills the combo box before
 * calling super.configureItems. When the app supports working set switching, the list holds every
 * available working set sorted by description; otherwise it holds only the current one.
 * configureConnections wires the combo selection to changeWorkingSet and the buttons to tool
 * services. setWorkingSetDescriptionItems selects the current working set, inserting it at the top
 * if it is missing, and shows its directory.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.SwingServices;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.swing.ConfigurableListCellRenderer;
import com.valrono.mv.swing.ValueRenderer;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

/**
 * Race Series Definition Panel
 *
 */
public class RaceSeriesDefinitionPanel extends RaceSeriesIdentificationPanel {
    public static final float DEFAULT_HEIGHT_TWIPS = 810;       // <<NEEDS ADJUSTING>>

    /**
     * Shows each combo entry by its description. The cast throws ClassCastException for any value
     * that is not a WorkingSetSettings.
     */
    public static final ValueRenderer WORKING_SET_RENDERER = new ValueRenderer() {
        public String toDisplayString(Object aValue) {
            return ((WorkingSetSettings)aValue).getDescription();
        }
    };

    /**
     * Backing list for workingSetsHolder, assigned and sorted in place by configureItems.
     */
    protected List<WorkingSetSettings> workingSets;
    protected DefaultComboBoxModel<WorkingSetSettings> workingSetsHolder;

    protected JLabel raceSeriesNameLabel;
    protected JComboBox<WorkingSetSettings> workingSetsComboBox;
    protected JButton newWorkingSetButton;
    protected JButton editConfigSettingsButton;

    protected DefaultComboBoxModel<String> raceSeriesNamesHolder;

    // Visuals

    /**
     * Initialize this object's visual components.
     */
    @Override
    protected void init() {
        super.init();
    }

    /**
     * Initialize myself.
     */
    @Override
    protected void initSelf() {
        super.initSelf();
    }

    @Override
    protected void initRaceSeriesIdentificationItems() {
        raceSeriesNameLabel = new JLabel();
        raceSeriesNameLabel.setText("Race Series");
        FramerFactory.current.installComponent(raceSeriesNameLabel, this, 1, 136,
                0, 0,                                                                   // <<NEEDS ADJUSTING>>
                1230, 315);                                                             // <<NEEDS ADJUSTING>>

        workingSetsComboBox = new JComboBox<WorkingSetSettings>();
        workingSetsComboBox.setRenderer(new ConfigurableListCellRenderer(WORKING_SET_RENDERER));
        FramerFactory.current.installComponent(workingSetsComboBox, this, 1, 168,
                1320, 0,                                                                // <<NEEDS ADJUSTING>>
                1035, 315);                                                             // <<NEEDS ADJUSTING>>

        newWorkingSetButton = new JButton();
        newWorkingSetButton.setText("New...");
        newWorkingSetButton.setToolTipText("Create a new race series");
        newWorkingSetButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(newWorkingSetButton, this, 1, 40,
                825, 0,                                                                 // <<NEEDS ADJUSTING>>
                0, 315);                                                                // <<NEEDS ADJUSTING>>
    }

    @Override
    protected void initWorkingSetDirectoryItems() {
        workingSetDirectoryLabel = new JLabel();
        workingSetDirectoryLabel.setText("Stored in");
        FramerFactory.current.installComponent(workingSetDirectoryLabel, this, 1, 136,
                0, 375,                                                                 // <<NEEDS ADJUSTING>>
                885, 315);

        workingSetDirectoryNameField = new JTextField();
        workingSetDirectoryNameField.setColumns(10);
        SwingServices.current.applyReadOnlyLookAndFeel(workingSetDirectoryNameField);
        FramerFactory.current.installComponent(workingSetDirectoryNameField, this, 1, 168,
                1320, 375,                                                              // <<NEEDS ADJUSTING>>
                1035, 315);                                                             // <<NEEDS ADJUSTING>>

        editConfigSettingsButton = new JButton();
        editConfigSettingsButton.setText("Settings");
        editConfigSettingsButton.setToolTipText("Edit the configuration settings");
        editConfigSettingsButton.setMargin(new Insets(0, 0, 0, 0));
        FramerFactory.current.installComponent(editConfigSettingsButton, this, 1, 40,
                825, 375,                                                               // <<NEEDS ADJUSTING>>
                0, 315);                                                                // <<NEEDS ADJUSTING>>
    }

    protected DefaultComboBoxModel<WorkingSetSettings> constructWorkingSetsHolder() {
        // Built from workingSets, so it must be called after configureItems has assigned that
        // list.
        return myApp().getToolUIModelServices().constructComboBoxListHolder(workingSets);
    }

    @Override
    protected void configureItems() {
        if (myApp().supportsWorkingSetSwitching()) {
            // The list from the session manager is sorted in place by description with
            // case-sensitive String.compareTo, so "Zeta" comes before "alpha". A null description
            // would throw NullPointerException.
            workingSets = mySessionManager().getAvailableWorkingSets();

            Collections.sort(workingSets, new Comparator<WorkingSetSettings>() {
                @Override
                public int compare(WorkingSetSettings wss1, WorkingSetSettings wss2) {
                    return wss1.getDescription().compareTo(wss2.getDescription());
                }
            });
        }
        else {
            // Without switching support, the combo box offers only the current working set.
            workingSets = new ArrayList<WorkingSetSettings>();
            workingSets.add(WorkingSetSettings.getCurrent());
        }

        workingSetsHolder = constructWorkingSetsHolder();
        workingSetsComboBox.setModel(workingSetsHolder);

        super.configureItems();
    }

    @Override
    protected void configureConnections() {
        // The main window is captured once as a final ApplicationView so the button listeners can
        // pass it to the tool services.
        final ApplicationView myView = (ApplicationView)getMainWindow();

        super.configureConnections();

        if (myApp().supportsWorkingSetSwitching()) {
            workingSetsComboBox.addItemListener(
                    new ItemListener() {
                        public void itemStateChanged(ItemEvent event) {
                            // JComboBox also fires DESELECTED for the item being replaced.
                            // Filtering on SELECTED gives one changeWorkingSet call per change.
                            if (event.getStateChange() == ItemEvent.SELECTED) {
                                changeWorkingSet((WorkingSetSettings)event.getItem());
                            }
                        }
                    }
            );

            newWorkingSetButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent event) {
                            myToolServices().newWorkingSet(myView);
                        }
                    }
            );
        }
        else {
            // Without switching support the New button is disabled, and no item listener is added
            // to the combo box.
            newWorkingSetButton.setEnabled(false);
        }

        editConfigSettingsButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        myToolServices().editConfigurationSettings(myView);
                    }
                }
        );
    }

    @Override
    protected void setWorkingSetDescriptionItems() {
        selectCurrentWorkingSet();

        workingSetDirectoryNameField.setText(mySessionManager().getWorkingSetDirectory().getAbsolutePath());
    }

    protected void selectCurrentWorkingSet() {
        WorkingSetSettings wsSettings = WorkingSetSettings.getCurrent();
        // getIndexOf uses equals. If the current working set is not in the list, it is inserted at
        // index 0 so it can be selected.
        if (workingSetsHolder.getIndexOf(wsSettings) == -1) {
            workingSetsHolder.insertElementAt(wsSettings, 0);
        }
        // If the item listener is attached, this selection reaches changeWorkingSet, which returns
        // early because the description matches the current working set.
        workingSetsHolder.setSelectedItem(wsSettings);
    }

    protected void changeWorkingSet(WorkingSetSettings selectedWorkingSet) {
        WorkingSetSettings currentWorkingSet = WorkingSetSettings.getCurrent();

        // Working sets are matched by description, not identity, so selecting an entry whose
        // description equals the current one opens nothing.
        if (selectedWorkingSet.getDescription().equals(currentWorkingSet.getDescription())) {
            return;
        }

        // The selected working set is opened by its directory, with the main window passed to the
        // tool services.
        myToolServices().openWorkingSet(selectedWorkingSet.getDirectory(), (ApplicationView)getMainWindow());
    }
}
