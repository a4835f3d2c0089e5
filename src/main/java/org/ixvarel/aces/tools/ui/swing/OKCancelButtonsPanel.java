package org.ixvarel.aces.tools.ui.swing;

import com.parcplace.pjava.Framer.PARTSFramer;
import com.parcplace.pjava.Framer.PARTSFramerLayout;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Helper panel for gathering the standard dialog operation buttons used in some
 * panels of ACES gadgets.
 */
public class OKCancelButtonsPanel extends JPanel {

	/**
	 * Both stay null until initContents runs. Dialog windows attach their listeners directly to
	 * them.
	 */
	public JButton okButton;
	public JButton cancelButton;


	/**
	 * Standard width of the panel.
	 */
	public final static float DEFAULT_WIDTH_TWIPS = 1905.0f;

	/**
	 * Standard height of the panel.
	 */
	public final static float DEFAULT_HEIGHT_TWIPS = 405.0f;

	/**
	 * Bottom inset of a component to be positioned so that its top edge is adjacent to a component
	 * above it while leaving enough space to accomodate the standard operation buttons panel.
	 * Convenient for constructing layout factories for the components.
	 */
	public final static float DEFAULT_BOTTOM_INSET_FOR_COMPONENT_ABOVE = 510.0f;


	/**
	 * Creates the standard operation buttons panel.
	 */
	public OKCancelButtonsPanel() {

		// The init methods cast getLayout() to PARTSFramerLayout, so the panel must keep this
		// layout type.
		this(new PARTSFramerLayout());
	}


	private OKCancelButtonsPanel(LayoutManager layoutMgr) {

		super(layoutMgr);
		// This runs from the constructor, so subclass overrides of the init methods run before the
		// subclass's own field initializers.
		initContents();
	}


	/**
	 * Constructs the standard bottom horizontal center framing specification for the panel
	 * within its parent view. Note that subclasses may override the factory method if they
	 * provide a panel that assumes a different layout within its parent view.
	 * @return newly constructed framing specification for the panel.
	 */
	public PARTSFramer bottomCenterFramingSpec() {
		// Subclasses that place the panel differently override this. The panel keeps its standard
		// 1905 by 405 twip size.
		return new PARTSFramer(1,0.5f,DEFAULT_HEIGHT_TWIPS,DEFAULT_WIDTH_TWIPS,0f,
			66);
	}


	protected void initContents() {

		initOkButton();
		initCancelButton();
		return;
	}


	/**
	 * Initializes the "Cancel" button.
	 */
	protected void initCancelButton() {

		//Initialize the Cancel button

		JButton button = new JButton();
		button.setMargin(new Insets(0,0,0,0));
		button.setName("cancelButton");
		button.setText("Cancel");

		//Frame the Cancel button with respect to its parent's bounds

		PARTSFramer buttonFramer = new PARTSFramer(1,885.0f,315.0f,0f,0f,34);
		((PARTSFramerLayout)getLayout()).setFramer(button,buttonFramer);

		//Add the button to its container

		add(button);
		cancelButton = button;

		return;
	}


	/**
	 * Initializes the "Ok" button.
	 */
	protected void initOkButton() {

		//Initialize the Ok button

		JButton button = new JButton();
		button.setName("okButton");
		button.setText("OK");
		button.setMargin(new Insets(0,0,0,0));

		//Frame the OK button with respect to its parent's bounds

		PARTSFramer buttonFramer = new PARTSFramer(1,0f,315.0f,825f,0f,130);
		((PARTSFramerLayout)getLayout()).setFramer(button,buttonFramer);

		//Add the button to its container

		add(button);
		okButton = button;

		return;
	}

}
