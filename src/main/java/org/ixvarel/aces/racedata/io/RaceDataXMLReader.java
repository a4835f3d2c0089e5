package org.ixvarel.aces.racedata.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceType;

// ==============================================================
/**
 *  Reader for XML serialized race data, all specific of which is implemented by the subclass(es).
 */
public abstract class RaceDataXMLReader extends RaceDataReader {
  
  /**
   * Null until a parse succeeds, then replaced on every load. If loadData fails, this already
   * holds the new document.
   */
  protected Document      document;
  /**
   * Read by subclass loadData implementations. isSupportedFormatX sets it to true only for the
   * length of its probe load.
   */
  protected boolean       loadHeaderOnly = false;
  /**
   * This field and the ones below are filled by subclass loadData implementations. This class
   * never sets them.
   */
  protected String        raceLocation;
  protected RaceDate      raceDate;
  protected RaceType      raceType;
  protected List<Map<String,Object>>  competitorEntries;
  
// ==============================================================
/**
 *  Constructor for RaceDataXMLReader.
 */
  protected
  RaceDataXMLReader()
  {}


// ==============================================================
/** 
 *  Add a racer entry element value to the supplied variable map.
 *
 *  @param  compElement   the JDOM XML Element containing 
 *                          competitor entry data.
 *  @param  elementName    name of the element from which
 *                          value is to be retrieved.
 *  @param  colName         name of the column to which value
 *                          is to be mapped.
 *  @param  compValues        the variable map to which the 
 *                          value is to be added.
 */
  protected
  void collectCompElementValue (
    Element           compElement,
    String            elementName,
    String            colName,
    Map<String,Object>   compValues
  ) {
    // getChildTextTrim returns null when the child element is missing, and trimmed text otherwise.
    String    value = compElement.getChildTextTrim(elementName);

    // Missing and blank elements add no key, so a map never holds an empty string for a column.
    if (value != null  &&  value.length() > 0) {
      compValues.put(colName, resolveColValue(colName, value));
    }
  }


// ==============================================================
/**
 *  Converts the supplied constant value to an object value for
 *  the collection.
 * 
 *  <p>The default implementation returns the supplied value;
 *  subclasses define any conversions that are needed.</p>
 * 
 *  @param  colName   the race data column name being processed;
 *  @param  value          the constant value to be converted.
 *  @return The object that represents the supplied value.
 */
  protected
  Object resolveColValue (
    String    colName,
    String    value
  ) {
    // Identity default: the trimmed text is stored unchanged.
    return value;
  }
  

// ==============================================================
/**
 *  Get access to the JDOM XML document.
 *  
 *  @return the JDOM Document object representing the data loaded.
 */
  public
  Document getDocument()
  {
    // Null before the first load.
    return document;
  }


// ==============================================================
/**
 *  Get the race date that was loaded.
 *  
 *  @return The race date read from the serialized data.
 */
  public
  RaceDate getRaceDate()
  {
    return raceDate;
  }


// ==============================================================
/**
 *  Get the race location that was loaded.
 *  
 *  @return The race location read from the serialized data
 *              or {@link RaceLocation#UNKNOWN} if no race
 *              identifier constant exists for the location.
 */
  public
  RaceLocation getRaceLocation()
  {
    // A name with no matching constant maps to UNKNOWN, so this getter never returns null.
    RaceLocation    location =
                          RaceLocation.getConstant(raceLocation);

    if (location == null)
      location = RaceLocation.UNKNOWN;

    return location;
  }


// ==============================================================
/**
 *  Get the race type that was loaded.
 *  
 *  @return The race type loaded or {@code null} if this
 *              detail was not loaded.
 */
  public
  RaceType getRaceType()
  {
    return raceType;
  }


// ==============================================================
/**
 *  Get access to the XML document's root element for 
 *  reading general metadata from the file.
 *  
 *  @return The root element.
 */
  public
  Element getRootElement()
  {
    // Throws NullPointerException if no document has been loaded yet.
    return document.getRootElement();
  }


// ==============================================================
/** 
 *  Overload for subclasses to implement the text format detection
 *  of their supported file format(s).
 *	
 *	<p>The <i>textData</i> may actually contain the entire file
 *	content, or simply be a sub-set - file beginning or even
 *	a single line. The implementation may distinguish between
 *	these use cases, however it may wish only to read enough
 *	to make the format detection.</p>
 *
 *  @param  textData   the text data image to be used to attempt to
 *                      detect the format.
 *  @return {@code true} iff the supplied format identifier
 *              represents a data format from which the reader instance
 *              can load a data sample,<br>
 *      {@code false} otherwise.
 */
  protected
  boolean isSupportedFormatX (
    String    textData
  ) {
    /***** This format detection will attempt only to load
     *  the document header data. *****/
    boolean   wasHeaderOnly = loadHeaderOnly;
    // Forces a header-only load for the probe. The caller's setting is restored in the finally
    // block, whatever the outcome.
    loadHeaderOnly = true;

    /***** Use the normal load method to determine whether
     *  the supplied text data can be loaded.  *****/
    try {
      // The probe is a real load: it replaces document and whatever loadData sets, even when the
      // text turns out to be unsupported.
      load(textData);
      return true;
    }
    catch (RaceDataIOException ex) {
      // Any parse or data failure counts as "not supported". Unchecked exceptions from loadData
      // still propagate.
      return false;
    }
    finally {
      // This runs on return, on the caught failure and on any unchecked exception.
      loadHeaderOnly = wasHeaderOnly;
    }
  }


// ==============================================================
/**
 *  Loads XML data into the object from a supplied reader.
 * 
 *  <p>The format from which data is read is determined by the subclass
 *  implementation.</p>
 * 
 *  @param  aReader        the file stream from which data is to be read.
 *  @throws RaceDataIOException   if any error occurs reading data from 
 *                                  the aReader.
 */
  @Override
  public
  void load(
    Reader      aReader
  ) throws RaceDataIOException
  {
    /***** Use the JDOM SAXBuilder to load the document content. *****/
    SAXBuilder    aBuilder = new SAXBuilder();

    /***** Expand entity references in the document content. *****/
    aBuilder.setExpandEntities(true);

    /***** Do not resolve external entities. *****/
    aBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // Entity references declared inside the document still expand. External general and parameter
    // entities are not fetched, so a document cannot pull in other files or URLs.
    aBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // loadData runs only after build succeeds, so it always sees a fully parsed document.
    try {
      /***** Load the document and data from the aReader. *****/
      document = aBuilder.build(aReader);
      loadData();
    }
    catch (JDOMException ex) {
      throw new RaceDataIOException(ex);
    }
    catch (IOException ex) {
      throw new RaceDataIOException(ex);
    }
  }


// ==============================================================
/** 
 *  Loads all data into the object from a supplied text image.
 * 
 *  @param  textData   the XML text to be read.
 *  @throws RaceDataIOException if any error occurs while reading
 *                      the data.
 */
  public
  void load(
    String    textData
  ) throws RaceDataIOException
  {
    /***** Open the string stream. *****/
    try (BufferedReader  aReader = 
							new BufferedReader(new StringReader(textData))) {

			// load(Reader) already converts parse and read errors, so the catch below only sees
			// failures raised when closing the reader.
			load(aReader);

    }
    catch (IOException ex) {
		throw new RaceDataIOException(ex, "I/O Error loading XML race data: " + ex.getMessage());
    }
  }


// ==============================================================
/**
 *  Loads all document data into the object from a supplied file.
 * 
 *  @param  aFile   the file to be read.
 *  @throws RaceDataIOException   if any error occurs reading data from 
 *                                  the file.
 */
  @Override
  public
  void loadFile(
    File      aFile
  ) throws RaceDataIOException
  {
    /***** Use the JDOM SAXBuilder to load the document content. *****/
    SAXBuilder    aBuilder = new SAXBuilder();

    /***** Expand entity references in the document content. *****/
    aBuilder.setExpandEntities(true);

    /***** Do not resolve external entities. *****/
    aBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    // These builder settings duplicate those in load(Reader), and the two must be kept in step.
    aBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

    // This overload builds straight from the File, so constructReader and RaceDataReader.loadFile
    // are not used for XML files.
    try {
      /***** Load the document and data from the file. *****/
      document = aBuilder.build(aFile);
      loadData();
    }
    catch (JDOMException ex) {
      throw new RaceDataIOException(ex);
    }
    catch (IOException ex) {
      throw new RaceDataIOException(ex);
    }
  }


// ==============================================================
/** 
 *  Reads all race data into the object from the loaded document.
 * 
 *  @throws RaceDataIOException if any error occurs while reading
 *                      data from the document.
 */
  protected
  abstract void loadData()
  throws RaceDataIOException;
}
