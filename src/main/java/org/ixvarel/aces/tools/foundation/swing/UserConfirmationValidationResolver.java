/*
 * Answers validation questions by asking the user: each proposed resolution is shown in a
 * confirmation dialog over the client window, and each refusal adds one to numberOfDenials. Minor
 * issues are accepted without asking.
 */
package org.ixvarel.aces.tools.foundation.swing;

import com.valrono.javax.swing.MessageDialog;

import java.awt.Window;

import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;

public class UserConfirmationValidationResolver
       implements ValidationResolver {
	

	// STATE
	public int numberOfDenials = 0;
	protected Window clientWindow;

	
    // CONSTRUCTION
    
    public UserConfirmationValidationResolver (Window clientWindow) {
    	this.clientWindow = clientWindow;
    }
    

	// PUBLIC/PROTECTED SERVICES
    
    public boolean confirm (Object issue, String proposedResolution) {
    	boolean acceptResolution = MessageDialog.confirm(proposedResolution, clientWindow);
    	if (!acceptResolution)
    		numberOfDenials++;
    	return acceptResolution;
    }
    
    public boolean confirmMinorIssues () {
    	return true;
    }

}
