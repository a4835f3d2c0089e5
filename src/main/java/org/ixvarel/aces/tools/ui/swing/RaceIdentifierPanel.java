/*
 * Builds a Swing panel of labelled combo boxes for a race's date (month, day and year inside a
 * titled "Date" sub-panel), location, event type and an editable qualifier, all placed through the
 * layout manager and installComponent of FramerFactory.current. The constructor creates and lays
 * out every control at once, but the boxes hold no data until setModel supplies a
 * RaceIdentifierModel. setModel stores that model and connects each box to the matching sub-model
 * through SwingPatches. It then disables all six boxes when the model says identification may not
 * be edited. Nothing in this class ever calls setEnabled(true) on them.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.SwingPatches;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.tools.ui.RaceIdentifierModel;

/**
 * This class presents the UI required for editing RaceEvent key information, such as the event type, date, location
 * and qualifier. It is provided in a form where it can be readily included in other window UIs.
 *
 */
public class RaceIdentifierPanel extends RSTPanel
{
    public static final float DEFAULT_HEIGHT_TWIPS = 2130.0F;

    /**
     * Null from construction until setModel is called; initializeWindow dereferences it without a
     * check, so it must only run after a model has been supplied.
     */
    protected RaceIdentifierModel raceModel;

    /**
     * Holds the month, day and year controls, which are installed into this sub-panel instead of
     * into the outer panel, so their placement is relative to it.
     */
    protected JPanel raceDatePanel;
    protected JLabel yearLabel;
    protected JComboBox<String> yearComboBox;
    protected JLabel monthLabel;
    protected JComboBox<String> monthComboBox;
    protected JLabel dayOfMonthLabel;
    protected JComboBox<String> dayOfMonthComboBox;
    protected JLabel raceTypeLabel;
    protected JComboBox<RaceType> raceTypeComboBox;
    protected JLabel qualifierLabel;
    /**
     * A combo box rather than a text field, made editable in initQualifierItems so a qualifier can
     * be typed even when it is not in the model's list.
     */
    protected JComboBox<String> qualifierField;
    protected JLabel raceLocationLabel;
    protected JComboBox<RaceLocation> raceLocationComboBox;

    /**
     * Builds all child components right away, so every component field is non-null by the time a
     * caller reaches setModel.
     */
    public RaceIdentifierPanel()
    {
        super();

        init();
    }


    /**
     * initSelf runs first so this panel already has its layout manager before any child component
     * is installed into it.
     */
    protected void init()
    {
        initSelf();
        initChildComponents();
    }

    protected void initSelf()
    {
        setName("raceIdentifierPanel");
        setLayout( FramerFactory.current.newLayoutManager() );
    }

    /**
     * Each step installs its components directly into this panel, apart from the date controls,
     * which go into raceDatePanel.
     */
    protected void initChildComponents()
    {
        initRaceDatePanel();

        initRaceLocationItems();
        initRaceTypeItems();
        initQualifierItems();
    }

    /**
     * The date sub-panel is installed into this panel first and given its own layout manager
     * before the month, day and year controls are installed into it; that order has to hold for
     * the children to be placed by that manager.
     */
    protected void initRaceDatePanel()
    {
        raceDatePanel = new JPanel();
        raceDatePanel.setName("raceDatePanel");
        raceDatePanel.setBorder
            (
                BorderFactory.createTitledBorder("Date")
            );
        FramerFactory.current.installComponent( raceDatePanel, this, 1, 136,
                                                0.f, 0.f,
                                                6432.f, 840.f);
        raceDatePanel.setLayout( FramerFactory.current.newLayoutManager() );

        monthLabel = new JLabel();
        monthLabel.setName("monthLabel");
        monthLabel.setText("Month:");
        FramerFactory.current.installComponent( monthLabel, raceDatePanel, 1, 130,
                                                30.f, 315.f,
                                                645.f, 135.f);

        monthComboBox = new JComboBox<>();
        monthComboBox.setName("monthComboBox");
        FramerFactory.current.installComponent( monthComboBox, raceDatePanel, 1, 130,
                                                780.f, 348.f,
                                                1416.f, 120.f);

        dayOfMonthLabel = new JLabel();
        dayOfMonthLabel.setName("dayOfMonthLabel");
        dayOfMonthLabel.setText("Day:");
        FramerFactory.current.installComponent( dayOfMonthLabel, raceDatePanel, 1, 130,
                                                2475.f, 315.f,
                                                510.f, 135.f);

        dayOfMonthComboBox = new JComboBox<>();
        dayOfMonthComboBox.setName("dayOfMonthComboBox");
        FramerFactory.current.installComponent( dayOfMonthComboBox, raceDatePanel, 1, 130,
                                                3012.f, 348.f,
                                                960.f, 120.f);

        yearLabel = new JLabel();
        yearLabel.setName("yearLabel");
        yearLabel.setText("Year:");
        FramerFactory.current.installComponent( yearLabel, raceDatePanel, 1, 130,
                                                4212.f, 315.f,
                                                576.f, 132.f);

        yearComboBox = new JComboBox<>();
        yearComboBox.setName("yearComboBox");
        FramerFactory.current.installComponent( yearComboBox, raceDatePanel, 1, 130,
                                                4800.f, 315.f,
                                                1416.f,156.f);
    }

    protected void initQualifierItems()
    {
        qualifierLabel = new JLabel();
        qualifierLabel.setName("qualifierLabel");
        qualifierLabel.setText("Qualifier");
        FramerFactory.current.installComponent( qualifierLabel, this, 1, 136,
                                                2475.0F, 1416.f,
                                                768.f, 315.f);

        // The editable flag is set before installation and before any model is attached, so typed
        // entries are allowed as soon as setModel connects the qualifier model.
        qualifierField = new JComboBox<>();
        qualifierField.setName("qualifierField");
        qualifierField.setEditable(true);
        FramerFactory.current.installComponent( qualifierField, this, 1, 168,
                                                3300.f, 1404.f,
                                                72.f, 300.f);
    }

    protected void initRaceTypeItems()
    {
        raceTypeLabel = new JLabel();
        raceTypeLabel.setName("raceTypeLabel");
        raceTypeLabel.setText("Event");
        FramerFactory.current.installComponent( raceTypeLabel, this, 1, 136,
                                                0.f, 1416.f,
                                                708.f, 315.f);

        raceTypeComboBox = new JComboBox<>();
        raceTypeComboBox.setName("raceTypeComboBox");
        // The renderer comes from the tool services and is attached here, before setModel installs
        // the model, so the RaceType items are drawn by it from the first time they are shown.
        myToolServices().installConstantNameRenderer(raceTypeComboBox);
        FramerFactory.current.installComponent( raceTypeComboBox, this, 1, 136,
                                                864.f, 1404.f,
                                                948.f, 300.f);
    }

    protected void initRaceLocationItems()
    {
        raceLocationLabel = new JLabel();
        raceLocationLabel.setName("raceLocationLabel");
        raceLocationLabel.setText("Location");
        FramerFactory.current.installComponent( raceLocationLabel, this, 1, 136,
                                                0.f, 936.f,
                                                852.f, 315.f);

        raceLocationComboBox = new JComboBox<>();
        raceLocationComboBox.setName("raceLocationComboBox");
        // RaceLocation items are drawn by a renderer supplied by the tool services, installed
        // ahead of the data just as for the race type box.
        myToolServices().installRaceLocationRenderer(raceLocationComboBox);
        FramerFactory.current.installComponent( raceLocationComboBox, this, 1, 168,
                                                864.f, 924.f,
                                                72.f, 315.f);
    }

    /**
     * Each call replaces the stored model and installs all six sub-models again. Passing null
     * fails inside initializeWindow with a NullPointerException.
     */
    public void setModel( RaceIdentifierModel raceModel)
    {
        this.raceModel = raceModel;
        initializeWindow();
    }

    protected void initializeWindow()
    {
        // Each box is given the sub-model of the same kind (month, day, year, location, type,
        // qualifier). The box types must match the element types of those sub-models: String for
        // the date and qualifier boxes, RaceType and RaceLocation for the other two.
        SwingPatches.installComboBoxModel(monthComboBox, raceModel.getRaceMonthModel());
        SwingPatches.installComboBoxModel(dayOfMonthComboBox, raceModel.getRaceDayOfMonthModel());
        SwingPatches.installComboBoxModel(yearComboBox, raceModel.getRaceYearModel());
        SwingPatches.installComboBoxModel(raceLocationComboBox, raceModel.getRaceLocationModel());
        SwingPatches.installComboBoxModel(raceTypeComboBox, raceModel.getRaceTypeModel());
        SwingPatches.installComboBoxModel(qualifierField, raceModel.getRaceQualifierModel());

        // When identification is locked, all six boxes are disabled together, so they still show
        // the model's values but cannot be changed. There is no else branch, so boxes disabled by
        // an earlier call stay disabled.
        if( !raceModel.isIdentificationEditable() )
        {
            monthComboBox.setEnabled(false);
            dayOfMonthComboBox.setEnabled(false);
            yearComboBox.setEnabled(false);
            raceLocationComboBox.setEnabled(false);
            raceTypeComboBox.setEnabled(false);
            qualifierField.setEnabled(false);
        }
    }
}
