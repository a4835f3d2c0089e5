package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.SwingServices;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.ParameterType;
import org.ixvarel.aces.racedata.models.PolicySpecification;

/**
 * Provides user interface for an ACES scoring policy parameter specifications. This panel is
 * used to construct the layout of the user interface for collecting a scoring policy's
 * parameters.
 * @see org.ixvarel.aces.racedata.models.ParameterSpecification
 * @see org.ixvarel.aces.racedata.models.PolicySpecification
 */

public class ParameterSpecificationsPanel extends RSTPanel {

	/**
	 * The vertical spacing between lines of parameter specifications.
	 */
	public static final float DY_PARM_SPEC_LINE = Math.max(415.0f, 415.0f);

	/**
	 * These are positions in each row array and must match the element order built in
	 * initChildComponents.
	 */
	protected static final int INDEX_PARM_ITEM_CB = 0;
	protected static final int INDEX_PARM_ITEM_LABEL = 1;
	protected static final int INDEX_PARM_ITEM_TEXT = 2;
	protected static final int INDEX_PARM_ITEM_RO_TEXT = 3;
	protected static final int NUM_PARM_ITEMS = 4;


	protected float leftOffsetTextField;
	/**
	 * Row capacity. A policy with more parameters than this causes an
	 * ArrayIndexOutOfBoundsException in installParameterValues and collectParameterValues.
	 */
	protected int nItems;
	protected JComponent[][] parmSpecItems;


	protected float heightTwips;


	/**
	 * Computes the height of a panel presenting the given number of parameter lines.
	 * @param nItems number of parameter lines.
	 * @return panel height in twips.
	 */
	public static float computePanelHeight(int nItems) {

		// For example, 3 lines give 3 × 415 = 1245 twips, the same value initChildComponents
		// stores in heightTwips.
		return nItems * DY_PARM_SPEC_LINE;
	}


	public ParameterSpecificationsPanel(int nItems,float leftOffsetTextField) {

		this.nItems = nItems;
		this.leftOffsetTextField = leftOffsetTextField;
		init();
	}


	protected void init() {

		initSelf();
		initChildComponents();
	}


	protected void initSelf() {

		setLayout(FramerFactory.current.newLayoutManager());
		setFont(RSTViewBuilder.current.standardLabelFont());
	}


	protected void initChildComponents() {

		float dxItemSeparation = 100.0f;
		// Leaves a 100-twip gap before the text column. For example, an offset of 1410 gives a
		// 1310-twip label.
		float widthLabel = leftOffsetTextField - dxItemSeparation;
		float itemTopOffset = 0.0f;
		parmSpecItems = new JComponent[nItems][];
		for (int i = 0; i < nItems; ++i) {
			JCheckBox parmCB = new JCheckBox();
			JLabel parmLabel = new JLabel();
			JTextField parmText = new JTextField();
			JTextField parmReadonlyText = new JTextField();
			SwingServices.current.applyReadOnlyLookAndFeel(parmReadonlyText);
			// The check box and label overlap, and so do the editable and read-only fields.
			// installParameterValues shows only one of each pair per row.
			FramerFactory.current.installComponent(parmCB,this,1,168,0.0f,itemTopOffset,
				0.0f,315.0f);
			FramerFactory.current.installComponent(parmLabel,this,
				1,136,0.0f,itemTopOffset,widthLabel,315.0f);
			FramerFactory.current.installComponent(parmText,this,
				1,168,leftOffsetTextField,itemTopOffset,dxItemSeparation,
				315.0f);
			FramerFactory.current.installComponent(parmReadonlyText,this,
				1,168,leftOffsetTextField,itemTopOffset,dxItemSeparation,
				315.0f);
			parmSpecItems[i] = new JComponent[]{parmCB,parmLabel,parmText,parmReadonlyText};
			itemTopOffset += DY_PARM_SPEC_LINE;
		}
		heightTwips = itemTopOffset;
	}


	/**
	 * Returns the minimum height of the panel.
	 * @return panel's minimum height.
	 */
	public float getMinHeight() { return heightTwips; }


	/**
	 * Installs the panel specifications for the <code>PolicySpecification</code> specified
	 * as parameter.
	 * @param policySpec scoring policy specifiction whose parameters are to be presented
	 *	by the panel.
	 */
	public void installParameterValues(PolicySpecification policySpec) {

		// Rows beyond nParms are hidden by the second loop, so a panel can be reused for policies
		// with fewer parameters.
		int nParms = policySpec.getNumberOfParameters();
		for (int i = 0; i < nParms; ++i) {
			ParameterSpecification parmSpec = policySpec.getParameterSpecification(i);
			JComponent[] parmItems = parmSpecItems[i];
			if (parmSpec.typeSpec == ParameterType.BOOLEAN) {
				JCheckBox parmCB = (JCheckBox) parmItems[INDEX_PARM_ITEM_CB];
				parmCB.setText(parmSpec.label);
				// For BOOLEAN parameters the value must be a non-null Boolean, or the unboxing
				// cast throws.
				parmCB.setSelected((Boolean)parmSpec.value);
				parmCB.setToolTipText(parmSpec.description);
				parmCB.setVisible(true);
				parmCB.setEnabled(parmSpec.modifiable);
				parmItems[INDEX_PARM_ITEM_LABEL].setVisible(false);
				parmItems[INDEX_PARM_ITEM_TEXT].setVisible(false);
				parmItems[INDEX_PARM_ITEM_RO_TEXT].setVisible(false);
			}
			else {
				JLabel parmLabel = (JLabel) parmItems[INDEX_PARM_ITEM_LABEL];
				// The modifiable flag picks the editable field and hides the read-only one, and
				// the reverse when not modifiable.
				int indexTextField = parmSpec.modifiable ? INDEX_PARM_ITEM_TEXT: INDEX_PARM_ITEM_RO_TEXT;
				int indexAltTextField = parmSpec.modifiable ? INDEX_PARM_ITEM_RO_TEXT: INDEX_PARM_ITEM_TEXT;
				JTextField parmText = (JTextField) parmItems[indexTextField];
				parmLabel.setText(parmSpec.label);
				// The value must be non-null for non-boolean parameters.
				parmText.setText(parmSpec.value.toString());
				parmLabel.setToolTipText(parmSpec.description);
				parmText.setToolTipText(parmSpec.description);
				parmLabel.setVisible(true);
				parmLabel.setEnabled(parmSpec.modifiable);
				parmText.setVisible(true);
				parmItems[INDEX_PARM_ITEM_CB].setVisible(false);
				parmItems[indexAltTextField].setVisible(false);
			}
		}
		for (int i = nParms; i < nItems; ++i) {
			JComponent[] parmItems = parmSpecItems[i];
			for (int j = 0; j < NUM_PARM_ITEMS; ++j) parmItems[j].setVisible(false);
		}
	}


	/**
	 * Collects and returns the parameter values from the panel for the scoring policy
	 * specification specified as parameter. This method updates the <code>PolicySpecification</code>
	 * in place.
	 * @param policySpec scoring policy specification to be updated. This method returns
	 * 	the panel's state in the specification's parameters.
	 * @return <code>true</code> if the panel's state was valid and successfully update the
	 * 	<code>PolicySpecification</code> given as parameter; <code>false</code> otherwise.
	 */
	public boolean collectParameterValues(PolicySpecification policySpec) {

		int nParms = policySpec.getNumberOfParameters();
		// Entries stay null for parameters that are not modifiable, and those parameters keep
		// their current value.
		Object[] values = new Object[nParms];
		for (int i = 0; i < nParms; ++i) {
			ParameterSpecification parmSpec = policySpec.getParameterSpecification(i);
			JComponent[] parmItems = parmSpecItems[i];
			if (parmSpec.modifiable) {
				if (parmSpec.typeSpec == ParameterType.BOOLEAN) {
					JCheckBox parmCB = (JCheckBox) parmItems[INDEX_PARM_ITEM_CB];
					values[i] = parmCB.isSelected();
				}
				else {
					JTextField parmText = (JTextField) parmItems[INDEX_PARM_ITEM_TEXT];
					// Input is trimmed, so whitespace-only text counts as missing, and STRING
					// values are stored trimmed.
					String value = parmText.getText().trim();
					if (value.length() == 0) {
						MessageDialog.displayWarning("Missing Parameter",
							"You need to provide a value for the " + parmSpec.label +
							" parameter.",getMainWindow());
						return false;
					}
					if (parmSpec.typeSpec == ParameterType.STRING)
						values[i] = value;
					else {
						try {
							// Every non-BOOLEAN, non-STRING type is read as an integer. For
							// example, " 12 " becomes 12 and "1.5" is rejected.
							values[i] = Integer.valueOf(value);
						}
						catch (NumberFormatException ex) {
							MessageDialog.displayWarning("Invalid Parameter",
							"You need to provide an integer value for the " + parmSpec.label +
							" parameter.",getMainWindow());
							return false;
						}
					}
				}
			}
		}

		//Make this method's changes effective only if there are no
		//validation errors for any of the parameters.

		for (int i = 0; i < nParms; ++i) {
			if (values[i] != null) {
				ParameterSpecification parmSpec = policySpec.getParameterSpecification(i);
				parmSpec.value = values[i];
			}
		}
		return true;
	}

}
