package org.ixvarel.aces.racedata.io;

import com.valrono.javax.io.FileType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

import org.ixvarel.javax.lang.SubclassResponsibility;

// ==============================================================
/**
 *  Abstract Output class for Race Data.
 */
public abstract class RaceDataWriter {

// ==============================================================
/** 
 *  Constructor for the RaceDataWriter class.
 */
  protected
  RaceDataWriter()
  {}


// ==============================================================
//
//		ABSTRACT METHODS
//
// ==============================================================

// --------------------------------------------------------------
/**
 *  Constructs the name of the file for this content to be 
 *  saved to.
 *
 *  <p>Subclasses must override this method in order to construct
 *  the file name for this content.</p>
 *
 *  @return the name of the destination file.
 */
  protected
  String constructFileName ()
  {
    // A subclass compiles without overriding this. The failure only comes at call time, from
    // writeFileIn(File).
    throw new SubclassResponsibility();
  }


// --------------------------------------------------------------
/**
 *  Get the file type specification for the file to which this
 *  race results data is to be written.
 *
 *  @return the <code>FileType</code> for the output file.
 */
  protected FileType fileType()
  {
    // composeFileName calls this, so it also throws SubclassResponsibility unless a subclass
    // overrides this method.
    throw new SubclassResponsibility();
  }


// --------------------------------------------------------------
/**
 *  Serialize race results data to an output stream.
 * 
 *  <p>The subclass implementation determines the the data format
 *  generated, and hence the required content file type.</p>
 *
 *  @param  aWriter			the output stream to be written to.
 *  @throws RaceDataIOException  if an I/O error occurs while writing 
 *									the race results data.
 */
  public abstract
  void write(
	Writer	aWriter
  ) throws RaceDataIOException;


// ==============================================================
//
//		INSTANCE UTILITIES
//
// ==============================================================

// ==============================================================
/** Constructs the output stream for the output file stream.
 *  The default implementation creates a buffered output stream
 *  using the supplied file stream.
 * 
 *  <p>{@code protected} method provided for subclasses that
 *  require a particular formatted stream to wrap the file stream.</p>
 *
 *  @param  fs      the output file stream to be wrapped.
 *  @return The output stream for the file.
 */
  protected
  Writer constructWriter (
    FileWriter	fs
  ) {
    // A PrintWriter never throws IOException and only records errors in a flag. writeFile relies
    // on checkError() after the flush to see them.
    return new PrintWriter(new BufferedWriter(fs));
  }


// --------------------------------------------------------------
/**
 *  Generate the full name from the supplied base filename
 *  for this data format and extension.
 * 
 *  @param  baseFileName   the base or root of the file name.
 *  @return the full name for the data format and extension.
 */
  public
  String composeFileName (
	String	baseFileName
  ) {
	// For example, the XML writer's file type decides the extension appended to the base name.
	return fileType().composeFileName(baseFileName);
  }


// --------------------------------------------------------------
/**
 *  Write the content of this race result to the file specified
 *  by the supplied file object.
 * 
 *  @param  aFile   the file object specifying the file to be written.
 *  @return The file written.
 *	@see #constructFileName()
 *  @throws RaceDataIOException if an I/O error occurs while writing 
 *									the race results data.
 */
  public
  File writeFile(
	File      aFile
  ) throws RaceDataIOException
  {
    /***** Open the file stream. *****/
    try (FileWriter fs = new FileWriter(aFile)) {

      /***** Write content to the file stream. *****/
      Writer aWriter = constructWriter(fs);

      // All write errors from a non-PrintWriter stream throw here and are wrapped by the catch
      // below.
      write(aWriter);

      // push any buffered output through before the file stream is closed
      aWriter.flush();
      // The flush must come before checkError(), so that errors in buffered output are recorded
      // before the flag is read. Without this check, a failed PrintWriter write would return the
      // file as if it were written.
      if (aWriter instanceof PrintWriter && ((PrintWriter) aWriter).checkError()) {
        // This is thrown inside the try, so the FileWriter is still closed and the catch wraps it
        // like any other I/O failure.
        throw new IOException("Error writing file " + aFile);
      }
    }
    catch (IOException ex) {
      // FileWriter creates or truncates the file on open. A failure after that leaves an empty or
      // partial file on disk.
      throw new RaceDataIOException(ex);
    }
    // Returns the same File object that was passed in.
    return aFile;
  }


// --------------------------------------------------------------
/**
 *  Write the content of this race data to the file specified
 *  by the supplied path name.
 *
 *  @param  aPathName   the path name specifying the file to be written.
 *  @return The file written.
 *	@see #writeFile(File)
 *  @throws RaceDataIOException if an I/O error occurs while writing 
 *									the race results data.
 */
  public
  File writeFile(
	String		aPathName
  ) throws RaceDataIOException
  {
	return writeFile(new File(aPathName));
  }


// --------------------------------------------------------------
/**
 *  Write the content of this race results to a file in the supplied 
 *  directory.
 * 
 *  @param  aDirectory	the directory in which the file is to be created.
 *  @return The file written.
 *	@see #constructFileName()
 *	@see #writeFile(File)
 *  @throws RaceDataIOException if an I/O error occurs while writing 
 *									the race results data.
 */
  public
  File writeFileIn(
    File      aDirectory
  ) throws RaceDataIOException
  {
	// constructFileName throws SubclassResponsibility unless it is overridden.
	return writeFileIn (aDirectory, constructFileName());
  }


// --------------------------------------------------------------
/**
 *  Write the content of this race results to a file in the supplied 
 *  directory with a specific filename.
 * 
 *  @param  aDirectory	the directory in which the file is to be created.
 *  @param	fileName	the name for the file.
 *  @return The file written.
 *	@see #writeFile(File)
 *  @throws RaceDataIOException if an I/O error occurs while writing 
 *									the race results data.
 */
  public
  File writeFileIn(
    File      aDirectory,
	String	fileName
  ) throws RaceDataIOException
  {
    // A null directory makes File treat fileName as a path on its own, relative to the working
    // directory.
    return writeFile(new File(aDirectory, fileName));
  }

}
