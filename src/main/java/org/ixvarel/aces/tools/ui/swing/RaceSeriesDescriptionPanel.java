/*
 * A read-only race series identification panel. It shows the current working set's description and
 * storage directory in two labelled text fields with a read-only look.
 * setWorkingSetDescriptionItems fills both fields from WorkingSetSettings.getCurrent() and the
 * session manager's working set directory.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.SwingServices;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

/**
 * Race Series Description Panel
 *
 */
public class RaceSeriesDescriptionPanel extends RaceSeriesIdentificationPanel {
    public static final float DEFAULT_HEIGHT_TWIPS = 810;       // <<NEEDS ADJUSTING>>

    protected JLabel raceSeriesNameLabel;
    protected JTextField raceSeriesNameField;

    // Visuals

    @Override
    protected void initSelf() {
        super.initSelf();
    }

    @Override
    protected void initRaceSeriesIdentificationItems() {
        raceSeriesNameLabel = new JLabel();
        raceSeriesNameLabel.setName("raceSeriesNameLabel");
        raceSeriesNameLabel.setText("Race Series");
        FramerFactory.current.installComponent(raceSeriesNameLabel, this, 1, 136,
                0, 0,                                                                   // <<NEEDS ADJUSTING>>
                1230, 315);                                                             // <<NEEDS ADJUSTING>>

        raceSeriesNameField = new JTextField();
        raceSeriesNameField.setName("raceSeriesNameField");
        raceSeriesNameField.setColumns(10);
        // The field gets a read-only look; its text is written only by
        // setWorkingSetDescriptionItems.
        SwingServices.current.applyReadOnlyLookAndFeel(raceSeriesNameField);
        FramerFactory.current.installComponent(raceSeriesNameField, this, 1, 168,
                1320, 0,                                                                // <<NEEDS ADJUSTING>>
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
                0, 315);                                                                // <<NEEDS ADJUSTING>>
    }

    @Override
    protected void setWorkingSetDescriptionItems() {
        // Both fields show the state at the time of the call. No listener updates them later, so
        // they change only when this method runs again.
        raceSeriesNameField.setText(WorkingSetSettings.getCurrent().getDescription());
        workingSetDirectoryNameField.setText(mySessionManager().getWorkingSetDirectory().getAbsolutePath());
    }
}
