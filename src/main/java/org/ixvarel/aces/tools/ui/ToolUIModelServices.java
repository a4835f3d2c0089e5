/*
 * Gives a shared instance of helpers for Swing models; constructComboBoxListHolder copies the
 * given list into a new Vector that backs a DefaultComboBoxModel.
 */
package org.ixvarel.aces.tools.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class ToolUIModelServices
{
   public static final ToolUIModelServices current = new ToolUIModelServices();

   public static ToolUIModelServices getCurrent() { return (ToolUIModelServices.current); }

   protected ToolUIModelServices() { }

   @SuppressWarnings("rawtypes")
   public <E> DefaultComboBoxModel<E> constructComboBoxListHolder( List<E> elements )
   {
      return (new DefaultComboBoxModel( new Vector<E>( elements ) ) );
   }


}
