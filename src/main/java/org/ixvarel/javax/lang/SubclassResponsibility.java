package org.ixvarel.javax.lang;

/**
 * Thrown by a method that a subclass should have overridden.
 */
public class SubclassResponsibility extends RuntimeException
{
	private static final long serialVersionUID = 1L;


	/**
	 * Creates the exception.
	 */
	public SubclassResponsibility()
	{
		super("Subclass responsibility: method not implemented by the subclass");
	}
}
