package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.tools.ui.RacerListTableHolder;

/**
 * Panel for RacerListEditor.
 */
public class RacerListPanel
extends RSTPanel
{

    // --------------------------------------------------------------------
    // protected instance attributes
    // --------------------------------------------------------------------

    /**
     * The Racer List used to populate the list.
     */
    protected RacerListTableHolder racerListHolder;

    /**
     * The list box that shows the data.
     */
    protected JTable racerListTable;

    /**
     * The Scroll Pane containing the list pane.
     */
    protected JScrollPane racerListScrollPane;

    /**
     * The "Sort by" Label component.
     */
    protected JLabel sortByLabel;

    /**
     * The panel containing the sort order radio buttons.
     */
    protected JPanel sortOrderButtonGroupPanel;

    /**
     * The button group containing the items that specify the sort order.
     */
    protected ButtonGroup sortOrderButtonGroup;

    /**
     * The sorted by name option button component.
     */
    protected JRadioButton sortByNameRadioButton;

    /**
     * The sorted by bib option button component.
     */
    protected JRadioButton sortByBibRadioButton;

    /**
     * The sorted by age option button component.
     */
    protected JRadioButton sortByAgeRadioButton;

    /**
     * The sorted by class option button component.
     */
    protected JRadioButton sortByClassRadioButton;

    /**
     * The Find button.
     */
    protected JButton findButton;

    /**
     * The Find Racer argument field.
     */
    protected JTextField findArgItem;

    /**
     * The Racer to find argument instructions label.
     */
    protected JLabel findArgInstructionsText;

    // --------------------------------------------------------------------
    // initialization
    // --------------------------------------------------------------------

    /**
     * Basic constructor.
     */
    public RacerListPanel()
    {
        super();
        // init runs from the constructor, so a subclass override of it runs before that subclass's
        // own field initializers. racerListHolder is still null at this point and is set only by
        // setRacerListHolder.
        init();
    } // RacerListPanel

    /** Basic init. */
    protected void init()
    {
        // basic panel init
        initSelf();
        // init children
        initChildComponents();
    } // init

    /** Basic init. */
    protected void initSelf()
    {
        setName("racerListPanel");
        // use the default layout manager
        setLayout(
            FramerFactory.current.newLayoutManager()
        );
    } // initSelf

    /**
     * Basic init.
     */
    protected void initChildComponents()
    {
        // Racer List
        initRacerListItems();
        // Sort
        initSortItems();
        // Find
        initFindItems();
    } // initChildComponents

    /** Initialize the Racer List component. */
    protected void initRacerListItems()
    {
        racerListScrollPane = new JScrollPane();
        FramerFactory.current.installComponent(
            racerListScrollPane,
            this,
            1,
            170,
            0.0f, // no left inset
            0.0f, // no top inset
            0.0f, // no right inset
            960.0f // bottom inset
        );
        racerListTable  = new JTable();
        racerListTable.setName(
            "racerListTable"
        );
        // The table sits in the scroll pane's viewport, which is what lets scrollRowIntoView bring
        // a row into sight.
        racerListScrollPane.setViewportView(racerListTable);
    } // initRacerListItems

    /** Initialize the Sort By radio buttons. */
    protected void initSortItems()
    {
        // --- SORT BY ---
        sortByLabel = new JLabel();
        sortByLabel.setName(
            "sortByLabel"
        );
        sortByLabel.setText(
            "Sort by:"
        );
        FramerFactory.current.installComponent(
            sortByLabel,
            this,
            1,
            130,
            0.0f, // no left inset
            315.0f, // top inset
            705.0f,
            510.0f
        );

        // panel holding the sort order radio buttons
        sortOrderButtonGroupPanel = new JPanel();
        sortOrderButtonGroupPanel.setName(
            "sortOrderButtonGroupPanel"
        );
        FramerFactory.current.installComponent(
            sortOrderButtonGroupPanel,
            this,
            1,
            130,
            915.0f,
            480.0f,
            3270.0f,
            435.0f
        );
        sortOrderButtonGroupPanel.setLayout(
            FramerFactory.current.newLayoutManager()
        );

        // and the Button Group making the radio buttons mutually exclusive
        sortOrderButtonGroup =
            new ButtonGroup();

        // layout option used for the radio buttons
        int LEFT_INSET_PROPOPTIONAL_TOP_FIXED_EXTENT = 132;

        // sorted by name button
        sortByNameRadioButton = new JRadioButton();
        sortByNameRadioButton.setName(
            "sortByNameRadioButton"
        );
        sortByNameRadioButton.setText(
            "name"
        );
        FramerFactory.current.installComponent(
            sortByNameRadioButton,
            sortOrderButtonGroupPanel,
            1,
            LEFT_INSET_PROPOPTIONAL_TOP_FIXED_EXTENT,
            0.0f, // left inset right after group panel's left inset
            0.5f,
            855.0f,
            315.0f
        );
        // register with the button group
        sortOrderButtonGroup.add(
            sortByNameRadioButton
        );

        // sorted by bib button
        sortByBibRadioButton = new JRadioButton();
        sortByBibRadioButton.setName(
            "sortByBibRadioButton"
        );
        sortByBibRadioButton.setText(
            "bib"
        );
        // Left insets step 0, 945, 1650, 2400, and each one is larger than the previous inset plus
        // that button's third value (0 + 855 = 855 < 945, 945 + 630 = 1575 < 1650). Keep that true
        // when changing labels or values, so the buttons do not overlap.
        FramerFactory.current.installComponent(
            sortByBibRadioButton,
            sortOrderButtonGroupPanel,
            1,
            LEFT_INSET_PROPOPTIONAL_TOP_FIXED_EXTENT,
            945.0f,
            0.5f, // same as the first radio button
            630.0f,
            315.0f
        );
        // register with the button group
        sortOrderButtonGroup.add(
            sortByBibRadioButton
        );

        // sorted by age button
        sortByAgeRadioButton = new JRadioButton();
        sortByAgeRadioButton.setName(
            "sortByAgeRadioButton"
        );
        sortByAgeRadioButton.setText(
            "age"
        );
        FramerFactory.current.installComponent(
            sortByAgeRadioButton,
            sortOrderButtonGroupPanel,
            1,
            LEFT_INSET_PROPOPTIONAL_TOP_FIXED_EXTENT,
            1650.0f,
            0.5f, // same as the first radio button
            690.0f,
            315.0f
        );
        // register with the button group
        sortOrderButtonGroup.add(
            sortByAgeRadioButton
        );

        // sorted by class button
        sortByClassRadioButton = new JRadioButton();
        sortByClassRadioButton.setName(
            "sortByClassRadioButton"
        );
        sortByClassRadioButton.setText(
            "class"
        );
        FramerFactory.current.installComponent(
            sortByClassRadioButton,
            sortOrderButtonGroupPanel,
            1,
            LEFT_INSET_PROPOPTIONAL_TOP_FIXED_EXTENT,
            2400.0f,
            0.5f, // same as the first radio button
            825.0f,
            315.0f
        );
        // register with the button group
        sortOrderButtonGroup.add(
            sortByClassRadioButton
        );

    } // initSortItems

    /** Initialize the Find button, field, and instructions label. */
    protected void initFindItems()
    {
        // Find Button
        findButton = new JButton();
        findButton.setMargin(
            new Insets(
                0, 0, 0, 0
            )
        );
        findButton.setName(
            "findButton"
        );
        findButton.setText(
            "Find"
        );
        FramerFactory.current.installComponent(
            findButton,
            this,
            1,
            130,
            0.0f, // no left inset
            315.0f,
            825.0f,
            0.0f // height to be computed
        );

        // Find Racer field
        findArgItem = new JTextField();
        findArgItem.setName(
            "findArgItem"
        );
        findArgItem.setColumns(
            10
        );
        FramerFactory.current.installComponent(
            findArgItem,
            this,
            1,
            162,
            915.0f,
            315.0f,
            1410.0f,
            0.0f // height to be computed
        );

        // Instructions for entering required info, positioned to side of field
        findArgInstructionsText = new JLabel();
        findArgInstructionsText.setName(
            "findArgInstructionsText"
        );
        findArgInstructionsText.setText(
            "(bib or name)"
        );
        FramerFactory.current.installComponent(
            findArgInstructionsText,
            this,
            1,
            34,
            1260.0f,
            315.0f,
            0.0f,
            0.0f
        );
    } // initFindItems

    // --------------------------------------------------------------------
    // protected instance methods
    // --------------------------------------------------------------------

    /**
     * Binds the window components to the associated RacerListTableHolder.
     */
    protected void initializeWindow()
    {
        // racer list table
        racerListTable.setModel(
            racerListHolder.getDataModel()
        );
        // The table uses the holder's selection model instead of its own, so the table and the
        // holder work on one selection.
        racerListTable.setSelectionModel(
            racerListHolder.getSelectionModel()
        );
        // prevent direct edits in the table
        myToolServices().installNoDirectEditLAF(
            racerListTable
        );
        // configure options - select the button for the current sort order
        int sortOrder = racerListHolder.getSortOrder();
        // The codes 0 to 3 here must match the ones passed to configureSortOrderHandler. If they
        // drift apart, the button shown as selected will not be the sort order in effect.
        switch (sortOrder)
        {
            case 0 :
                sortByNameRadioButton.setSelected(
                    true
                );
                break;
            case 1 :
                sortByBibRadioButton.setSelected(
                    true
                );
                break;
            case 2 :
                sortByAgeRadioButton.setSelected(
                    true
                );
                break;
            case 3 :
                sortByClassRadioButton.setSelected(
                    true
                );
                break;
            // Any other code throws instead of leaving no button selected.
            default: // bad enum value - should never happen
                throw new IllegalArgumentException(
                    "Unknown racer list sort order: "+sortOrder
                );
        }
        // finish connections
        configureConnections();
    } // initializeWindow

    /**
     * Connection to action handlers.
     */
    protected void configureConnections()
    {
        // --- sort order ---
        configureSortOrderHandler(
            sortByNameRadioButton,
            0
        );
        // The buttons were already selected in initializeWindow before these listeners exist, so
        // that initial selection does not call setSortOrder or scroll the table.
        configureSortOrderHandler(
            sortByBibRadioButton,
            1
        );
        configureSortOrderHandler(
            sortByAgeRadioButton,
            2
        );
        configureSortOrderHandler(
            sortByClassRadioButton,
            3
        );

        // --- Find Racer interface ---
        // Find pushbutton
        findButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(
                    ActionEvent event
                )
                {
                    findRacer();
                }
            }
        );

        // and find racer item
        findArgItem.addKeyListener(
            new KeyAdapter()
            {
                public void keyTyped(
                    KeyEvent event
                )
                {
                    // Enter arrives in keyTyped as '\n', so Enter in the field acts like pressing
                    // Find.
                    if (event.getKeyChar() == '\n')
                    {
                        findRacer();

                        // and reset focus so another racer can be found
                        findArgItem.requestFocus();
                    }
                }
            }
        );
    } // configureConnections

    /**
     * Configure the specified Radio Button handler.
     *
     * @param aRadioButton The specific button whose connection is to be configured.
     *
     * @param sortOrder The sort order field value to be changed if this button becomes selected.
     */
    protected void configureSortOrderHandler(
        final JRadioButton aRadioButton,
        final int          sortOrder
    )
    {
        aRadioButton.addItemListener(
            new ItemListener()
            {
                public void itemStateChanged(
                    ItemEvent event
                )
                {
                    // Item events fire on deselection too. Within the button group, a switch
                    // deselects the old button and selects the new one, and only the newly
                    // selected button may set the order.
                    if (aRadioButton.isSelected())
                    {
                        racerListHolder.setSortOrder(
                            sortOrder
                        );
                        // ensure that the sort doesn't move the selected element out of the viewport
                        ensureSelectionIsVisible();
                    }
                }
            }
        );
    } // configureSortOrderHandler

    // --------------------------------------------------------------------
    // public instance methods
    // --------------------------------------------------------------------

    /** Set the Racer List Holder. */
    public void setRacerListHolder(
        RacerListTableHolder racerListHolder
    )
    {
        // set the holder
        this.racerListHolder = racerListHolder;

        // and update the UI
        initializeWindow();
    } // setRacerListHolder

    /** Ensure that the current selection is visible. */
    public void ensureSelectionIsVisible()
    {
        // This uses racerListHolder, so it must not be called before setRacerListHolder.
        myToolServices().scrollRowIntoView(
            racerListHolder.getSelectedIndex(),
            racerListTable
        );
    } // ensureSelectionIsVisible

    /**
     * Register the specified handler for a double click in the racer list table.
     *
     * @param eventHandler The handler to evaluate when a double-click occurs.
     */
    public void registerListDoubleClickedHandler(
        EvaluableAction eventHandler
    )
    {
        myToolServices().registerDoubleClickHandler(
            racerListTable,
            eventHandler
        );
    } // registerListDoubleClickedHandler

    /**
     * Get the racerListTablePane of this window.
     *
     * @return The value of the racerListTablePane of this window.
     */
    public JTable getRacerListTablePane()
    {
        // This returns the table itself, not racerListScrollPane.
        return racerListTable;
    } // getRacerListTablePane

    /**
     * Find a specific racer in the race list.
     * Found racer will be highlighted in the table, and made visible.
     * Failure message is reported to user.
     */
    protected void findRacer()
    {
        // Get the find argument
        String findArg = findArgItem.getText();
        // If none specified, report
        if ( (findArg == null) || ( (findArg = findArg.trim()).length() == 0))
        {
            // The check trims findArg and assigns the result back, so the call below always
            // receives a non-empty string with no surrounding blanks. For example, "  42 " becomes
            // "42".
            MessageDialog.displayMessage(
                "No Find Value Specified",
                "Please enter the bib number or the first few letters of" +
                " the last name of the racer you want to find.",
                this // running window as parent
            );
            return;
        }

        // find the racer matching the trimmed argument
        findRacer(
            findArg
        );
    } // findRacer

    /**
     * Register the specified Action handler for a double click in the racer list table.
     *
     * @param eventHandler The action to fire on a double-click.
     */
    public void registerListDoubleClickedHandler(
        ActionListener eventHandler
    )
    {
        myToolServices().registerDoubleClickHandler(
            racerListTable,
            eventHandler
        );
    } // registerListDoubleClickedHandler

    /**
     * Register the specified popupmenu to the racer list table.
     *
     * @param aPopupMenu The popup menu for the racer list table.
     */
    public void registerListPopupMenu(
        JPopupMenu aPopupMenu
    )
    {
        myToolServices().registerPanePopupHandler(
            racerListTable,
            aPopupMenu
        );
    } // registerListPopupMenu

    /**
     * Find the specific racer in the race list given by the specified key.
     * Found racer will be highlighted in the table, and made visible.
     * Failure message is reported to user.
     *
     * @param findArg The bib number or the first few letters of the last name of the racer to find.
     */
    protected void findRacer(
        String findArg
    )
    {
        String racerNotFoundMessagePrefix;
        Racer  aRacer;

        // charAt(0) needs a non-empty argument, which the no-argument findRacer guarantees. Any
        // other caller must keep that rule. The test looks at the first character only, so "42"
        // and "4b" both take the bib branch.
        if (Character.isDigit(
            findArg.charAt(0)))
        {
            // assume it's a bib number
            try
            {
                // The prefix is set before parsing so it is assigned whenever the not-found check
                // below is reached. The catch block returns, so that check is never reached
                // without it.
                racerNotFoundMessagePrefix = "No racer with bib number ";
                // "42" looks up bib 42 and "007" looks up bib 7. "4b", or anything beyond the int
                // range such as "99999999999", throws NumberFormatException and shows the warning
                // instead.
                aRacer =
                    racerListHolder.getRacerList().findBib(
                        Integer.parseInt(
                            findArg
                        )
                    );
            }
            catch (NumberFormatException ex)
            {
                MessageDialog.displayWarning(
                    "Invalid Bib Number",
                    "Please enter a racer bib number which is a positive integer value.",
                    this
                );
                // and leave because we can't search any further
                return;
            }
        }
        else
        {
            // it's likely a name
            racerNotFoundMessagePrefix = "No racer whose last name starts with ";
            // Passing false asks for a prefix match, so "Smi" is looked up as a last name starting
            // with "Smi".
            aRacer = racerListHolder.getRacerList().findLastName(findArg, false /* not an exact match */);
        }

        // if no racer found, simply report that back to user
        if (aRacer == null)
        {
            // For example: "No racer with bib number 42 was found."
            MessageDialog.displayMessage(
                "Not Found",
                racerNotFoundMessagePrefix+findArg+" was found.",
                this // running window as parent
            );
            return;
        }

        // otherwise, select the found elt
        int foundIndex = racerListHolder.indexOf(
            aRacer
        );
        // not in the table, nothing to select
        if (foundIndex < 0)
        {
            return;
        }

        // The selection goes through the holder, which shares its selection model with the table.
        racerListHolder.selectIndex(
            foundIndex
        );

        // and ensure that item is visible
        myToolServices().scrollRowIntoView(
            foundIndex,
            racerListTable
        );
    }

} // RacerListPanel
