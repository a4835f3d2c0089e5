package com.valrono.javax.devx;

import com.valrono.javax.execution.SessionManager;

/**
 * This facility provides a way to document assumptions that must always be
 * true for correct program execution, so that software faults are detected
 * early.
 * 
 * <p>When an assertion fails, an AssertionException is created. If
 * {@link #clientHandlesAssertionExceptions} is true, the exception is thrown
 * to the caller. Otherwise (the default) the failure message and part of the
 * call stack are printed to System.err, and, unless the failure is
 * continuable, the session is shut down if
 * {@link #exitSystemOnAssertionFailure} is true.
 * 
 * <p>Assertion evaluation can be enabled or disabled by changing the value of
 * {@link #evaluateAssertions}. This value, {@link #continueIfAssertionFails}
 * and {@link #exitSystemOnAssertionFailure} can also be set from session
 * options via {@link #processSessionOptions()}.
 * 
 * <p>Note that {@link #isTrue(boolean, String)} and the other methods taking
 * a message require the message argument to be evaluated by the caller,
 * whether or not assertions are evaluated. Use {@link #isTrue(boolean)} where
 * building the message would be costly.
 * 
 * @see DebugSupport
 * @see Note
 */
public class Assert {
	
	/**
	 * This class cannot be instantiated.
	 */
	private Assert() {}    
   
    /**
     * Determines whether Assertion statements are evaluated or bypassed for 
     * higher execution speeds (if this setting is false).
     */
    public static boolean evaluateAssertions = true;

    /**
     * Determines whether execution continues when an assertion fails, or the
     * application terminates.
     */
    public static boolean continueIfAssertionFails = false;

    /**
     * Determines whether the session is shut down if an assertion fails and
     * execution is not to continue.
     */
    public static boolean exitSystemOnAssertionFailure = true;
 
    /**
     * Determines whether the client wishes to handle assertion exceptions 
     * internally, in which case the exception is thrown to the caller
     * instead of being reported by this class.
     */
    public static boolean clientHandlesAssertionExceptions = false;

    /**
     * Depth of the stack dump for non-continuable assertion failures, i.e.,
     * how many levels of the call stack are printed at most.
     */
    public static int terminationStackDumpDepth = 8;
    
    /**
     * Depth of the stack dump for continuable assertion failures, used
     * instead of {@link #terminationStackDumpDepth}.
     */
    public static int continuableStackDumpDepth = 4;
   
    /**
     * Name of the boolean session option that determines whether Assertion
     * statements are evaluated or bypassed.
     * 
     * @see Assert#evaluateAssertions
     */
    public static final String SESSION_OPTION_EVALUATE_ASSERTIONS =
        "Assert.evaluateAssertions";

    /**
     * Name of the boolean session option that determines whether execution
     * continues when an assertion fails.
     * 
     * @see Assert#continueIfAssertionFails
     */
    public static final String SESSION_OPTION_CONTINUE_IF_ASSERTION_FAILS =
        "Assert.continueIfAssertionFails";
    
    /**
     * Name of the boolean session option that determines whether the session
     * is shut down after a non-continuable assertion failure.
     * 
     * @see Assert#exitSystemOnAssertionFailure
     */
    public static final String SESSION_OPTION_EXIT_SYSTEM_ON_ASSERTION_FAILURE =
        "Assert.exitSystemOnAssertionFailure";
    
    /**
     * Prefix of every assertion failure message issued to System.err.
     */
    protected static final String STANDARD_ASSERTION_FAILURE_MESSAGE =
    	"*****Assertion Failed*****";

    /**
     * Asserts that the two values are equal (or both null).
     * 
     * @param aValue The first value to be compared.
     * @param anotherValue The second value to be compared.
     * @param failureMessage Message to be displayed if the values are not equal.
     */
    public static void equals(Object aValue, Object anotherValue, String failureMessage) {
        // Only the flag is tested here. The caller has already built failureMessage, so its
        // concatenation cost is paid even when evaluation is off.
        if (!evaluateAssertions) {return;}

        // Two nulls pass. Otherwise aValue's own equals decides, so swapping the arguments can
        // change the result when the two classes define equals differently.
        if (aValue == null) {
        	// This method is typically used: 1st parm is the current value, 
        	// second is the expected value.
        	if (anotherValue != null)
        		reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        				+ " " + failureMessage, continueIfAssertionFails);
        } else if (!aValue.equals(anotherValue))
        	reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE
                    + " " + failureMessage, continueIfAssertionFails);
    }
    
    /**
     * Asserts that the condition is true; a failure is always continuable.
     * 
     * @param isTrue A conditional value, expected to be true.
     * @param failureMessage Message to be displayed upon isTrue == false.
     */
    public static void expected(boolean isTrue, String failureMessage) {
        if (!evaluateAssertions) {return;}

        // Always continuable, whatever continueIfAssertionFails says, so this check never shuts
        // the session down.
        if (!isTrue)
        	reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        			+ " " + failureMessage, true);
    }

	/**
	 * Asserts that the reference is null.
	 * @param aReference the object expected to be null.
	 * @param failureMessage Message to be displayed if the reference is not null.
	 */
	public static void isNull(Object aReference, String failureMessage) {
		if (!evaluateAssertions) {return;}

		if (aReference != null)
			reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        			+ " " + failureMessage, continueIfAssertionFails);
	}
	
	/**
	 * Asserts that the condition is true.
	 * 
	 * @param condition A conditional value expected to be true.
	 */
	public static void isTrue(boolean condition) {
		if (!evaluateAssertions) {return;}
		
		// No message text is appended here; the report shows only the standard prefix.
		if (!condition)
	        reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE, 
	        		continueIfAssertionFails);
	}

	/**
	 * Asserts that the condition is true.
	 * 
	 * @param condition A conditional value expected to be true.
	 * @param failureMessage The message to be appended to STANDARD_ASSERTION_FAILURE_MESSAGE
	 *     in the event that the assertion failed.
	 */
	public static void isTrue(boolean condition, String failureMessage) {
		if (!evaluateAssertions) {return;}

		if (!condition)
			reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        			+ " " + failureMessage, continueIfAssertionFails);
	}

	/**
	 * Asserts that the reference is non-null.
	 * 
	 * @param aReference the object expected not to be null.
	 * @param failureMessage Message to be displayed if the reference is null.
	 */
	public static void notNull(Object aReference, String failureMessage) {
		if (!evaluateAssertions) {return;}

		if (aReference == null)
			reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        			+ " " + failureMessage, continueIfAssertionFails);
	}

    /**
     * Asserts that the two references point to the same object
     * 
     * @param aObject The first reference to be compared.
     * @param anotherObject The second reference to be compared.
     * @param failureMessage Message to be displayed upon aObject != anotherObject.
     */
	public static void sameObject(Object aObject, Object anotherObject, String failureMessage) {
		if (!evaluateAssertions) {return;}

		// This is an identity test, not equals, so two equal but distinct objects fail.
		if (aObject != anotherObject)
			reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
        			+ " " + failureMessage, continueIfAssertionFails);
	}
    
    /**
     * Report an assertion failure and continue processing. This method is used
     * at failure points where the application can continue.
     *                     
     * @see Assert#shouldNotBe(String)
     */
	public static void shouldNotBe() {
		if (!evaluateAssertions) {return;}
		// Passes true, so the failure is continuable even when continueIfAssertionFails is false.
		reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE, true);
	}
    
    /**
     * Report an assertion failure and continue processing. This method is used
     * at failure points where the application can continue.
     * 
     * @param failureMessage Message to be displayed before the stack trace.
     *                     
     * @see Assert#shouldNotBe()
     */
	public static void shouldNotBe(String failureMessage) {
		if (!evaluateAssertions) {return;}
		reportAssertionFailure(STANDARD_ASSERTION_FAILURE_MESSAGE 
    			+ " " + failureMessage, true);
	}
    
    /**
     * Report an assertion failure (or throw it to the client if
     * clientHandlesAssertionExceptions is true), and either shut down the
     * session (if continueOnFailure is false and exitSystemOnAssertionFailure
     * is true) or continue.
     * 
     * @param failureMessage Message to be displayed before the stack trace.
     *                       
     * @param continueOnFailure Whether the application should continue after
     *                       processing this failure.
     */
    static void reportAssertionFailure(String failureMessage, 
            boolean continueOnFailure) {
        // This is checked before anything is printed. With client handling on, every failure
        // throws to the caller, including the continuable ones from expected, shouldNotBe and
        // Note, and nothing is written or shut down.
        if (clientHandlesAssertionExceptions) {
            // Don't print the exception stack trace and let the client handle.
            throw new AssertionException(failureMessage);
        }
        // Constructing the exception captures the current call stack. It is caught at once, so it
        // never leaves this method.
        try {
            // Create an exception to get its stack for logging.
            throw new AssertionException(failureMessage);
        } catch (AssertionException ex) {
            // Frame 0 is this method and frame 1 is the Assert or Note method that called it.
            // Skipping two starts the dump at the code that made the assertion.
            StackTraceElement[] callStack = ex.getStackTrace();
            // Limit the number of entries to dump to the actual call stack's 
            // length (two frames from here are left out).
            int nTopEntriesToSkip = 2;
            // The count is clamped to the frames that exist below the skipped two. For example, a
            // 20-frame stack with a continuable failure prints min(4, 18) = 4 frames, indices 2 to
            // 5; a 3-frame stack prints only index 2.
            int nEntriesToDump = 
            	Math.min((continueOnFailure)
                        	? continuableStackDumpDepth
                        	: terminationStackDumpDepth,    
            			 callStack.length - nTopEntriesToSkip);

            // Write the stack dump output via System.err instead of
            // propagating the exception.
            System.err.println();
            System.err.println(ex.getMessage());
            for (int i = nTopEntriesToSkip;
            		i < (nTopEntriesToSkip + nEntriesToDump); i++) {
                System.err.println(callStack[i].toString());
            }
            
            // Shutdown needs both a non-continuable failure and the exit flag; otherwise execution
            // returns to the caller after the report. DebugLogWindowController clears the exit
            // flag while it is installed.
            if (!continueOnFailure && exitSystemOnAssertionFailure) {
                // Log the fact that processing is terminating.
                System.out.println("\nExecution terminated by " 
                        + Assert.class.getName());
        		SessionManager.current.shutdown();
        	}
        }
    }
	
    /**
     * Process user-specified session options that set
     * {@link #evaluateAssertions}, {@link #continueIfAssertionFails} and
     * {@link #exitSystemOnAssertionFailure}. Options that are not set leave
     * the current values unchanged.
     */
	public static void processSessionOptions() {
		// Each option is read on its own, and an absent option (null) leaves its field unchanged.
		// A stored value that is not a Boolean throws ClassCastException at the cast.
		Boolean optionValue;
		optionValue = (Boolean) SessionManager.current.getOption(
				SESSION_OPTION_EVALUATE_ASSERTIONS);
		if (optionValue != null) {
			evaluateAssertions = optionValue.booleanValue();
		}
		optionValue = (Boolean) SessionManager.current.getOption(
				SESSION_OPTION_CONTINUE_IF_ASSERTION_FAILS);
		if (optionValue != null) {
		    continueIfAssertionFails = optionValue.booleanValue();
		}
		optionValue = (Boolean) SessionManager.current.getOption(
				SESSION_OPTION_EXIT_SYSTEM_ON_ASSERTION_FAILURE);
		if (optionValue != null) {
		    exitSystemOnAssertionFailure = optionValue.booleanValue();
		}
	}
}
