package com.valrono.javax.swing;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Static workarounds for awkward spots in the Swing API.
 */
public class SwingPatches
{
	/**
	 * Not instantiable: all members are static.
	 */
	private SwingPatches()
	{
	}


	/**
	 * Installs a model in a combo box without the compile-time check that
	 * the element types of both match.
	 *
	 * @param comboBox  combo box to update
	 * @param model     model to install
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void installComboBoxModel(JComboBox<?> comboBox, ComboBoxModel<?> model)
	{
		((JComboBox) comboBox).setModel(model);
	}
}
