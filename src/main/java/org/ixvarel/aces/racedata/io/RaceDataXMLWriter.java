package org.ixvarel.aces.racedata.io;

import com.valrono.javax.io.FileType;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.jdom2.Document;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

// ==============================================================
/**
 *  Base class for Race Data Output in XML serialized format.
 */
public
class RaceDataXMLWriter extends RaceDataWriter {
	
  /**
   * One shared, mutable Format is used by every XML writer. Changing it, for example its indent,
   * changes all XML output.
   */
  public static final Format FORMAT_OPTIONS = constructStandardFormat();
  
  
  // --------------------------------------------------------------
  /**
   *  Construct an output formatting instance for the shared
   *  XML output format: pretty printed with a four space indent.
   *
   *  @return The shared format options.
   */
  protected static
  Format constructStandardFormat (
    )
  {
	Format formatOptions = Format.getPrettyFormat();
	// A four-space indent replaces the pretty format's default indent.
	formatOptions.setIndent("    ");
	return formatOptions;
  }
  
  protected Document      document;
  
// ==============================================================
/**
 *  Constructor for a writer of the supplied document.
 *  
 *  @param  aDocument		the Document object to be written to a file.
 */
  public
  RaceDataXMLWriter(
    Document	aDocument
  ) {
	// The document is held by reference, so changes made to it before write() appear in the
	// output.
	document = aDocument;
  }


// ==============================================================
//
//		ABSTRACT/OVERLOADED METHODS
//
// ==============================================================

// ==============================================================
/** Constructs the output stream for the output file stream.
 *
 *  <p>{@code protected} method provided for subclasses that
 *  require a particular formatted stream to wrap the file stream.</p>
 *
 *  @param  file    the output file stream to be wrapped.
 *  @return The output stream for the file. 
 */
  @Override
  protected
  Writer constructWriter (
    FileWriter  file
  ) {
    // A plain BufferedWriter throws IOException on write errors instead of setting a flag, so
    // writeFile's checkError test does not apply here.
    return new BufferedWriter(file);
  }


// --------------------------------------------------------------
/**
 *  Get the file type specification for the file to which this
 *  race results data is to be written.
 *
 *  @return the <code>FileType</code> for the output file.
 */
	@Override
  protected FileType fileType()
  {
	// This fixes the extension that composeFileName appends for XML output.
	return RaceDataIOConstants.FILE_TYPE_XML;
  }


// ==============================================================
/**
 *  Serialize the XML document to an output stream.
 *
 *  @param  aWriter			the output stream to be written to.
 *  @throws RaceDataIOException  if an I/O error occurs while writing 
 *									the race results data.
 */
  @Override
  public	// override RaceDataWriter version
  void write(
	Writer	aWriter
  ) throws RaceDataIOException
  {
	XMLOutputter xmlWriter = new XMLOutputter(FORMAT_OPTIONS);
	try {
		xmlWriter.output(document, aWriter);
    }
    catch (IOException ex) {
		throw new RaceDataIOException(ex);
    }
  }

}
