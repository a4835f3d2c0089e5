/*
 * Reads text from a reference that is first looked up as a classpath resource relative to this
 * class and, if that fails, as a filesystem path. The static helpers wrap the instance methods:
 * one returns the whole text, the other returns lines with blank and #-comment lines removed.
 * Reading uses the platform default charset, and a missing file or a read error gives null rather
 * than an exception.
 */
package org.ixvarel.javax.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ResourceFileAccessor {
    private static final Class<ResourceFileAccessor> THIS_CLASS = ResourceFileAccessor.class;
    private static final char COMMENT_CHAR = '#';

    public static String readFileContents(String fileRef) {
        ResourceFileAccessor accessor = new ResourceFileAccessor();
        return accessor.readFileToString(fileRef);
    }
    
    public static List<String> readFileLines(String fileRef) {
        ResourceFileAccessor accessor = new ResourceFileAccessor();
        List<String> lines = accessor.readFileAsLines(fileRef);
        if ( lines != null ) {
            lines = accessor.filterLines(lines);
        }
        return lines;
    }

    /**
     * Filters out any comment or blank lines from given String line list.
     */
    public List<String> filterLines(List<String> lines) {
        // Trimming only decides whether a line is kept; kept lines are added unchanged, so "  #
        // note" is dropped while "  value " keeps its spaces.
        List<String> contentLines = new ArrayList<String>(lines.size());
        for (String line: lines) {
            String text = line.trim();
            if ( !text.isEmpty() && (text.charAt(0) != COMMENT_CHAR) ) {
                contentLines.add(line);
            }
        }
        return contentLines;
    }
    
    public List<String> readFileAsLines(String fileRef) {
        InputStream fs = openFile(fileRef);
        if ( fs == null ) {
            return null;
        }

        List<String> lines = null;
        try {
            // The stream is closed in the finally block whether reading succeeds or fails.
            lines = IOUtils.readLines(fs, Charset.defaultCharset());
        } 
        catch (IOException ex) {
            System.err.println("***ERROR: Unable to read contents of resource file '" + fileRef + "'");
            ex.printStackTrace();
            return null;
        }
        finally {
            IOUtils.closeQuietly(fs);
        }
        return lines;
    }
    
    public String readFileToString(String fileRef) {
        InputStream fs = openFile(fileRef);
        if ( fs == null ) {
            return null;
        }

        String contents = null;
        try {
            contents = IOUtils.toString(fs, Charset.defaultCharset());
        } 
        catch (IOException ex) {
            System.err.println("***ERROR: Unable to read contents of resource file '" + fileRef + "'");
            ex.printStackTrace();
            return null;
        }
        finally {
            IOUtils.closeQuietly(fs);
        }
        return contents;
    }
    
    public InputStream openFile(String fileRef) {
        // A name without a leading slash resolves relative to this class's package; a name with a
        // leading slash resolves from the classpath root.
        InputStream fs = THIS_CLASS.getResourceAsStream(fileRef);
        if ( fs == null ) {
            File file = new File(fileRef);
            // A directory or a missing path is skipped, so the method returns null instead of
            // throwing.
            if ( file.isFile() ) {
                try {
                    fs = new FileInputStream(file);
                }
                catch (FileNotFoundException ex) {
                    // fs stays null
                }
            }
        }
        return fs;
    }

}
