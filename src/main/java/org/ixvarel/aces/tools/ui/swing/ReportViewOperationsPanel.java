package org.ixvarel.aces.tools.ui.swing;

import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * Widget showing list of report operations (view reports by report format).
 */
public class ReportViewOperationsPanel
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
    public static final float DEFAULT_HEIGHT_TWIPS = 1700.0f;

    // --------------------------------------------------------------------
    // public instance attributes
    // --------------------------------------------------------------------

    /**
     * View Reports buttons.
     */
    public JButton viewHTMLReportsButton;

    /**
     * This class attaches no listeners to any of the four buttons. They are public so that the
     * code owning the panel can reach them.
     */
    public JButton viewTextReportsButton;

    public JButton viewPdfReportsButton;

    public JButton viewReportsButton;

    // --------------------------------------------------------------------
    // initialization
    // --------------------------------------------------------------------

    /**
     * Basic constructor.
     */
    public ReportViewOperationsPanel()
    {
        super();
        init();
    }

    /** Basic init. */
    public void init()
    {
        initSelf();
        // do control children
        initChildComponents();
    }

    /** Basic init. */
    public void initSelf()
    {
        setName("reportViewOperationsPanel");
        // use the default layout manager
        setLayout(
            FramerFactory.current.newLayoutManager()
        );
    }

    /** Basic init. */
    public void initChildComponents()
    {
        // View HTML Reports button
        viewHTMLReportsButton = new JButton();
        viewHTMLReportsButton.setName(
            "viewHTMLReportsButton"
        );
        viewHTMLReportsButton.setText(
            "View HTML Reports"
        );
        // Zero margins leave the full width for labels such as "View HTML Reports" instead of the
        // default padding.
        viewHTMLReportsButton.setMargin(
            new Insets(
                0, 0, 0, 0
            )
        );
        // Every button uses 1800, the same value as DEFAULT_WIDTH_TWIPS, with height 315. If the
        // panel width changes, these four values must change with it.
        FramerFactory.current.installComponent(
            viewHTMLReportsButton,
            this,
            1,
            136,
            0.0f, // no left inset
            0.0f, // no top inset
            1800.0f,
            315.0f
        );

        // View Text Reports button
        viewTextReportsButton = new JButton();
        viewTextReportsButton.setName(
            "viewTextReportsButton"
        );
        viewTextReportsButton.setText(
            "View Text Reports"
        );
        viewTextReportsButton.setMargin(
            new Insets(
                0, 0, 0, 0
            )
        );
        FramerFactory.current.installComponent(
            viewTextReportsButton,
            this,
            1,
            136,
            0.0f, // no left inset
            480.0f, // separated from other button
            1800.0f,
            315.0f
        );

        // View PDF Reports button
        viewPdfReportsButton = new JButton();
        viewPdfReportsButton.setName(
            "viewPdfReportsButton"
        );
        viewPdfReportsButton.setText(
            "View PDF Reports"
        );
        viewPdfReportsButton.setMargin(
            new Insets(
                0, 0, 0, 0
            )
        );
        FramerFactory.current.installComponent(
            viewPdfReportsButton,
            this,
            1,
            136,
            0.0f, // no left inset
            900.0f, // separated from other button
            1800.0f,
            315.0f
        );

        // View Reports button
        viewReportsButton = new JButton();
        viewReportsButton.setName(
            "viewReportsButton"
        );
        viewReportsButton.setText(
            "View Reports..."
        );
        viewReportsButton.setMargin(
            new Insets(
                0, 0, 0, 0
            )
        );
        // Top insets 0, 480, 900 and 1350 leave a gap between each pair of 315-high buttons. The
        // last one ends at 1350 + 315 = 1665, inside DEFAULT_HEIGHT_TWIPS of 1700.
        FramerFactory.current.installComponent(
            viewReportsButton,
            this,
            1,
            136,
            0.0f, // no left inset
            1350.0f, // separated from other button
            1800.0f,
            315.0f
        );
    } // initChildComponents

} // ReportViewOperationsPanel
