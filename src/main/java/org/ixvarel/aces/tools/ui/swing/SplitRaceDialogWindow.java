package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.lang.ConstantValueWithDescription;
import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.SwingPatches;
import com.valrono.mv.swing.ConfigurableListCellRenderer;
import com.valrono.mv.swing.ValueRenderer;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.ixvarel.aces.tools.ui.SplitRaceDialog;

/**
 * Dialog for splitting a race. It shows the race, lets the user pick a split category and the
 * elements to include, and accepts only when at least one element is selected.
 */
public class SplitRaceDialogWindow extends RSTDialogWindow
{
    public static final float DEFAULT_WIDTH_TWIPS = 8000.0F;
    public static final float DEFAULT_HEIGHT_TWIPS = 6000.0F;

    /**
     * One renderer instance is shared by every dialog. It shows the description of a
     * ConstantValueWithDescription and the string form of any other value.
     */
    protected static final ConfigurableListCellRenderer SPLIT_CATEGORY_RENDERER = new ConfigurableListCellRenderer(new ValueRenderer()
    {
        public String toDisplayString(Object value)
        {
            if (value instanceof ConstantValueWithDescription)
            {
                return ((ConstantValueWithDescription) value).description;
            }
            // A null list value throws NullPointerException here.
            return value.toString();
        }
    });

    /** Shows the specification of the race to be split. */
    protected RaceSpecificationPanel raceSpecificationPanel;

    /** Allows the user to choose a category for splitting the race. */
    protected JComboBox<String> splitCategoryComboBox;

    /** Scroll pane holding the list of split elements. */
    protected JScrollPane splitCategoriesScrollPane;

    /** List allowing the user to select the elements to include in the split race. */
    protected JList<String> splitCategoriesListItem;

    /** Panel holding the OK and Cancel buttons. */
    protected OKCancelButtonsPanel operationButtonsPanel;

    /**
     * Construct a SplitRace window with no owning object.
     */
    public SplitRaceDialogWindow()
    {
        super();
    }

    /**
     * Construct a SplitRace window with the specified owner.
     *
     * @param owningDialog  the Dialog to be parent of this dialog.
     */
    public SplitRaceDialogWindow(Dialog owningDialog)
    {
        super(owningDialog);
    }

    /**
     * Construct a SplitRace window with the specified owner.
     *
     * @param owningFrame   the Frame that is to be parent of this dialog.
     */
    public SplitRaceDialogWindow(Frame owningFrame)
    {
        super(owningFrame);
    }

    /**
     * Initialize the window, setting its title and default size.
     */
    @Override
    protected void initMainWindow()
    {
        super.initMainWindow();

        setTitle("Split Race");
        // Sizing runs after super.initMainWindow. The method is public so the default size can be
        // re-applied later.
        setDefaultWindowSize();
    }

    /**
     * Initialize the content panel with a framer layout manager.
     */
    @Override
    protected void initContentPanel()
    {
        super.initContentPanel();
        contentPanel.setLayout(FramerFactory.current.newLayoutManager());
    }

    /**
     * Initialize all child components shown in the main window.
     */
    @Override
    protected void initChildComponents()
    {
        initRaceSpecificationPanel();
        initSplitSpecificationPanel();
        initOperationButtonsPanel();
    }

    /**
     * Initialize the panel showing the specification of the race to be split.
     */
    protected void initRaceSpecificationPanel()
    {
        raceSpecificationPanel = new RaceSpecificationPanel();
        FramerFactory.current.installComponent(
            raceSpecificationPanel,
            contentPanel,
            1,
            168,
            0.0F, 0.0F, 0.0F, 2900.0F);
        // Setting the minimum equal to the preferred size keeps the layout from shrinking the
        // panel below 1040 by 964.
        raceSpecificationPanel.setMinimumSize(new Dimension(1040, 964));
        raceSpecificationPanel.setPreferredSize(new Dimension(1040, 964));
    }

    /**
     * Initialize the panel containing controls for specifying the
     * split criteria for the source race.
     */
    protected void initSplitSpecificationPanel()
    {
        JPanel splitSpecsPanel = new JPanel();
        splitSpecsPanel.setBorder(BorderFactory.createTitledBorder("Split Criteria"));
        // The criteria panel starts at 3000, just below the race panel's 2900 height, leaving a
        // 100 gap.
        FramerFactory.current.installComponent(
            splitSpecsPanel,
            contentPanel,
            1,
            170,
            0.0F, 3000.0F,
            0.0F, 510.0F);
        splitSpecsPanel.setLayout(FramerFactory.current.newLayoutManager());

        // Split Category selection
        splitCategoryComboBox = new JComboBox<String>();
        FramerFactory.current.installComponent(
            splitCategoryComboBox,
            splitSpecsPanel,
            1,
            136,
            0.0F, 0.0F, 2000.0F,
            315.0F);

        // List of split elements corresponding to the chosen category.
        splitCategoriesScrollPane = new JScrollPane();
        // The list starts at 400, below the 315-high combo box with an 85 gap.
        FramerFactory.current.installComponent(
            splitCategoriesScrollPane,
            splitSpecsPanel,
            1,
            170,
            0.0F, 400.0F, 2000.0F, 0.0F);
        splitCategoriesListItem = new JList<String>();
        // The list is typed for String, but the renderer also handles ConstantValueWithDescription
        // values.
        splitCategoriesListItem.setCellRenderer(SPLIT_CATEGORY_RENDERER);
        splitCategoriesScrollPane.setViewportView(splitCategoriesListItem);
    }

    /**
     * Initialize the panel containing controls for performing standard operations
     * (OK and CANCEL).
     */
    protected void initOperationButtonsPanel()
    {
        operationButtonsPanel = new OKCancelButtonsPanel();
        operationButtonsPanel.setName("operationButtonsPanel");
        FramerFactory.current.installComponent(operationButtonsPanel, contentPanel, operationButtonsPanel.bottomCenterFramingSpec());
    }

    /**
     * Update the window sizing to the dialog's default size.
     */
    public void setDefaultWindowSize()
    {
        FramerFactory.current.setWindowSize(this,
            1,
            136,
            1050.0F,
            990.0F,
            DEFAULT_WIDTH_TWIPS,
            DEFAULT_HEIGHT_TWIPS);
    }

    /**
     * Obtain the instance of the SplitRace application.
     * @return  the application instance
     */
    protected SplitRaceDialog myApp() { return (SplitRaceDialog) ((Object) getAppModel()); }

    /**
     * Install the app models into the window components and set up the connections.
     */
    protected void initializeWindow()
    {
        // Uses the child components, so it must run after initChildComponents.
        raceSpecificationPanel.setModel(myApp().getRaceSpecificationModel());

        SwingPatches.installComboBoxModel(splitCategoryComboBox, myApp().getSplitCategoryOptionsModel());
        splitCategoriesListItem.setModel(myApp().getSplitCategoriesListHolder().getDataModel());
        // The list uses the holder's own selection model, so the selection state is kept in the
        // app model rather than in the list.
        splitCategoriesListItem.setSelectionModel(myApp().getSplitCategoriesListHolder().getSelectionModel());

        configureConnections();
    }

    /**
     * Set up the event-listener connections between the GUI components and the model.
     */
    protected void configureConnections()
    {
        splitCategoryComboBox.addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    // Fires on each combo selection, so the app is told every time the chosen
                    // split category changes.
                    myApp().selectedSplitOption();
                }
            });

        operationButtonsPanel.okButton.addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    acceptResult();
                }
            });

        operationButtonsPanel.cancelButton.addActionListener(
            new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent event)
                {
                    requestCloseWindow();
                }
            });
    }

    /**
     * Set the result for the dialog.
     */
    protected void acceptResult()
    {
        List<Object> selectedCategories = myApp().getSelectedCategories();
        // With nothing selected, the dialog stays open after the warning.
        if (selectedCategories.size() == 0)
        {
            MessageDialog.displayWarning(
                "No Categories Selected",
                "Please select the elements you wish to include in the split race and try again.",
                dialogWindow);
            return;
        }

        // The result is accepted before closing; Cancel closes without accepting.
        myApp().acceptResult();
        requestCloseWindow();
    }
}
