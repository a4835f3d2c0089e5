/*
 * Base dialog model that caches the current session manager, tool services and UI model services
 * at construction. It also derives the name of its window class from the model class and checks
 * that strings are usable as file name parts.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.DialogApplicationModel;

import java.awt.Window;

import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.ToolServices;

public class RaceDataDialog extends DialogApplicationModel {
  public static final String DEFAULT_FILE_NAME_COMPONENT_SPECIAL_CHARS = "-_";


  protected RaceScoringSessionManager sessionManager;
  protected ToolServices toolServices;
  protected ToolUIModelServices toolUIModelServices;
  

  public RaceDataDialog() {
    super();
    initialize();
  }

  public RaceDataDialog(Window aWindow) {
    super(aWindow);
    initialize();
  }
  
  protected String defaultWindowClassName() {
    return defaultWindowClassName(getClass());
  }
  
  /**
   * For example, RaceDataDialog in org.ixvarel.aces.tools.ui gives
   * "org.ixvarel.aces.tools.ui.swing.RaceDataDialogWindow".
   */
  protected String defaultWindowClassName(Class<? extends RaceDataDialog> appModelClass) {
    return String.format("%s.swing.%sWindow", appModelClass.getPackage().getName(), 
            appModelClass.getSimpleName());
  }

  protected RaceScoringSessionManager getSessionManager() {
    return sessionManager;
  }
  

  protected ToolServices getToolServices() {
    return toolServices;
  }

  protected ToolUIModelServices getToolUIModelServices() {
    return toolUIModelServices;
  }

  protected void initialize() {
    sessionManager = RaceScoringSessionManager.getCurrent();
    toolServices = ToolServices.getCurrent();
    toolUIModelServices = ToolUIModelServices.getCurrent();
  }
  
  
  protected String validateFileNameComponent(String name) {
    return validateFileNameComponent(name, DEFAULT_FILE_NAME_COMPONENT_SPECIAL_CHARS);
  }
  
  /**
   * Returns the first character that is neither a Java identifier part nor in allowedSpecialChars,
   * as a one-character string, or null when every character passes. For example, "race 1" returns
   * " ", and an empty name returns null.
   */
  protected String validateFileNameComponent(String name, String allowedSpecialChars) {
    for (int i = 0; i < name.length(); i++) {
      char aChar = name.charAt(i);
      if (!Character.isJavaIdentifierPart(aChar) && allowedSpecialChars.indexOf(aChar) == -1) {
        return "" + aChar;
      }
    }
    return null;
  }
  
  
}
