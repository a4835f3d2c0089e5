package org.ixvarel.aces.racedata.io;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.javax.util.PropagatedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.FarWestClass_10yr;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RacePoints;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandardOrganizationType;
import org.ixvarel.aces.racedata.models.WorldCupPoints;
import org.ixvarel.aces.racedata.models.WorldCupPointsFactory;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.racedata.scoring.RaceStandings;

// ==============================================================
/**
 *  Reader for 
 *  <a href="package-summary.html#MastersStandardRaceResults.csv">Race Results CSV</a> data.
 *
 *  <p>This class supports loading of {@link RaceResult} data.
 *  Use the utility method {@linkplain #getData()} for access to the
 *  loaded data.</p>
 */
public
class RaceResultCSVReader extends RaceDataCSVReader {

  /**
   * The same text that RaceResultCSVWriter writes as the first line, so written files read back in
   * the current format.
   */
  public static final String      CURRENT_FORMAT = 
    "USSA Masters Race Results (CSV 2.0)";
  /**
   * Listed newest to oldest. The "FWM Race Data (CSV 0.1)" literal passed to isLoadingFormat below
   * must match its entry here exactly.
   */
  public static final List<String>  SUPPORTED_FORMATS = 
                      Collections.unmodifiableList (
                          Arrays.asList (                    // newest to oldest
                            CURRENT_FORMAT,
                            "FWM Race Data (CSV 0.1)"
                          )
                        );
  
  /**
   * Taken from the race descriptor. Only 1 or 2 runs are accepted when entry lines are parsed.
   */
  protected int           nRuns;
  /**
   * False only for the 0.1 format. In that case race points are computed after all entries are
   * loaded.
   */
  protected boolean       dataIncludesRacePoints;

  protected RaceResult    raceResult;

  /**
   * Built once per load from the race class class and reused for every entry line.
   */
  protected EvaluableAction   getRaceClassAction;
  
  protected WorldCupPointsFactory pointsFactory;
  
// ==============================================================
/**
 *  Utility method for loading a CSV race results data file.
 * 
 *  @param  aFile         the file to be read.
 *  @param  scoringType   the {@link WorldCupPointsType} specification for scoring points.
 *  @return The {@link RaceResult} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the file.
 */
  public static
  RaceResult loadFromFile (
    File								aFile
  , WorldCupPointsType	scoringType
  ) throws RaceDataIOException
  {
    RaceResultCSVReader aLoader = new RaceResultCSVReader(scoringType);
    aLoader.loadFile (aFile);
    return aLoader.getData();
  }

  
// ==============================================================
/**
 *  Utility method for loading a CSV race results data file
 *  specified by path name.
 * 
 *  @param  aPathName     the path name of the file to be read.
 *  @param  scoringType   the {@link WorldCupPointsType} specification for scoring points.
 *  @return The {@link RaceResult} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the file.
 */
  public static
  RaceResult loadFromFile (
    String								aPathName
  , WorldCupPointsType	scoringType
  ) throws RaceDataIOException
  {
    return loadFromFile(new File(aPathName), scoringType);
  }


// ==============================================================
/**
 *  Construct the CSV reader for this type of data.
 *
 *  @param  scoringType   the {@link WorldCupPointsType} specification for scoring points - must be
 *                              {@code non-null} and valid.
 */
  public
  RaceResultCSVReader(
    WorldCupPointsType	scoringType
  ) {
    super (CURRENT_FORMAT, SUPPORTED_FORMATS);
    
	  // The factory supplies each entry's points and the scoring type recorded on the race
	  // descriptor.
	  pointsFactory = WorldCupPoints.getFactory(scoringType);
  }
  
// ==============================================================
/**
 *  Get access to the loaded data object.
 *
 *  @return The RaceResult object loaded.
 */
  public
  RaceResult	getData()
  {
    return raceResult;
  }


// ==============================================================
/** 
 *  Reads race results data from a reader set up to read data from
 *  a file.
 *
 *  <p>On completion of the read process a {@link RaceResult} 
 *  containing the read data is held by this reader.</p>
 *
 *  @throws RaceDataIOException	 if an I/O error occurs reading racer 
 *                                  results data.
 */
    @Override
  protected
  void loadData() throws RaceDataIOException
  {    
    /***** Read the file header lines. *****/
    readFileFormatLine();

    /***** Required race information. *****/
    RaceDescriptor	raceSpecification = raceFromCSVString(readLine());

	setSeason (raceSpecification.getSeason()); 

    // The header order is fixed: format line, race line, competitors, finishers, then an optional
    // class/course/F block and a blank line.
    int       nCompetitors = readIntegerValueLine("number of competitors");
    int       nFinishers = readIntegerValueLine("number of finishers");

    Class<? extends RaceClass<?>>     raceClassClass;
    CourseArrangement       courseArrangement;
    String                  aHeaderLine = readLine();

    // An empty line here means a layout with no class, course or F lines. This same empty line is
    // then the terminator validated below.
    if (isEmptyLine(aHeaderLine)) {
      /***** No race class if no class field on line. Assume 10yrFarWest race class. *****/
      raceClassClass = FarWestClass_10yr.class;
      courseArrangement = CourseArrangement.SINGLE_COURSE;
    }
    else {
      /***** This data includes race class data. *****/
      raceClassClass = resolveRaceClassClass(aHeaderLine, "race class");

      /***** The next field should be the course arrangement. *****/
      aHeaderLine = readLine();

      // An unknown name yields null, which is turned into an explicit error rather than stored.
      courseArrangement = CourseArrangement.getConstant(aHeaderLine);
      
      if (courseArrangement == null)
        throw new RaceDataIOException("***ERROR: Unknown course arrangement: "
                                          +aHeaderLine);
      // Moves on to the F line, or to the blank terminator for the 0.1 format.
      aHeaderLine = readLine();
    }
    raceSpecification.setRaceClassClass(raceClassClass);
	  raceSpecification.setWorldCupPointsType(pointsFactory.scoringType());
	
    raceSpecification.setCourseArrangement(courseArrangement);
    int					fValue;
    // The 0.1 format has no F line, and -1 marks the F value as absent.
    if (isLoadingFormat("FWM Race Data (CSV 0.1)")) {
		fValue = -1; // this format carries no F value
    }
	  else {
		  // Drops the first two characters and parses the rest. For example, "F=1010" yields 1010.
		  fValue = parseIntegerValue(aHeaderLine.substring("F=".length()), "race points F value");

			/***** Skip the header completion line. *****/
      aHeaderLine = readLine();
		}
    
    // After the optional header fields, the current line must be the blank header terminator.
    validateBlankHeaderTerminationLine(aHeaderLine);

    /***** Construct the resolution action. *****/
    getRaceClassAction = getResolveClassAction(raceClassClass);

    List<RacerResult>     resultsList = new ArrayList<RacerResult>();

    /***** A convenience field. *****/
    nRuns = raceSpecification.getNumberOfRuns();

    // Only the 0.1 format lacks the race points column at index 9.
    dataIncludesRacePoints = ! isLoadingFormat("FWM Race Data (CSV 0.1)");
    
    /***** Read competitor entry lines for individual results from the file. *****/
    String  csvString;
    // Reading stops when readNextCSVLine returns null.
    while ((csvString = readNextCSVLine()) != null) {
      resultsList.add(racerResultFromCSVString(csvString));
    }

    // The competitor and finisher counts come from the header, not from the size of resultsList,
    // so the two can differ.
    raceResult = new RaceResult(raceSpecification
                              , resultsList
                              , nCompetitors
                              , nFinishers
                              , fValue
                            );

    // For 0.1 files, race points are computed once the whole result has been assembled, organized
    // by class.
    if ( ! dataIncludesRacePoints)
      RaceStandings.computeRacePoints(raceResult
                                                  ,StandardOrganizationType.BY_CLASS);
  }


// ==============================================================
/**
 *  Construct a racer entry result from a CSV line of the race
 *  results file.
 *  
 *  @param  csvString		the CSV racer entry sub-string from the race results file.
 *  @return A {@code RaceEntryResult} object loaded with the entry data.
 *	@throws RaceDataIOException  if an I/O error occurs reading racer results data.
 */
  protected
  RaceEntryResult racerResultFromCSVString(
	String	csvString
  ) throws RaceDataIOException
  {
    String[]      values = parseCSVString(csvString);
    // Updated before each field is parsed, so error messages name the field that failed.
    String        valueDescription = null;
    try {
      String        fieldValue;
      
      // In 2.0 the columns are: bib, class, last name, first name, run 1, run 2, result, position,
      // points, race points. In 0.1 the name is a single field, so every later index is one lower;
      // for example, points are at index 8 in 2.0 and index 7 in 0.1.
      int           indexOffset = 0;  // offset use-case: racer name held in a single field
      
      /***** Racer bib must be first field. *****/
      valueDescription = "Bib";
      
      fieldValue = values[0];
      
      // An empty bib is rejected with its own message before integer parsing.
      if (fieldValue.length() == 0)
        throw new RaceDataIOException(csvString, "Racer entry has no bib number");
      
      int     bibNumber = parseIntegerValue(fieldValue, 
                                                "bib number '"+fieldValue+"'"
                                              );
      
      /***** Next field should be racer class abbreviation. *****/
      valueDescription = "Class";

      fieldValue = values[1];
      
      RaceClass<?>  raceClass = resolveRaceClass(fieldValue
                                              , getRaceClassAction
                                              , valueDescription
                                              );
      /***** Next field should be racer name. *****/
      valueDescription = "Name";
      
      String        lastName, firstName;
      
      if (isLoadingFormat("FWM Race Data (CSV 0.1)")) {
        
        String              racerName = values[2];
        String[]      nameElements = RaceDataIOServices.parseRaceEntryName(racerName);

        lastName = nameElements[RaceDataIOServices.INDEX_LAST_NAME];
        firstName = nameElements[RaceDataIOServices.INDEX_FIRST_NAME];
        
        // All other fields have shifted one earlier because racer name is one
        // record, not two.
        indexOffset--;
      } else {
        lastName = values[2];
        firstName = values[3];
      }

      WorldCupPoints<?>	wcPoints = null;
      
      /***** Get the WorldCup points. *****/
      valueDescription = "Points";
      
		fieldValue = values[8 + indexOffset];
      
      // An empty field means no points, and wcPoints stays null.
      if (fieldValue.length() > 0) {
        int     points = parseIntegerValue(fieldValue, "points");
        wcPoints = pointsFactory.forPoints(points);
      }
      
      RacePoints      racePoints = null;
      
      // Index 9 is read only when the format carries race points.
      if (dataIncludesRacePoints) {
        /***** Get the WorldCup race points. *****/
        valueDescription = "RacePoints";
      
        fieldValue = values[9 + indexOffset];

        if (fieldValue.length() > 0)
          racePoints = RacePoints.fromString(fieldValue);
      }
      /***** Instantiate the resulting object. *****/
      valueDescription = "RaceEntryResult creation";
      
      RaceEntryResult	racerResult =
              RaceEntryResult.createResult(bibNumber, raceClass, lastName, firstName, nRuns);

      /***** Load the timing data. *****/
      valueDescription = "timing data";
      
      // The timing fields present depend on the number of runs of the race
      switch (nRuns)
      {
        // A single-run race reads only the result column. A two-run race also reads both run
        // columns.
        case 1:
          racerResult.setTimingData(values[6 + indexOffset]);
          break;
        case 2:
          racerResult.setTimingData(values[4 + indexOffset], values[5 + indexOffset], values[6 + indexOffset]);
          break;
        default:
          // This is not an IllegalArgumentException or PropagatedException, so it reaches the
          // caller unwrapped.
          throw new UnsupportedOperationException("Invalid race runs count: " + nRuns);
      }
      
      /***** Get the race result position. *****/
      valueDescription = "Position";
      
      racerResult.setPosition(values[7 + indexOffset]);
      
      /***** Load the Points resulting data. *****/
      racerResult.setPoints(wcPoints);
      racerResult.setRacePoints(racePoints);
      
      /***** Return the resulting racer result object. *****/
      return racerResult;
    }
    catch (IllegalArgumentException ex) {
      // NumberFormatException is an IllegalArgumentException, so numeric parse failures are also
      // reported here, with the offending line and field.
      throw new RaceDataIOException(ex, csvString
                                      , "Error processing " + valueDescription + ": " + ex.getMessage()
                                    );
    }
          catch (PropagatedException ex) {
          // Only a cause that is an Exception is rewrapped. A PropagatedException whose cause is
          // an Error or null is rethrown as is.
          if (ex.getCause() instanceof Exception)
        	  throw new RaceDataIOException( (Exception) ex.getCause()
        			  						,csvString
                                            , "Error processing " + valueDescription + ": "
                                                + ex.getCause().getMessage()
                                            );
            else
                throw ex;
      }
  }


// ==============================================================
/**
 *  Construct the race descriptor from the race specification line
 *  of the race results file.
 *  
 *  @param  csvString		the CSV race specification sub-string from a race
 *							results file.
 *  @return A {@code RaceDescriptor} object loaded with the specification.
 *	@throws RaceDataIOException  if an I/O error occurs reading race data.
 */
  protected
  RaceDescriptor raceFromCSVString(
	String	csvString
  ) throws RaceDataIOException
  {
	  return new RaceDescriptor(RaceDataIOServices.csvValuesToRace(parseCSVString(csvString)));
  }
}
