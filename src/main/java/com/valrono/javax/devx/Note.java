package com.valrono.javax.devx;

/**
 * This class provides a set of methods whose purpose is marking
 * places in the code, such as obsolete or unfinished code.
 * Most of them do nothing; {@link #notYetImplemented()} and
 * {@link #OBSOLETE()} report a continuable assertion failure when
 * assertions are evaluated.
 * <h3>Usage of This Class</h3>
 * <ol>
 * <li> OBSOLETE - indicates that a deprecated construct should not be used 
 *      by the client
 * <li> ISSUE - indicates an active unresolved engineering issue associated
 *      with a module's definition or implementation
 * </ol>
 *
 * @see DebugSupport
 */
public class Note {
    /**
     * Do not allow instantiation of the Note class.
     */
    private Note() {
    }
    
    /**
     * Marks an unresolved issue at the point of call.
     */
    public static void ISSUE() {
        // Empty method.
    };

    /**
     * Marks code in the calling module that needs further work.
     */
    public static void needsWork() {
        // Empty method.
    }
    
    /**
     * Reports that the code in the module in which this method is
     * called is not yet capable of performing a requested function.
     */
    public static void notYetImplemented() {
        // reportAssertionFailure does not test evaluateAssertions itself, so the check is made
        // here. The message has no standard prefix and the failure is continuable, so it never
        // shuts the session down, but it is thrown when the client handles assertion exceptions.
        if(Assert.evaluateAssertions) {
            Assert.reportAssertionFailure("*****Not Yet Implemented*****", true);
        }
    }

    /**
     * Flags a constructor or method as obsolete, indicating that
     * the client should be updated.
     *    
     * @see #notYetImplemented()
     * @see #needsWork() 
     */
    public static void OBSOLETE() {
        if(Assert.evaluateAssertions) {
            Assert.reportAssertionFailure("OBSOLETE method used - client should be updated.", true);
        }
    }
    
    /**
     * Method to identify disabled code.
     */
    public static void temporarilyDisabled() {
        // Empty method.
    }
}
