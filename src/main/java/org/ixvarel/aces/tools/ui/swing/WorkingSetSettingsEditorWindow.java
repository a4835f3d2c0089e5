/*
 * Builds the Swing form for editing a race series' settings and wires its OK and Cancel buttons.
 * Every component is placed with FramerFactory.current.installComponent, so initContentPanel must
 * first give contentPanel the framer's layout manager. initRaceSeriesIdentificationPanel hands the
 * name and directory rows to subclass hooks, while initRaceSeriesSettingsPanel builds fixed
 * label/value rows itself and keeps each control in a protected field for subclasses to fill and
 * read. initOperationButtonsPanel must run before configureOperationButtonConnections, whose OK
 * handler closes the window only when the subclass's acceptChanges succeeds.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.StandingsType;

@SuppressWarnings("serial")
public abstract class WorkingSetSettingsEditorWindow extends RSTDialogWindow {

    /**
     * Panel heights passed as the last installComponent argument, for the identification panel and
     * the settings panel.
     */
    protected static float RACE_SERIES_ID_PANEL_HEIGHT_TWIPS = 830.0F;
    protected final static float RACE_SERIES_SETTINGS_PANEL_HEIGHT_TWIPS = 2940.0F;
    
    protected JLabel raceSeriesNameLabel;
    protected JTextField raceSeriesNameField;
    protected JLabel workingSetDirectoryLabel;
    protected JTextField workingSetDirectoryNameField;

    protected JLabel seriesTypeLabel;
    protected JComboBox<StandingsType> seriesTypeComboBox;

    protected JLabel organizerLabel;
    protected JComboBox<RaceOrganization> organizerComboBox;
    
    protected JLabel seasonYearLabel;
    protected JTextField seasonYearField;

    protected JLabel courseArrangementLabel;
    protected JComboBox<CourseArrangement> courseArrangementComboBox;
    
    protected JLabel raceClassesLabel;
    protected JComboBox<RaceClassType> raceClassesComboBox;

    protected JLabel worldCupPointsLabel;
    protected JComboBox<RaceClassType> worldCupPointsComboBox;
    
    protected OKCancelButtonsPanel operationButtonsPanel;
    
    /**
     * Table from property name to form item, of the same shape that constructPropertyValueItemMap
     * returns.
     */
    protected Map<String, Object> propertyValueItemMap;


    public WorkingSetSettingsEditorWindow() {
    }
    
    public WorkingSetSettingsEditorWindow(Dialog owner) {
        super(owner);
    }
    

    public WorkingSetSettingsEditorWindow(Frame owner) {
        super(owner);
    }


    @Override
    protected void initContentPanel() {
        super.initContentPanel();
        
        // The parent's setup runs first, and then the framer's layout manager replaces
        // contentPanel's layout, so that later installComponent calls into contentPanel are laid
        // out by it.
        contentPanel.setLayout(FramerFactory.current.newLayoutManager());
    }

    
    /**
     * Subclass hook that must create and place the name label and field in containerPanel at
     * itemTopOffset, with values starting at leftOffsetValueCol, and return the height the row
     * used; it must assign raceSeriesNameField, because the caller sets its tooltip right after
     * the call.
     */
    protected abstract float initRacerSeriesNameItems(JPanel containerPanel, float itemTopOffset, float leftOffsetValueCol);
    
    /**
     * Same contract as the name hook, but it must assign workingSetDirectoryNameField, which the
     * caller uses right after the call.
     */
    protected abstract float initRaceSeriesDirectoryItems(JPanel containerPanel, float itemTopOffset, float leftOffsetValueCol);


    /**
     * Builds the untitled top panel at offset (0, 0) in contentPanel. Rows stack by adding each
     * hook's returned height to itemTopOffset: if the name row returns 415, the directory row
     * starts at 415.
     */
    protected JPanel initRaceSeriesIdentificationPanel(float leftOffsetValueCol) {
        float itemTopOffset = 0.0F;
        
        JPanel raceSeriesIdPanel = new JPanel(); {
            FramerFactory.current.installComponent(
                raceSeriesIdPanel, contentPanel, 1, 168, 0.0F, 0.0F, 0.0F, RACE_SERIES_ID_PANEL_HEIGHT_TWIPS);
            raceSeriesIdPanel.setLayout(FramerFactory.current.newLayoutManager());
            
            float dyLine = initRacerSeriesNameItems(raceSeriesIdPanel, itemTopOffset, leftOffsetValueCol);
            // The tooltip is set here after the hook, so if the hook left raceSeriesNameField null
            // this line throws NullPointerException.
            raceSeriesNameField.setToolTipText("Descriptive name of the race series");
            
            itemTopOffset += dyLine;
            dyLine = initRaceSeriesDirectoryItems(raceSeriesIdPanel, itemTopOffset, leftOffsetValueCol);
            workingSetDirectoryNameField.setToolTipText("Directory in which the race series scoring data is stored");
        }

        return raceSeriesIdPanel;
    }
    

    /**
     * Builds the titled settings panel at the given offsets with six label/value rows. Labels sit
     * at x 0 and controls at leftOffsetValueCol. The running itemTopOffset gives row tops of 0,
     * 445, 890, 1305, 1750 and 2165 for organizer, series type, season, classes, scoring and
     * courses, so inserting a row means shifting every later increment and possibly the panel
     * height.
     */
    protected JPanel initRaceSeriesSettingsPanel(float leftOffset, float topOffset, float leftOffsetValueCol) {
        float itemTopOffset = 0.0F;
        
        JPanel raceSeriesSettingsPanel = new JPanel(); {
            raceSeriesSettingsPanel.setBorder(BorderFactory.createTitledBorder("Race Series Settings"));
            FramerFactory.current.installComponent(
                    raceSeriesSettingsPanel, contentPanel, 1, 168, leftOffset, topOffset, 0.0F, RACE_SERIES_SETTINGS_PANEL_HEIGHT_TWIPS);
            raceSeriesSettingsPanel.setLayout(FramerFactory.current.newLayoutManager());
            
            organizerLabel = new JLabel(); {
                organizerLabel.setText("Organizer");
                FramerFactory.current.installComponent(organizerLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, 0.0F, 945.0F, 315.0F);
            }
            // Combo boxes are created empty and nothing in this class adds items, so subclasses
            // must populate them.
            organizerComboBox = new JComboBox<RaceOrganization>(); {
                organizerComboBox.setToolTipText("Organization which runs this race series");
                FramerFactory.current.installComponent(organizerComboBox, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, 0.0F, 2760.0F, 345.0F);
            }
            itemTopOffset += 445.0F;
            
            seriesTypeLabel = new JLabel(); {
                seriesTypeLabel.setText("Series type");
                FramerFactory.current.installComponent(seriesTypeLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, itemTopOffset, 1020.0F, 315.0F);
            }
            seriesTypeComboBox = new JComboBox<StandingsType>(); {
                // Items in this box are shown through the renderer that myToolServices installs,
                // not through the combo box's default rendering.
                myToolServices().installConstantNameRenderer(seriesTypeComboBox);
                seriesTypeComboBox.setToolTipText("Standard race series or season scoring series");
                FramerFactory.current.installComponent(seriesTypeComboBox, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, itemTopOffset, 2760.0F, 345.0F);
            }
            itemTopOffset += 445.0F;

            seasonYearLabel = new JLabel(); {
                seasonYearLabel.setText("Season");
                FramerFactory.current.installComponent(seasonYearLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, itemTopOffset, 990.0F, 315.0F);
            }
            seasonYearField = new JTextField(); {
                seasonYearField.setColumns(10);
                seasonYearField.setToolTipText("Season in which this race series occurred (end year)");
                FramerFactory.current.installComponent(seasonYearField, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, itemTopOffset, 3600.0F, 315.0F);
            }
            itemTopOffset += 415.0F;
            
            raceClassesLabel = new JLabel(); {
                raceClassesLabel.setText("Classes");
                FramerFactory.current.installComponent(raceClassesLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, itemTopOffset, 855.0F, 315.0F);
            }
            raceClassesComboBox = new JComboBox<RaceClassType>(); {
                myToolServices().installRaceClassTypeRenderer(raceClassesComboBox);
                raceClassesComboBox.setToolTipText("Age class groups ordinarily used for races in this series");
                FramerFactory.current.installComponent(raceClassesComboBox, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, itemTopOffset, 1185.0F, 345.0F);
            }
            itemTopOffset += 445.0F;
            
            worldCupPointsLabel = new JLabel(); {
                worldCupPointsLabel.setText("Scoring");
                FramerFactory.current.installComponent(worldCupPointsLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, itemTopOffset, 1020.0F, 315.0F);
            }
            worldCupPointsComboBox = new JComboBox<RaceClassType>(); {
                myToolServices().installWorldCupPointsRenderer(worldCupPointsComboBox);
                worldCupPointsComboBox.setToolTipText("World Cup points scoring for this series");
                FramerFactory.current.installComponent(worldCupPointsComboBox, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, itemTopOffset, 1185.0F, 345.0F);
            }
            itemTopOffset += 415.0F;

            courseArrangementLabel = new JLabel(); {
                courseArrangementLabel.setText("Courses");
                FramerFactory.current.installComponent(courseArrangementLabel, raceSeriesSettingsPanel, 1, 136, 0.0F, itemTopOffset, 870.0F, 315.0F);
            }
            courseArrangementComboBox = new JComboBox<CourseArrangement>(); {
                myToolServices().installConstantNameRenderer(courseArrangementComboBox);
                courseArrangementComboBox.setToolTipText("Arrangement of courses ordinarily used for races in this series");
                FramerFactory.current.installComponent(courseArrangementComboBox, raceSeriesSettingsPanel, 1, 168, leftOffsetValueCol, itemTopOffset, 1020.0F, 345.0F);
            }
        }

        return raceSeriesSettingsPanel;
    }
    
    
    /**
     * Must run before configureOperationButtonConnections, which uses operationButtonsPanel. The
     * panel is placed by its own bottomCenterFramingSpec, not by explicit offsets.
     */
    protected void initOperationButtonsPanel() {
        operationButtonsPanel = new OKCancelButtonsPanel(); {
            operationButtonsPanel.setName("operationButtonsPanel");
            FramerFactory.current.installComponent(operationButtonsPanel, contentPanel, operationButtonsPanel.bottomCenterFramingSpec());
        }
    }
    
    
    /**
     * Each call returns a new HashMap filled by registerPropertyValueItems, so without an override
     * the table is empty.
     */
    protected Map<String, Object> constructPropertyValueItemMap() {
        Map<String, Object> mappingTable = new HashMap<String, Object>();
        registerPropertyValueItems(mappingTable);
        return mappingTable;
    }


    protected void registerPropertyValueItems(Map<String, Object> mappingTable) {
        // hook for subclass
    }
    
    
    protected void configureOperationButtonConnections() {
        operationButtonsPanel.okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // When acceptChanges returns false the window stays open and the user's edits
                // remain for correction.
                boolean ok = acceptChanges();
                if ( ok ) {
                    requestCloseWindow();
                }
            }
        });
        operationButtonsPanel.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Cancel closes without calling acceptChanges, so field values are not saved.
                requestCloseWindow();
            }
        });
    }
    
    
    /**
     * Called when saving window field values to their corresponding model objects.
     * @return true iff saving was successful.
     */
    protected abstract boolean acceptChanges();
}
