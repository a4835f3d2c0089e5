package com.valrono.javax.devx;

import com.valrono.javax.lang.SystemConstants;

import java.io.PrintStream;

/**
 * This class provides standard output behavior for use in debugging
 * applications. This includes static printStackTrace() methods and
 * instance methods for dumping stack traces and strings when debugging
 * is enabled.
 * 
 * Set {@link #debugEnabled} to true to activate the debug output.
 * A subclass can override {@link #getDebugTarget()} or
 * {@link #isDebugLoggingEnabled()} to change where and when output is
 * written.
 * 
 * @see Assert
 * @see Note
 */
public class DebugSupport {
    /**
     * Depth of the Default stack dump.  Note that Assert.java specifies 
     * separate values
     */
    public static final int DEFAULT_STACK_TRACE_DEPTH = 8;

    /**
     * A stack depth indicator for dumping a complete callStack.
     */
    public static final int STACK_DEPTH_ALL = Integer.MAX_VALUE;

    
    /**
     * Shared singleton instance for core debugging usage.
     */
    public static final DebugSupport CURRENT = new DebugSupport();

    /**
     * Returns the shared singleton instance of this class for core usage.
     * 
     * @return The application's singleton DebugSupport instance.
     */
    public static DebugSupport current() {
    	// Always the same instance, created when the class initializes; subclass instances with
    	// other targets are not returned here.
    	return CURRENT;
    }

    /**
     * Determines whether debug output is generated.
     * 
     * @see #enableDebug()
     * @see #disableDebug()
     * @see #isDebugEnabled()
     */
    public static boolean debugEnabled = false;
    
    /**
     * Number of stack levels printed by default.
     * 
     * @see #DEFAULT_STACK_TRACE_DEPTH
     * @see #STACK_DEPTH_ALL
     * @see #printStackTrace(Throwable)
     */
    public static int defaultStackTraceDepth = DEFAULT_STACK_TRACE_DEPTH;
    
    /**
     * Constructor available to subclasses for methods to override the 
     * debug stream.
     * 
     * Generally access this service via the {@link #CURRENT} static instance.
     */
    protected DebugSupport() {
    }

    /**
     * Ensures that a byte array is formatted for display during debugging.
     * 
     * @param bytes A byte array to be displayed.
     */
    public void dump(byte[] bytes) {
        // Nothing is read from bytes when logging is off. When it is on, a null array throws
        // NullPointerException.
        if (isDebugLoggingEnabled()) {
            PrintStream ps = getDebugTarget();
            // Holding the stream's lock keeps the pieces of one array together against other code
            // that locks the same stream.
            synchronized (ps) {
                ps.print("[");
                // Every element but the last gets a trailing comma. For example, {1, 2, 3} prints
                // "[ 1, 2, 3 ]" and an empty array prints "[ ]".
                for (int i = 0; i < bytes.length-1; i++) {
                	ps.print(" " + bytes[i] + ",");
                }
                if (bytes.length > 0) {
                	ps.print(" " + bytes[bytes.length-1]);
                }
                ps.print(" ]");
                ps.print(SystemConstants.NEW_LINE);
            }
        }
    }
    
    /**
     * Ensures that an object is formatted for display during debugging via
     * a toString() method.
     * 
     * @param anObject An object to be displayed.
     */
    public void dump(Object anObject) {
        if (isDebugLoggingEnabled()) {
            // String.valueOf turns a null reference into the text "null" instead of failing.
            println(String.valueOf(anObject));
        }
    }
    
    /**
     * Ensures that a text string is formatted for display during debugging.
     * 
     * @param aString Text string to be displayed.
     */
    public void dump(String aString) {
        // No check is needed here because println already tests isDebugLoggingEnabled.
        println(aString);
    }

    /**
     * Prints out the entire stack trace of a throwable.
     * @param anException - the throwable object whose stack trace is to 
     *                      be printed out;
     */
    public void dumpStack(Throwable anException) {
        if (isDebugLoggingEnabled()) {
        	// Integer.MAX_VALUE means the whole stack; printStackTrace clamps it to the frames
        	// that exist.
        	printStackTrace(anException, Integer.MAX_VALUE, 0, getDebugTarget());
        }
    }

    /**
     * Prints out some levels of the stack trace of a throwable.
     * @param anException - the throwable object whose stack trace is to 
     *                      be printed out;
     * @param nLevels - number of levels to print in the stack trace, starting 
     *                  from the top level;
     */
    public void dumpStack(Throwable anException, int nLevels) {
        dumpStack(anException, nLevels, 0);
    }

    /**
     * Prints out the some levels of the stack trace of a throwable.
     * @param anException - the throwable object whose stack trace is to 
     *                      be printed out;
     * @param nLevels - number of levels to print in the stack trace, starting 
     *                  from the top level;
     * @param nLevelsToSkip - number of top levels in the stack trace to skip
     *                  before printing the first one;
     */
    public void dumpStack(Throwable anException, int nLevels,
                          int nLevelsToSkip) {
        if (isDebugLoggingEnabled()) {
        	printStackTrace(anException, nLevels, nLevelsToSkip, getDebugTarget());
        }
    }
    
    /**
     * Get the stream to be used for debug output - override this method
     * to display output in a window or whatever.  Default implementation
     * is to log output to System.out.
     * 
     * @return the stream that is to be used for dump() or print() operations.
     */
    protected PrintStream getDebugTarget() {
        return System.out;
    }
   
	/**
	 * Indicates whether debug logging is enabled.
	 * 
     * @return true if debug logging is enabled; otherwise false.    
     */
	protected boolean isDebugLoggingEnabled() {
		// Subclasses can override this to gate output on something other than the shared static
		// flag.
		return isDebugEnabled();
	} 			
    
	/**
	 * Prints out a message - adds a debug message to be displayed
	 * during debugging.
	 * 
     * @param aString The string to be displayed (if debugging is enabled).
	 */
	public void print(String aString) {
	    if (isDebugLoggingEnabled()) {
	        getDebugTarget().print(aString);
	    }
	}
	
	/**
	 * Prints out a line of text to the debug output stream used
	 * during debugging.
	 * 
     * @param aString The string to be displayed as a new line
     *                (if debugging is enabled).
	 */
	public void println(String aString) {
	    if (isDebugLoggingEnabled()) {
	        getDebugTarget().println(aString);
	    }
	}

   /**
	 * Disable debug printing. Permits debug statements to remain in the
	 * code without editing them.
	 */
	public static void disableDebug() {
		debugEnabled = false;
	}
	
   /**
	 * Enable debug printing. Permits debug statements to remain in the
	 * code without editing them.
	 */
	public static void enableDebug() {
		debugEnabled = true;
	}
	
	/**
     * Get the debugEnabled value.
     * @return true if debug is enabled; otherwise false.    
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Prints out {@link #defaultStackTraceDepth} levels of the stack trace
     * of a throwable to System.err.
     * 
     * @param anException The exception object whose stack trace is to 
     *                      be printed out.
     */
    public static void printStackTrace(Throwable anException) {
        // defaultStackTraceDepth is read at each call, so a change takes effect on the next trace.
        printStackTrace(anException, defaultStackTraceDepth, 0);
    }

    /**
     * Prints out some levels of the stack trace of a throwable to System.err.
     * 
     * @param anException The exception object whose stack trace is to 
     *                      be printed out; and, 
     * @param nLevels - number of levels to print in the stack trace, starting 
     *                  from the top level;
     */
    public static void printStackTrace(Throwable anException, int nLevels) {
        printStackTrace(anException, nLevels, 0);
    }

    /**
     * Prints out some levels of the stack trace of a throwable to System.err.
     * 
     * @param anException The exception object whose stack trace is to 
     *                      be printed out; 
     * @param nLevels - number of levels to print in the stack trace, starting 
     *                  from the top level; and, 
     * @param nLevelsToSkip - number of top levels in the stack trace to skip
     *                  before printing the first one.
     */
    public static void printStackTrace(Throwable anException, int nLevels,
                          int nLevelsToSkip) {
        // The static variants always write to System.err and ignore debugEnabled, unlike the
        // instance dumpStack methods.
        printStackTrace(anException, nLevels, nLevelsToSkip, System.err);
    }

    /**
     * Prints out some levels of the stack trace of a throwable.
     * 
     * @param anException The exception object whose stack trace is to be 
     *                    printed out; 
     * @param nLevels - number of levels to print in the stack trace, starting 
     *                  from the top level;
     * @param nLevelsToSkip - number of top levels in the stack trace to skip
     *                  before printing the first one; and,
     * @param ps Stream to which output should be issued.
     */
    protected static void printStackTrace(Throwable anException, int nLevels,
                          int nLevelsToSkip, PrintStream ps) {
        StackTraceElement[] callStack = anException.getStackTrace();
        // The count is clamped to the frames left after skipping, so the loop end is at most
        // callStack.length and Integer.MAX_VALUE cannot overflow it. For example, 10 frames with
        // nLevels 8 and skip 4 give min(8, 6) = 6, indices 4 to 9. A skip larger than the stack
        // makes the count negative, and no frame is printed.
        int nEntriesToDump = Math.min(nLevels, (callStack.length - nLevelsToSkip));

        ps.println();
        // A throwable without a message prints the line "null".
        ps.println(anException.getMessage());
        for (int i = nLevelsToSkip; i < nLevelsToSkip + nEntriesToDump; i++) {
            ps.println(callStack[i].toString());
        }
    }
}
