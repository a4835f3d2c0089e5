package org.ixvarel.aces.racedata.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

// ==============================================================
/**
 * Abstract Input class for the race data facility.
 */
public abstract class RaceDataReader {

// ==============================================================
/** 
 *  Constructor for the RaceDataReader class.
 */
  protected
  RaceDataReader()
  {}


// ==============================================================
/** 
 *  Constructs the reader for reading data from a file stream.
 * 
 *  @param  aFileReader     the file stream from which data to be read.
 *  @return The reader for the file content.
 */
  protected
  Reader constructReader (
    FileReader  aFileReader
  ) {
    // Subclasses may override this to add other wrapping. loadFile closes the FileReader it
    // opened, not the reader returned here, so this wrapper should not hold resources of its own.
    return new BufferedReader(aFileReader);
  }


// ==============================================================
/** 
 *  Loads all data into the object from a supplied reader.
 *  
 *  <p>The format from which data is read is determined by the subclass
 *  implementation.</p>
 * 
 *  @param  aReader     the source stream from which data shall be read.
 *  @throws RaceDataIOException if any error occurs while reading
 *                      data from the source.
 */
  public abstract
  void load(
    Reader  aReader
  ) throws RaceDataIOException;


// ==============================================================
/** 
 *  Loads all data into the object from a supplied file.
 * 
 *  @param  aFile   the file to be read.
 *  @throws RaceDataIOException if any error occurs while reading
 *                      data from the file.
 */
  public
  void loadFile(
    File      aFile
  ) throws RaceDataIOException
  {
    /***** Open the file stream. *****/
    try (FileReader fs = new FileReader(aFile)) {

      /***** Load the data from the file. *****/
      load(constructReader(fs));
    }
    catch (IOException ex) {
      // Every IOException, including failure to open the file, reaches the caller as a
      // RaceDataIOException, so callers handle one checked type.
      throw new RaceDataIOException(ex);
    }
  }


// ==============================================================
/** 
 *  Loads all data into the object from a supplied file.
 * 
 *  @param  aPathName   the path name of the file to be read.
 *  @throws RaceDataIOException if any error occurs while reading
 *                      data from the file.
 */
  public
  void loadFile(
    String    aPathName
  ) throws RaceDataIOException
  {
    // A relative path name is resolved by File against the working directory.
    loadFile(new File(aPathName));
  }


// ==============================================================
//
//        STATIC UTILITY METHODS For Subclasses
//
// ==============================================================

// ==============================================================
/** Construct and return a list form of an array of supported readable 
 *  data formats specified in arbitrary order.
 *
 *  @deprecated Use Arrays.asList() instead.
 *
 *  @param  supportedFormats     the array of formatting identifiers
 *                      representing supported data formats.
 *  @return a list form of the array.
 */
  @Deprecated
  protected static
  List<String> constructSupportedFormats (
    String[]            supportedFormats
  ) {
    // Arrays.asList gives a fixed-size view backed by the array: add and remove throw, and later
    // changes to the array show in the list.
    return Arrays.asList(supportedFormats);
  }

}
