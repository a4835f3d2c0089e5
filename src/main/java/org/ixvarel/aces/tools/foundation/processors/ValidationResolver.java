package org.ixvarel.aces.tools.foundation.processors;

/**
 * Interface for objects that resolve questions arising during validation, such as
 * whether a subject should be allowed or whether minor issues are acceptable.
 */
public interface ValidationResolver {
	
	/**
	 * Requests verification from the user of the validation resolver object on the
	 * subject object, returning true if the user agrees.
	 * 
	 * @param subject is the object on which user verification is desired.
	 * @param promptMessage is a short informational message that prompts what type of
	 * 	verification is being sought.
	 * @return if the user agrees to allow the specified subject, then true is returned;
	 * 	otherwise, false is returned.
	 */
	public boolean confirm(Object subject, String promptMessage);

	
	/**
	 * Requests verification of whether it is acceptable for validation processing to be
	 * considered successful in the presence of minor validation issues.  Minor validation
	 * issues are those that can be approximated or resolved without compromising the
	 * overall form or performance of the object.
	 * 
	 * @return if the validation resolver believes that it is acceptable for the validation
	 * 	processing to be declared successful--despite the existence of minor issues--then
	 * 	true is returned; otherwise, false is returned.
	 */
	public boolean confirmMinorIssues();

}
