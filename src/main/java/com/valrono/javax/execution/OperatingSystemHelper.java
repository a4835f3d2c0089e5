package com.valrono.javax.execution;

import com.valrono.javax.devx.DebugSupport;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * This class provides access to various operating system
 * conditions and operations.
 */
public class OperatingSystemHelper {
	/**
	 * Shared singleton instance for the current operating system. 
	 */
    public static final OperatingSystemHelper CURRENT =
        new OperatingSystemHelper();


    /**
     * This is the default enclosing quote used by toCommandLineArg(String).
     */
    public static final String DEFAULT_ARG_ENCLOSING_QUOTE = "\"";
    
    /**
     * Returns the singleton instance of this class, for the application.
     * 
     * @return The singleton instance.
     */
    public static OperatingSystemHelper current() {
        return CURRENT;
    }
    
    /**
     * Target operating system name in lower case, which is initialized
     * by the constructor.
     */
    protected final String osName;
    
    /**
     * Indicates whether this operating system instance is Windows,
     * which can be queried via the {@link #isWindows} method.
     */
    protected final boolean isWindows;
    
    /**
     * Indicates whether this operating system instance is a Mac,
     * which can be queried via the {@link #isMac} method.
     */
    protected final boolean isMac;
    
    /**
     * Instantiate an OS instance.
     */
    protected OperatingSystemHelper() {
        // Names that start with neither "windows" nor "mac" count as neither and take the xdg-open
        // paths below.
        String os = System.getProperty("os.name").toLowerCase();
        this.osName = os;
        isWindows = os.startsWith("windows");
        isMac = os.startsWith("mac");
    }

    /**
     * Whether this OS is a Mac flavor.
     * 
     * @return true if this OS is a known Mac flavor.
     */
    public boolean isMac() {
        return isMac;
    }
    
    /**
     * Whether this OS is a Windows flavor.
     * 
     * @return true if this OS is a known Windows flavor.
     */
    public boolean isWindows() {
        return isWindows;
    }
    
	/**
     * Issues an operating system call to open a file
     * in its default application.
     * 
     * @param aFile The file (or directory) to open.
     * @throws IOException on an IO error.
     */
    public void openFile(File aFile) throws IOException {

        String pathName = aFile.getAbsolutePath();
        String pathNameArg = toCommandLineArg(pathName);
        String cmd = null;

        if (isWindows()) {
            // The "start" text is only logged; Desktop.open does the opening.
            DebugSupport.current().dump("start " + pathNameArg);
            Desktop.getDesktop().open(new File(pathName));
            return;
        }
        else if (isMac()) {
            cmd = "open " + pathNameArg;
        }
        else {
            // Arguments are passed as an array, so a path with spaces stays one argument without
            // quoting.
            Runtime.getRuntime().exec(new String[] {"xdg-open", pathName});
            return;
        }

        if (cmd != null) {
            DebugSupport.current().dump(cmd);
            // The quoted pathNameArg appears only in the logged cmd; the unquoted path is passed
            // as its own array element.
            Runtime.getRuntime().exec(new String[] {"open", pathName});
        } else {
            throw new UnsupportedOperationException("Open file operation not "
                    + "supported on " + osName);
        }
    }

	/**
     * Issues an operating system call to open a directory
     * in the system's file browser.
     * 
     * @param aFile The directory to open.
     * @throws IOException on an IO error.
     */
    public void openDirectory(File aFile) throws IOException {

        String pathName = aFile.getAbsolutePath();
        String pathNameArg = toCommandLineArg(pathName);
        String cmd = null;
        
        if (isWindows()) {
            // explorer receives the unquoted path as a single argument.
            Runtime.getRuntime().exec(new String[] {"explorer", pathName});
            return;
        }
        else if (isMac()) {
            cmd = "open " + pathNameArg;
        }
        else {
            Runtime.getRuntime().exec(new String[] {"xdg-open", pathName});
            return;
        }

        if (cmd != null) {
            Runtime.getRuntime().exec(new String[] {"open", pathName});
        } else {
            throw new UnsupportedOperationException("Open directory operation not "
                    + "supported on " + osName);
        }
    }
    
    /**
     * Convenience method to invoke {@link #toCommandLineArg(String, String)}
     * with the default argument quotation character (a double quote)
     * 
     * @param aString String to be quoted if it contains a space.
     * @return String that has been quoted.
     */
    public String toCommandLineArg(String aString) {
        return toCommandLineArg(aString, DEFAULT_ARG_ENCLOSING_QUOTE);
    }
    
    /**
     * Return a string possibly quoted (to protect spaces) as a
     * command line argument.
     * 
     * @param aString String to be quoted if it contains a space.
     * @param enclosingQuote the single-character to use to enclose the string.
     * @return The string unchanged if it contains no space; otherwise the
     * string enclosed in enclosingQuote, with any enclosingQuote inside it
     * doubled.
     */
    public String toCommandLineArg(String aString, String enclosingQuote) {
        
        // A string without spaces is returned as it is, even if it contains the quote character.
        if (aString.indexOf(' ') == -1) {
            // No spaces. Just return the string as is.
            return aString;
        }
        
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int indexQC = start;
        
        String doubledQuote = enclosingQuote + enclosingQuote;
        
        // Copy the input string, doubling each occurrence of the
        // enclosing quote, and enclose the result in the quote.
        sb.append(enclosingQuote);
        // Each quote found is written doubled. For example, a "b becomes "a ""b".
        while((indexQC = aString.indexOf(enclosingQuote, start)) != -1) {
            sb.append(aString.substring(start, indexQC));
            sb.append(doubledQuote);
            // Advancing by one relies on enclosingQuote being a single character.
            start = indexQC + 1;
        }
        sb.append(aString.substring(start));
        sb.append(enclosingQuote);
        
        return sb.toString();
    }
}
