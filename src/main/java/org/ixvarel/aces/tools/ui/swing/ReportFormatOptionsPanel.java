package org.ixvarel.aces.tools.ui.swing;

import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

/**
 * Widget showing list of report format option choices.
 */
public class ReportFormatOptionsPanel
extends RSTPanel
{

    // --------------------------------------------------------------------
    // public class constants
    // --------------------------------------------------------------------

    /**
     * The initial preferred width, in twips.
     */
    public static final float DEFAULT_WIDTH_TWIPS = 1800.0f;

    /**
     * The initial preferred height, in twips.
     */
    public static final float DEFAULT_HEIGHT_TWIPS = 1500.0f;

    // --------------------------------------------------------------------
    // public instance attributes
    // --------------------------------------------------------------------

    /**
     * The checkbox used to determine if HTML-formatted reports should be generated.
     */
    public JCheckBox generateHTMLReportsCheckBox;

    /**
     * The checkbox used to determine if unadorned text reports should be generated.
     */
    public JCheckBox generateTextReportsCheckBox;

    /**
     * The checkbox used to determine if reports formatted for printing should be generated.
     */
    public JCheckBox generatePrintReportsCheckBox;

    // --------------------------------------------------------------------
    // initialization
    // --------------------------------------------------------------------

    /**
     * Basic constructor.
     */
    public ReportFormatOptionsPanel()
    {
        super();
        // init is public and runs from the constructor, so an override of it runs before the
        // subclass's field initializers.
        init();
    } // ReportFormatOptionsPanel

    /** Basic init. */
    public void init()
    {
        initSelf();
        // do control children
        initChildComponents();
    } // init

    /** Basic init. */
    public void initSelf()
    {
        setName("reportFormatOptionsPanel");
        // put a titled border around this panel
        setBorder(
            BorderFactory.createTitledBorder(
                "Report Formats"
            )
        );
        // use the default layout manager
        setLayout(
            FramerFactory.current.newLayoutManager()
        );
    } // initSelf

    /** Basic init. */
    public void initChildComponents()
    {
        // HTML Format Reports option Check Box
        generateHTMLReportsCheckBox = new JCheckBox();
        generateHTMLReportsCheckBox.setName(
            "generateHTMLReportsCheckBox"
        );
        generateHTMLReportsCheckBox.setText(
            "HTML format"
        );
        // The boxes stack at one left inset of 75, and each top inset clears the previous box's
        // 315 height (15 + 315 = 330 < 360, 360 + 315 = 675 < 735). The last box ends at 1050,
        // inside DEFAULT_HEIGHT_TWIPS of 1500.
        FramerFactory.current.installComponent(
            generateHTMLReportsCheckBox,
            this,
            1,
            136,
            75.0f, // left inset
            15.0f, // top inset
            1485.0f,
            315.0f
        );

        // Text Format Reports option Check Box
        generateTextReportsCheckBox = new JCheckBox();
        generateTextReportsCheckBox.setName(
            "generateTextReportsCheckBox"
        );
        generateTextReportsCheckBox.setText(
            "simple text"
        );
        FramerFactory.current.installComponent(
            generateTextReportsCheckBox,
            this,
            1,
            136,
            75.0f, // same left inset as other check box
            360.0f,
            1335.0f,
            315.0f
        );

        // Print Format Reports option Check Box
        generatePrintReportsCheckBox = new JCheckBox();
        generatePrintReportsCheckBox.setName(
            "generatePrintReportsCheckBox"
        );
        generatePrintReportsCheckBox.setText(
            "print format"
        );
        FramerFactory.current.installComponent(
            generatePrintReportsCheckBox,
            this,
            1,
            136,
            75.0f, // same left inset as other check box
            735.0f,
            1335.0f,
            315.0f
        );
    } // initChildComponents

    // --------------------------------------------------------------------
    // querying
    // --------------------------------------------------------------------

    /**
     * Determine which, if any, of the report format options are
     * checked.
     *
     * @return True if one or more of the report format options is
     * requested; false otherwise.
     */
    public boolean hasFormatsChecked()
    {
        // The boxes are independent and any combination counts. The result is false only when none
        // of the three is checked.
        return ((generateHTMLReportsCheckBox.isSelected()) ||
                (generateTextReportsCheckBox.isSelected()) ||
                (generatePrintReportsCheckBox.isSelected()));
    } // hasFormatsChecked

} // ReportFormatOptionsPanel
