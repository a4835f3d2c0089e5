package org.ixvarel.aces.racedata.interchange;

import com.valrono.toolbox.text.csv.CSVParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataReader;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceType;

/**
 * Reader supporting the USSA SkiData file format.
 * <p>
 *
 * The SkiData file format is specified in 
 * "OPR Specifications for Race Data Transfer" (contributed by USSA).  As
 * specified in that document, the file is text-based, with the following
 * characteristics:
 * <ul>
 * <li>Field separator is ';'</li>
 * <li>Empty fields are not permitted, The field value should instead be
 *    indicated by a '0'.
 * </ul>
 *
 */
public class USSASkiDataReader extends RaceDataReader
  {
  //================================
  //  Constants
 
  /**
   * null character, used in constructing CSVParser to indicate that
   * no value is used to indicate null string values.
   */
  protected static final char
    NULL_STRING_DELIMITER_CHAR = '\0';
    


  /**
   * Null section identifier, used whwn no "current" section
   */
  protected static final String
    NULL_SECTION = "[0]";


    
  /**
   * Empty section table entry list.
   */
  protected static final List<String[]>
    EMPTY_ENTRIES = Collections.emptyList();

    
    

  //================================
  //  Instance Variables
  
  /**
   * Flag indicating whether or not only the file header is to
   * be loaded.  Used primarily to identify file formats in
   * <code>isSupportedFormat()</code>, to avoid loading large
   * refunes only to figure out the format isn't supported.
   */
  private boolean
    loadHeaderOnly = false;
    
  /**
   * Reader being used to load the timing data
   */
  private BufferedReader
    reader;



  /**
   * Instance of CSVParser used for processing input lines.
   */
  private CSVParser
    csvParser = constructCSVParser();



  /**
   * Identifier for current section being loaded (section marker tag)
   */
  private String
    currentSection;



  /**
   * Next line read from input (null if at EOF)
   */
  private String
    currentInputLine;



  /**
   * Table of section tables (section identifier maps to list entries).
   * The list entries are String[].
   */
  private Map<String, List<String[]>>
    sections;
   



  /**
   * Location of the race
   */
  private String
    raceLocation;
    
    
    
                           
  /**
   * Date the race was run
   */
  private RaceDate
    raceDate;
    
    
   
                                
  /**
   * Type of race contained in this data file
   */
  private RaceType
    raceType;
    
    
    
    
  /**
   * List of racer entries for finishers
   */
  private List<String[]>
    finisherEntries;
    
    
    

  /**
   * List of racer entries for non-finishers
   */    
  private List<String[]>
    nonFinisherEntries;
  
  
  
  
    
  //================================
  //  Instance Methods     

  /**
   * Returns a new instance of <code>CSVParser</code> to be used for
   * processing input lines of this data format.
   * <p>
   *
   * <code>USSASkiDataReader</code> uses the following <code>CSVParser</code>
   * options:
   *
   * <ul>
   * <li>Value delimiter is a semi-colon (';').</li>
   * <li>'Null' String delimiter is the character&nbsp'\0')</li>
   * </ul>
   *
   * @return new instance of <code>CSVParser</code> for use in processing
   *   this format.
   */
  protected CSVParser constructCSVParser()
    { return new CSVParser(";",NULL_STRING_DELIMITER_CHAR); }



  /**
   * Returns all entry tokens for all competitors specified in the data
   * file.  Note that this may (and probably will) include both those
   * competitors who completed the race, and those who did not.
   *
   * @return List of String[] for all competitors in the data file.
   *   Each String[] in the list provides the entry data for a single
   *   competitor.
   */
  public List<String[]> getCompetitorEntries()
    {
    // Finishers come first, then non-finishers. The list is new on each call, but it holds the
    // same String[] arrays the reader keeps. This needs a full load, because header-only loading
    // leaves both lists null.
    List<String[]>
      allRacerEntries =
        new ArrayList<String[]>(finisherEntries.size() + nonFinisherEntries.size());
        
    allRacerEntries.addAll(finisherEntries);
    allRacerEntries.addAll(nonFinisherEntries);
    
    return allRacerEntries;
    }
    
    
  
    
  /**
   * Returns the entry tokens for each competitor specified in the data
   * file who completed the race.  The number of entries specified is
   * equal to the number of competitors loaded from the file whose status
   * is either <i>FINISHED</i> or <i>DISQUALIFIED</i>.
   *
   * @return List of String[] for all finishers specified in the data file.
   *   Each String[] in the list provides the entry data for a single
   *   competitor.
   */
  public List<String[]> getFinisherEntries()
    { return finisherEntries; }
    



  
  /**
   * Returns the entry tokens for each competitor specified in the data
   * file who did not complete the race (DNF) or who did not pass the
   * first gate (DNS).  The number of entries specified is
   * equal to the number of competitors loaded from the file whose status
   * is either <i>DID_NOT_FINISH</i> or <i>DID_NOT_START</i>.
   *
   * @return List of String[] for all non-finishers in the data file.
   *   Each String[] in the list provides the entry data for a single
   *   competitor.
   */
  public List<String[]> getNonFinisherEntries()
    { return nonFinisherEntries; }
    



  
  /**
   * Returns the date (day) on whcih the race was run.  The default
   * format for the date is <code>"dd.mm.yyyy"</code>.
   *
   * @return date of the race referenced be the loaded data.
   */
  public RaceDate getRaceDate()
    { return raceDate; }
    



  
  /**
   * Returns the location at which the race was held.  The default
   * format is "<city>/<state>", and must match one of the locations
   * defined by <code>RaceLocation</code>.  If this is not the case,
   * or the location is otherwise unknown, then 
   * <code>RaceLocation.UNKNOWN</code> will be returned.
   *
   * @return location the race referenced by the loaded data was held,
   *   or <code>RaceLocation.UNKNOWN</code> if the location name is not known
   *   to match one of the constants defined by <code>RaceLocation</code>.
   */
  public RaceLocation getRaceLocation()
    {
    RaceLocation
      location;
      
    // A name with no matching constant maps to UNKNOWN instead of being returned as null.
    location = RaceLocation.getConstant(raceLocation);
    if (location == null)
      location = RaceLocation.UNKNOWN;
      
    return location;
    }
    



  
  /**
   * @return <code>RaceType</code> corresponding to the race represented
   *   by the data loaded from the USSA SkiData file.
   */
  public RaceType getRaceType()
    { return raceType; }
    




  
  /**
   * Returns the table of entries representing racer entity data.
   * <p>
   *
   * Section entries consist of two types: competitor information and
   * run times.  So an entry in a table will either be a competitor
   * information line, or a run time line.  Valid tag values are:
   *
   * <ul>
   * <li>Competitor info section:
   *    <ul>
   *    <li> not used; but may be defined in the future
   *    </ul>
   * <li>Run time section:
   *    <ul>
   *    <li> (run number is not included in data file, must be deduced)
   *    <li> Format:     2+;Run,Time;Status;RunTime,1stSplit,2ndSplit,...
   *    </ul>
   * </ul>
   *
   * @param sectionMarker Marker (beginning) of the section to be retrieved.
   *
   * @return List of String[] entries representing racer entry data
   *   for the section.  If no entries are in the section, returns an empty
   *   list.
   */
  protected List<String[]> getRacerEntries(String sectionMarker)
    {
    List<String[]>
      racerEntries;
      
    racerEntries = getSectionEntries(sectionMarker);
    // A section that never appeared becomes an immutable empty list. Callers can iterate it
    // without a null check but cannot add to it.
    if (racerEntries == null)
      racerEntries = Collections.emptyList();
      
    return racerEntries;
    }
    
    
  

  /**
   * Returns the entries defined in a section of the input file.
   * The entries are returned as a List of String[] entries, where
   * each entry is the parsed CSV line representing an entry
   * corresponding to the section.
   *
   * @param sectionMarker Marker (beginning) of the section to be retrieved.
   *
   * @return List of String[] entries representing the section.
   */
  protected List<String[]> getSectionEntries(String sectionMarker)
    { return sections.get(sectionMarker); }
    
    
  
  
  
  /**
   * Returns the tag from the tokens corresponding to a CSV line.
   * The tag is assumed to be 0^th value of the array.
   *
   * @param tokens Tokens for which the tag is sought.
   *
   * @return Tag extracted from the tokens.
   *
   * @exception RuntimeException thrown if the first token is not
   *   an integer representation.
   */
  protected int getTag(String[] tokens)
    { return Integer.parseInt(tokens[0]); }
    
    
    

  /**
   * Determines if the specified array of tokens (parsed header fields)
   * indicates the data file being read is in the SkiData format.
   *
   * @param headerLineTokens Array of String tokens parsed from the first
   *    line of an input file.
   *
   * @return <code>true</code> if the file format is SkiData format; otherwise
   *   <code>false</code>
   */
  protected boolean isSkiDataFormat(String[] headerLineTokens)
    { return Arrays.equals(headerLineTokens, USSASkiDataConstants.FIS_SKI_DATA_FORMAT_SPECIFICATION_LINE_TOKENS); }



    
    
  /**
   * Determines if the specified array of tokens (parsed header fields)
   * indicates the data file being read is in the <i>Alpine</i>
   * results data format.  We currently only support that format.
   *
   * @param headerLineTokens Array of String tokens parsed from the first
   *    line of an input file.
   *
   * @return <code>true</code> if the file format is (alpine) event results;
   *   otherwise <code>false</code>
   */
  protected boolean isAlpineResultsFormat(String[] headerLineTokens)
    {
    // Arrays.equals compares token count and each token exactly. Extra trailing fields, or a
    // difference in case or spacing, fail the match.
    return Arrays.equals(headerLineTokens, USSASkiDataConstants.ALPINE_RESULTS_SPECIFICATION_LINE_TOKENS) ||
           Arrays.equals(headerLineTokens, USSASkiDataConstants.MASTERS_RESULTS_SPECIFICATION_LINE_TOKENS);
    }



    
    
  /**
   * Returns <code>true</code> if the specified input line is either
   * an empty (null or zero-length string) or is a comment line (first
   * character is '#'); otherwise <code>false</code>.
   *
   * @param inputLine String containing the input line being tested.
   *
   * @return <code>true</code> if <code>inputLine</code> is either
   *   empty, or a comment line; otherwise <code>false</code>.
   */
  protected boolean isEmptyOrCommentLine(String inputLine)
    { return ((inputLine == null) || (inputLine.length() == 0) || (inputLine.charAt(0) == '#'));  }
    
    
    


  /**
   * Determines if the specified array of tokens (parsed fields) represent
   * a section marker.  Section markers are single tokens that are bracketed
   * by the '[' and ']' characters.
   *
   * @param tokens Array of String tokens parsed from the next line of an
   *   input file.
   *
   * @return <code>true</code> if the <code>tokens</code> argument indicates
   *   a section marker; otherwise <code>false</code>
   */
  protected boolean isSectionMarkerLine(String[] tokens)
    {
    boolean
      isSectionMarker;
      
    isSectionMarker = false;
    if (tokens.length != 1)
      return false;
      
    String
      token = tokens[0];
     
    // Requiring a length above 2 rejects "[]", so "[1]" is the shortest marker. Only a
    // single-token line can be a marker, so "[1];x" is treated as a section entry.
    isSectionMarker =
      ((token.length() > 2) &&
       (token.charAt(0) == '[') &&
       (token.charAt(token.length() - 1) == ']'));
       
    return isSectionMarker;
    }
    
    
  

  /**
   * Loads the SkiData timing data from the specified data source.
   * Loaded data is stored in this reader.
   *
   * @param aReader Reader state data will be loaded from
   *
   * @exception RaceDataIOException IO error occurred while attempting to
   *   load the data
   */
  @Override
  public void load(Reader aReader)
    throws RaceDataIOException
    {
    // An existing BufferedReader is used as is, and any other Reader is wrapped. The reader is not
    // closed here.
    setReader((aReader instanceof BufferedReader) ? (BufferedReader)aReader : new BufferedReader(aReader));
        
    // Runtime failures while parsing become RaceDataIOException carrying the line being processed
    // at the time. These include a non-integer tag, an entry with too few fields, or a bad field
    // index.
    try
      { loadData(); }
        
    catch (RuntimeException ex)
      { throw new RaceDataIOException(ex,currentInputLine); }
    }
    
    
    

  public void loadData(String textData)
    throws RaceDataIOException
    {
    // try-with-resources closes the BufferedReader after loading. Read errors are already
    // converted inside readLine(), so the IOException caught here comes from closing.
    try (BufferedReader aReader = new BufferedReader(new StringReader(textData)))
      { load(aReader); }
        
    catch (IOException ex)
      { throw new RaceDataIOException(ex,"I/O Error loading SkiData timing data: "+ex.getMessage()); }
    }
    
    
    


    
  /**
   * Loads the timing data from the associated reader.  The data is
   * loaded one section at a time and stored in an in-memory data
   * structure for subsequent accessing.
   *
   * This method can only be invoked once, as it expects the
   * reader to be at the beginning of input (hence can only get data
   * from that point once).
   *
   * @exception RaceDataIOException if we are unable to complete loading
   *   of the data.
   */
  protected void loadData()
    throws RaceDataIOException
    {
    //================================
    //  Variables
    String[]
      tokens;
    
    List<String[]>
      currentSectionEntries;
      
    String
      sectionMarker;

    //================================
    //  Method Body
    
    sections = new HashMap<String, List<String[]>>();    
    
    // NULL_SECTION means no section is open. A data line seen in this state is rejected, so the
    // first non-comment line must be a section marker.
    currentSection = NULL_SECTION;
    currentSectionEntries = null;
    currentInputLine = null;
    
    while (readNextDataLine() != null)
      {
      tokens = csvParser.getStringValues(currentInputLine);
      if (isSectionMarkerLine(tokens))
        {
        // A marker line both opens and closes a section. Its first appearance opens the section,
        // and the same marker appearing again closes it.
        sectionMarker = tokens[0];
        
        //  If we're currently open on a section, close it out
        if (sectionMarker.equals(currentSection))
          {
          // A section is stored only when it closes, keyed by its marker text. A later section
          // with the same marker replaces the earlier entries. A section closed right after
          // opening stores an empty list, not null.
          storeSectionEntries(currentSection,currentSectionEntries);
          currentSection = NULL_SECTION;
          currentSectionEntries = null;

          //  If we're to only load the header, then we're finished
          //  once we've parsed it.  But we don't know if there is
          //  more to read in at this point (should be, and if there isn't
          //  data is malformed), so we set currentInputLine as we exit so
          //  that subsequent calls to load more data will result in a
          //  no-op
          if (loadHeaderOnly && sectionMarker.equals("[1]"))
            {
            currentInputLine = null;
            // Only the header is checked here. No other section has been read yet, so the race
            // type, date, location and both entry lists stay unset.
            validateFormat();
            return;
            }

          continue;
          }
          
        //  We're not currently open on a section, so this one must begin
        //  a new section.
        currentSection = sectionMarker;
        currentSectionEntries = new ArrayList<String[]>();
        }
      else
        if (currentSection == NULL_SECTION)
          throw new RaceDataIOException("Invalid SkiData file: does not start with required header section [1].");
        else
          {
          // An entry is kept only once its first token parses as an integer tag. All of its parsed
          // fields are stored unchanged.
          validateSectionEntry(tokens);
          currentSectionEntries.add(tokens);
          }
      }
      
    // This is cleared once input is exhausted. A RuntimeException from the resolve steps below is
    // therefore wrapped by load() without an input line.
    currentInputLine = null;
    // This compares by reference with NULL_SECTION. currentSection holds that constant only when
    // it was assigned from it, so any marker read from input counts as an open section. Reaching
    // end of input inside a section is an error.
    if (currentSection != NULL_SECTION)
      throw new RaceDataIOException("Invalid SkiData file: section "+currentSection+" not closed");
      
    // Validation has to run first. The resolve methods index entries 0, 1 and 2 of section [2]
    // with no null or size checks. They rely on validateFormat having required exactly 11 entries
    // there with tags 1 through 11, so entry 0 is the tag 1 line, entry 1 the tag 2 line and entry
    // 2 the tag 3 line.
    validateFormat();
    raceType     = resolveRaceType();
    raceDate     = resolveRaceDate();
    raceLocation = resolveRaceLocation();
    
    // A missing finisher or non-finisher section becomes an immutable empty list, so after a full
    // load these fields are never null.
    finisherEntries    = getRacerEntries("[6]");
    nonFinisherEntries = getRacerEntries("[7]");
    }




  

  /**
   * Reads a single line from the input, which becomes the input line.
   * An IO error will result in a <code>RaceDataIOException</code>
   * being thrown.  Calling this method when the input is at EOF
   * sets the input line to <code>null</code>.
   *
   * @return String containing the complete line read, which is the
   *   current input line after calling, or <code>null</code> 
   */
  protected String readLine()
    throws RaceDataIOException
    {
    // BufferedReader.readLine strips the line terminator and returns null at end of input.
    // currentInputLine is updated on every read, including skipped comment and empty lines, so
    // error reports show the last line read.
    try
      { currentInputLine = reader.readLine(); }
        
    catch (IOException ex)
      { throw new RaceDataIOException(ex); }
      
      
    return currentInputLine;
    }



    
    

  /**
   * Reads input lines until the next non-comment, non-empty (zero-
   * length or null) input line is read.  If at EOF, then returns
   * <code>null</code>.
   *
   * @return The next data line read from the input, or <code>null</code>
   *   if at EOF.
   *
   * @exception RaceDataIOException IO Error occurred while reading
   *   the input.
   */
  protected String readNextDataLine()
    throws RaceDataIOException
    {
   String
      inputLine;
      
    // Comments are recognised only by '#' in the first column. A line of spaces is neither empty
    // nor a comment and is parsed as data.
    while ((inputLine = readLine()) != null)
      if (!isEmptyOrCommentLine(inputLine))
        return inputLine;
      
    return null;
    }
   
   
    

    
  /**
   * Extracts the date the race was run from the race info section of
   * the input file.  The date is the third value (index 2) of the
   * second entry in that section, in the form <code>dd.mm.yyyy</code>.
   *
   * @return <code>RaceDate</code> corresponding to the date the race
   *   represented by the results data was run.
   *
   * @exception <code>RaceDataIOException</code> date could not be
   *   successfully extracted from the result info section
   */
  protected RaceDate resolveRaceDate()
    throws RaceDataIOException
    {
    //==============================
    //  Constants
    String
      sectionMarker;
    
    //================================
    //  Section Variable
    List<String[]>
      sectionEntries;
      
    String[]
      tokens;
      
    //================================
    //  Method Variables
    String
      dateString;
      
    int
      day,
      monthIndex,
      year;
      
    //==============================
    //  Method Body
    
    sectionMarker = "[2]";
    sectionEntries = getSectionEntries(sectionMarker);

    // Entry index 1 is the tag 2 line of section [2], and field 2 of it holds the date.
    tokens = sectionEntries.get(1);
    
    dateString = tokens[2];
    try
      {
      //  Extract date string, form is DD.MM.YYYY
      day = Integer.parseInt(dateString.substring(0,2));
      // Fixed character positions are used. For example, "14.02.2015" gives day 14 (chars 0-2),
      // month 2 (chars 3-5) and year 2015 (from char 6). The separators at positions 2 and 5 are
      // not checked. A single-digit day such as "4.02.2015" fails because "4." does not parse.
      monthIndex = Integer.parseInt(dateString.substring(3,5));
      // The year is taken as written, so "14.02.15" yields year 15.
      year = Integer.parseInt(dateString.substring(6));
      
      // Any RuntimeException from this block is reported as an invalid date quoting the raw
      // string. That includes one from RaceDate or a string too short for the substrings.
      return new RaceDate(year,monthIndex,day);
      }
      
    catch (RuntimeException ex)
      { 
      throw new RaceDataIOException("Invalid race date in race info section "+sectionMarker+": '"+dateString+"'");
      }
    }
    
    
    
    



  /**
   * Extracts the location String from the race info section of
   * the input file.  The location is the second value (index 1) of
   * the third entry in that section.
   * <p>
   *
   * The location name is not checked for validity here.
   *
   * @return name of the location where the race was held.
   */
  protected String resolveRaceLocation()
    {
    //==============================
    //  Constants
    String
      sectionMarker;
    
    //================================
    //  Section Variable
    List<String[]>
      sectionEntries;
      
    String[]
      tokens;
      
    //================================
    //  Method Variables
    String
      raceLocationName;
            
    //==============================
    //  Method Body
    sectionMarker = "[2]";
    sectionEntries = getSectionEntries(sectionMarker);
    
    // Entry index 2 is the tag 3 line. Field 1 is returned verbatim; matching it against
    // RaceLocation happens only in getRaceLocation.
    tokens = sectionEntries.get(2); 
    raceLocationName = tokens[1];
    
    return raceLocationName;
    }
    
    
    

    
  /**
   * Extracts race type information from the section specifying the
   * data file race info.
   * <p>
   *
   * The input entry containing the race type is expected to be the
   * section marker 0^th line, with the race type
   * specified as the third value on the line (index 2).
   * <p>
   *
   * The input entries containing the run information are expected to be
   * lines in the course info section that start with the tag value &nbsp'2'.
   * <p>
   *
   * Number of runs is obtained from the Course Info section by using the
   * number of runs info lines, not the 'nop' entry in the section.
   *
   *
   * @return RaceType corresponding to the type of race conducted.
   *
   * @exception RaceDataIOException if data was unable to be
   *   successfully extracted from the input file.
   */
  protected RaceType resolveRaceType()
    throws RaceDataIOException
    {
    //==============================
    //  Constants
    String
      sectionMarker;
    
    //================================
    //  Section Variable
    List<String[]>
      sectionEntries;
      
    String[]
      raceTypeEntry;
      
    //================================
    //  Method Variables
    String
      raceTypeName;
      
    RaceType
      raceType;
      
    int
      nRunsStandard;
      
    int
      nRunsActual;
      
    String
      courseInfoTag;
      
    //==============================
    //  Method Body

    //  Get the first entry in the section, which should be the race
    //  type setting, and determine the type based on that
    sectionMarker = "[2]";
    sectionEntries = getSectionEntries(sectionMarker);
    // Entry 0 is the tag 1 line. Its field 2 holds the race type name, which must match a RaceType
    // constant.
    raceTypeEntry = sectionEntries.get(0);

    raceTypeName = raceTypeEntry[2];
    raceType = RaceType.getConstant(raceTypeName);
    if (raceType == null)
      throw new RaceDataIOException("Invalid race type in race info section "+sectionMarker+
                                    ": '"+raceTypeName+"' (entry tag "+1+
                                    ", field "+2+")");
                                  

    nRunsStandard = raceType.nRuns;

    //  If the course info section lists the runs, count them.  If that
    //  count differs from the standard number of runs for the race type,
    //  we'll handle it as a special case and get the actual variant
    sectionMarker = "[3]";
    // Section [3] is optional. When it is absent or empty, the standard run count of the type is
    // kept.
    sectionEntries = getSectionEntries(sectionMarker);
    if ((sectionEntries != null) && (sectionEntries.size() > 0))
      {
      courseInfoTag = "2";
      nRunsActual = 0;
      // The tag is compared as a raw string, so "02" is not counted as a run line even though
      // getTag would read it as 2. entry[0] always exists because validateSectionEntry rejected
      // empty token arrays.
      for (String[] entry : sectionEntries)
        if (entry[0].equals(courseInfoTag))
          nRunsActual++;

      //  Do we have to adjust?  If the number of entries we counted here is different
      //  from the number of runs we expect, then this likely is a non-standard race.
        //  consider all runs that were included in the info for inclusion in the transfer 
      if ((nRunsActual > 0) && (nRunsActual != nRunsStandard))
        try
          {  
          // With zero run lines, the standard type stands. A differing count asks for that many
          // runs, e.g. three tag "2" lines for a type whose nRuns is 2 requests the three-run
          // variant. An IllegalArgumentException from that request is reported as a format error.
          raceType = raceType.getRunCountVariant(nRunsActual);
          }
          
        catch (IllegalArgumentException ex)
          {
          throw new RaceDataIOException("Invalid SkiData file format: run info section contains "+
                                        nRunsActual+" entries("+nRunsStandard+" expected)");
          }
      }
               
    return raceType;
    }
    
    
    
    

    
  /**
   * Set the input source reader to that specified. 
   *
   *
   * @param reader new input source reader
   *
   */
  protected void setReader(BufferedReader reader)
    { this.reader = reader; }





  /**
   * Record the entries (lines) for a data section.
   *
   * @param sectionMarker Identifier of the section entries are being stored for.
   * @param sectionEntries List containing the entries for the section, or
   *   <code>null</code> if no entries are defined for the section.
   */
  protected void storeSectionEntries(String sectionMarker, List<String[]> sectionEntries)
    { sections.put(sectionMarker,sectionEntries); }




  /**
   * Performs validation to verify the format of the various sections
   * accords to that specified by the OPR_Data_transfer specification
   * document.  This does NOT validate the individual entries
   * themselves, only for subsection/detail amount and layout.
   *
   * @exception RaceDataIOException Exception thrown if the data format is found
   *   to be invalid.
   */
  protected void validateFormat()
    throws RaceDataIOException
    {
    //==============================
    //  Constants
    String
      sectionMarker;
      
    int
      sectionSize;
    
    //================================
    //  Section Variable
    List<String[]>
      sectionEntries;
      
    String[]
      tokens;
      
    //==============================
    //  Method Body

    //  Verify the header section (section 1)
    sectionMarker = "[1]";
    // The header must be exactly two lines in this order: the SkiData format line, then the alpine
    // or masters results line.
    sectionSize = 2;
    sectionEntries = getSectionEntries(sectionMarker);
    validateFixedLengthSection(sectionEntries,sectionSize,"header",sectionMarker);
    
    tokens = sectionEntries.get(0);
    if (!isSkiDataFormat(tokens))
      throw new RaceDataIOException("Invalid SkiData file format: not FIS SkiData format");
      
    tokens = sectionEntries.get(1);
    if (!isAlpineResultsFormat(tokens))
      throw new RaceDataIOException("Invalid SkiData file format: not alpine ski data results format");
      
    //  If we're only loading the header, then we're done
    if (loadHeaderOnly)
      return;
      
    //  Verify the race information section (section 2); tags are numbered from 1
    sectionMarker = "[2]";
    // Race info must have exactly 11 entries whose tags run 1 to 11 in order. getTag parses
    // numerically, so "01" satisfies tag 1. The resolve methods depend on this ordering.
    sectionSize = 11;
    sectionEntries = getSectionEntries(sectionMarker);
    validateFixedLengthSection(sectionEntries,sectionSize,"race info",sectionMarker);
    for (int i=0; i<sectionSize; i++)
      {
      tokens = sectionEntries.get(i);
      if (getTag(tokens) != i + 1)
        throw new RaceDataIOException("Invalid SkiData file format: "+
                                      " tag line "+i+
                                      " not defined in race info section "+sectionMarker);
      }

      
    //  Verify the footer section (section 99)
    sectionMarker = "[99]";
    // The footer must have two entries, and the second must match the EOF marker tokens exactly.
    // The first footer entry and all sections other than [1], [2] and [99] are not validated here.
    sectionSize = 2;
    sectionEntries = getSectionEntries(sectionMarker);
    validateFixedLengthSection(sectionEntries,sectionSize,"footer",sectionMarker);
    
    tokens = sectionEntries.get(1);
    if (!Arrays.equals(tokens,USSASkiDataConstants.EOF_MARKER_LINE_TOKENS))
      throw new RaceDataIOException("Invalid SkiData file format: footer section missing required !EOF! entry");
      
    }




  /**
   * Validate a section that contains a specific number of entries only.
   *
   * @param sectionEntries List of entries for the section to be tested.
   * @param requiredSize Number of entries the section is required to have
   *   to be valid
   * @param sectionDescription String briefly describing the section for
   *   use in error messages generated if a section fails validation.
   * @param sectionMarker Marker identifying the section in the data file.
   */
  protected void validateFixedLengthSection(List<String[]> sectionEntries, int requiredSize,
                                            String sectionDescription, String sectionMarker)
    throws RaceDataIOException
    {
    //====================
    //  Variables
    int
      nEntries;
    
    // =====================
    //  Method Body
    if (sectionEntries == null)
      throw new RaceDataIOException("Invalid SkiData file format: required "+sectionDescription+" section "+sectionMarker+
                                    " not defined");
      
    nEntries = sectionEntries.size();
    if (nEntries != requiredSize)
      throw new RaceDataIOException("Invalid SkiData file format: "+sectionDescription+" section "+sectionMarker+
                                    " contains only "+nEntries+" entries ("+requiredSize+" required)");
    }


      
      
  /**
   * Validates a line corresponding to the section timing data.
   *
   * @param tokens String tokens parsed from a CSV line 
   *
   * @exception RaceDataIOException Exception thrown if the data format is found
   *   to be invalid.
   */
  protected void validateSectionEntry(String[] tokens)
    throws RaceDataIOException
    {
    String
      tag;
      
    // readNextDataLine never passes blank lines, so this only rejects a token array that is still
    // null or empty.
    if ((tokens == null) || (tokens.length == 0))
      throw new RaceDataIOException("USSA SkiData file reader error: "+
                                    "should not be processing"+
                                    "empty line in section "+currentSection);
      
    tag = tokens[0];
    
    //  If the tag cannot be converted to an Integer, then it is not
    //  a valid tag (at least, not by this specification!_)
    try
      {
      // Only the tag is checked. It must parse as a decimal int, so a leading sign is accepted but
      // surrounding spaces are not. The remaining fields are kept unchecked.
      Integer.parseInt(tag);
      }
      
    catch (NumberFormatException ex)
      {
      throw new RaceDataIOException("Invalid entry in section "+currentSection+
                                    ": first value not a valid line identification tag ("+
                                    currentInputLine+")");
      }
    }




  /**
   * Validate a section that contains a variable number of entries.
   * The number of entries must be at least as large as that specified
   * by <code>minSize</code>.
   *
   * @param sectionEntries List of entries for the section to be tested.
   * @param minSize Minimum number of entries that the section is required
   *   to have to be valid.
   * @param sectionDescription String briefly describing the section for
   *   use in error messages generated if a section fails validation.
   * @param sectionMarker Marker identifying the section in the data file.
   */
  protected void validateVariableLengthSection(List<String[]> sectionEntries, int minSize,
                                               String sectionDescription, String sectionMarker)
    throws RaceDataIOException
    {
    //====================
    //  Variables
    int
      nEntries;
    
    // =====================
    //  Method Body
    if (sectionEntries == null)
      throw new RaceDataIOException("Invalid SkiData file format: required "+sectionDescription+" section "+sectionMarker+
                                    " not defined");
      
    nEntries = sectionEntries.size();
    if (nEntries < minSize)
      throw new RaceDataIOException("Invalid SkiData file format: "+sectionDescription+" section "+sectionMarker+
                                    " contains only "+nEntries+" entries (at least"+minSize+" expected)");
    }



  
    
  /**
   * Tests if the specified text data represents data of at least
   * the basic format specified int the "OPR_Data_Specification"
   * supplied by USSA.
   *
   * @param textData String containing text data to be tested
   *
   * @return <code>true</code> if the data could be determined to
   *    be recognized as being in the SkiData format; otherwise
   *    <code>false</code>
   */
  public static boolean isSupportedFormat(String textData)
    {
    USSASkiDataReader
      reader;
      
    // Each call uses a fresh reader, because loading consumes its input once and keeps its state
    // in fields.
    reader = new USSASkiDataReader();
    // Header-only mode returns as soon as section [1] closes and checks only the header. Text with
    // a valid header therefore yields true even when later sections are malformed or absent. If
    // some other section closes first, loading runs through the whole text.
    reader.loadHeaderOnly = true;
 
    try
      { 
      //  Loaded through loadData(String) so the input is wrapped in
      //  a BufferedReader and read line by line.
      reader.loadData(textData);
      }
      
    catch (RaceDataIOException ex)
      { return false; }
      
    return true;
    }




  /**
   * Reading hook.  Loads the data from the file and outputs some debug
   * information about the file.
   *
   */
  public static void main(String[] args)
    {
    //==============================
    //  Constants
    String
      testFileName =
        "C:\\My Documents\\SplitSecond\\Alpine and Snowboard\\SkiData Files\\MO225-SugarBowlSL.txt";
      
    //==============================
    //  Variables
    USSASkiDataReader
      reader;
    
    //==============================
    //  Method Body
    reader= new USSASkiDataReader();
    
    System.out.println("\n***TEST: Load USSA SkiData file\n..."+testFileName);
    try
      {
      reader.loadFile(testFileName);
      
      // This reads the raw field, so the name prints as written in the file even when it matches
      // no RaceLocation constant.
      System.out.println( "...race location: "+reader.raceLocation);
      System.out.println( "...race type: "+reader.getRaceType());
      System.out.println("...race date: "+reader.getRaceDate());
      System.out.println( " ...num finishers: "+reader.getSectionEntries("[6]").size());
      System.out.println("...num non-finishers: "+reader.getSectionEntries("[7]").size());
      }
      
    catch (RaceDataIOException ex)
      { 
      System.out.println("****ERROR***");
      ex.printStackTrace();
      System.exit(0);
      }
      
    System.out.println("...done");    
    }
  }
