package org.ixvarel.aces.racedata.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.FarWestClass_10yr;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceSeries;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

// ==============================================================
/**
 *  Reader for a races series season data in <i>Race Results CSV</i> format.
 *
 *  <p>This class may load the entire series data content, including
 *  all races results data, or just the season's race specifications.<br>
 *	In the former case, the loaded race results are registered with
 *	the loaded {@link RaceSeries}.</p>
 */
public
class RaceSeriesCSVReader extends RaceDataCSVReader 
{ 
  public static final String      CURRENT_FORMAT = 
    "USSA Masters Race Calendar (CSV 3.0)";
  /**
   * Listed newest to oldest. The format literals tested in loadData must match these entries
   * character for character.
   */
  public static final List<String>  SUPPORTED_FORMATS = 
                    Collections.unmodifiableList (
                          Arrays.asList (                    // newest to oldest
                            CURRENT_FORMAT,
                            "USSA Masters Race Calender(CSV 2.0)",
                            "FWM Season Data (CSV 0.1)"
                          )
                      );
  
  /**
   * Set only by loadFile(File). Loading results resolves result files against this file's parent,
   * so a results load needs loadFile(File).
   */
  protected File			  source;

  // ---------------------------------------------------
  /**
   *  Flag controlling whether season's races results should be loaded
   *	or only the race specifications.
   */
  protected boolean		  loadRaceResults;

  protected RaceSeries	raceSeries;
  
  
// ==============================================================
/**
 *  Constructor the season calendar CSV reader which may load the
 *	entire series data content, including all races results data, 
 *	or just the season's race specifications. 
 *
 *  @param  loadRaceResults		iff {@code true} then 
 *								all race results will
 *								be loaded; otherwise only the 
 *								season race specifications.
 */
  public
  RaceSeriesCSVReader (
	boolean		loadRaceResults
  ) {
    super (CURRENT_FORMAT, SUPPORTED_FORMATS);
	
	this.loadRaceResults = loadRaceResults;
  }


// ==============================================================
/**
 *  Get access to the loaded data object.
 *
 *  @return The <code>RaceSeries</code> loaded.
 */
  public
  RaceSeries getData()
  {
    return raceSeries;
  }

  
// ==============================================================
/** 
 *  Reads data into the object from a supplied reader set up
 *  to read data from a file.
 *  
 *  <p>On completion the loaded {@link RaceSeries} is held by this
 *  reader.</p>
 *
 *  @throws RaceDataIOException    if an error occurs while reading
 *                                  the formatted data.
 */
	@Override
  protected
  void loadData()
  throws RaceDataIOException
  {
    /***** Actual race data structure *****/
    List<RaceIdentifier>	races = new ArrayList<RaceIdentifier>();
    
    /***** The loaded race results to be registered with the race series. *****/
    List<RaceResult>		resultsData = new ArrayList<RaceResult>();

    /***** Read the file header lines. *****/
    readFileFormatLine();

	/***** Get the season name. *****/
	String	seasonName = readLine();
    
    /***** Get season of series. *****/
    readSeasonLine();

	/****** The class of the season's race class. *****/
	Class<? extends RaceClass<?>> raceClassClass;
	// The 0.1 format has no race class line.
	if (isLoadingFormat("FWM Season Data (CSV 0.1)")) {
		raceClassClass = FarWestClass_10yr.class;
	} else {
		raceClassClass = readRaceClassClassLine("race class");
	}
	
	/***** The season's world cup points scoring type. *****/
	WorldCupPointsType	scoringType;
	// Only the 3.0 format has a scoring type line. The 2.0 and 0.1 formats use the default scoring
	// type.
	if (isLoadingFormat("USSA Masters Race Calendar (CSV 3.0)")) {
		scoringType = readWorldCupPointsLine("world cup points");
	} else {
		// default scoring type
		scoringType = WorldCupPointsType.DEFAULT;
	}

    /***** Skip the blank line. *****/
    readBlankHeaderTerminationLine();

    /***** Read lines containing race specifications from the file. *****/
    String            csvString;
    // Race lines follow the blank header terminator.
    while ((csvString = readNextCSVLine()) != null) 	// read non-header rows until end of file
      races.add(raceFromCSVString(csvString));
        
    /***** Get the results data files. *****/
    if (loadRaceResults) {
        // All race lines are read before any results file. Results are registered only after the
        // RaceSeries exists, and one missing or unreadable results file aborts the whole load.
        for (RaceIdentifier    raceId : races)
        {
          RaceResult   raceResult = loadRaceResult (raceId, scoringType);
          
          // A null result is skipped rather than registered.
          if (raceResult != null)
            resultsData.add(raceResult);
          
        }
    }
    
    /***** Instantiate the season description object. *****/
    raceSeries = new RaceSeries(seasonName, season, raceClassClass, scoringType, races);

	// Register the loaded race results with the series
	for (RaceResult	raceResult : resultsData)
		raceSeries.registerRaceData(raceResult);
  }

  
// ==============================================================
/** 
 *  Loads data into the object from a supplied file.
 *
 *  @param  aFile   the file to be read.
 *  @throws RaceDataIOException if any error occurs while reading
 *                      data from the file.
 */
	@Override
  public // override RaceDataReader version:
  void loadFile(
    File      aFile
  ) throws RaceDataIOException
  {
	// Set before delegating, so that results files can be found during the load.
	this.source = aFile;
	
	super.loadFile(aFile);
  }
  
  
// ==============================================================
/**
 *  Load the race results for the supplied race from its results
 *  file in the directory of the season calendar file.
 *
 *  @param  aRace         the race whose results are to be loaded.
 *  @param  scoringType   the {@link WorldCupPointsType} specification for scoring points.
 *  @return The {@link RaceResult} loaded.
 *  @throws RaceDataIOException    if the results file does not exist
 *                                  or cannot be read.
 */
  protected
  RaceResult loadRaceResult (
    RaceIdentifier		aRace
  , WorldCupPointsType scoringType
  ) throws RaceDataIOException
  {
	// Each race's results file name is derived from the race id.
	String  raceResultsFileName = RaceDataIOServices.raceResultsFileName(aRace);
	
	// Results files must sit in the calendar file's directory. If source has no parent,
	// getParentFile is null and the name resolves against the working directory.
	File    aFile = new File(source.getParentFile(),
							            raceResultsFileName);
	
	// Checked first so the error names the absolute path that was expected.
	if ( ! aFile.exists())
      throw new RaceDataIOException("Race results data file not found: "+aFile.getAbsolutePath());
		
	// Every race is read with the season's scoring type, not with a type of its own.
	return RaceResultCSVReader.loadFromFile(aFile, scoringType);
  }

  
// ==============================================================
/**
 *  Construct the race identifier from a race specification line
 *  of the season calendar file.
 *  
 *  @param  csvString		the CSV season race specification sub-string from a race
 *							series calendar file.
 *  @return A {@code RaceIdentifier} object loaded with the specification.
 *	@throws RaceDataIOException  if an I/O error occurs reading season race data.
 */
  protected
  RaceIdentifier raceFromCSVString(
	String	csvString
  ) throws RaceDataIOException
  {
	String[]      values = parseCSVString(csvString);
	
	try {
		// A malformed race line is reported together with the line text.
		return RaceDataIOServices.csvValuesToRace(values);
  }
    catch (IllegalArgumentException ex) {
      throw new RaceDataIOException(ex, csvString
                                      , "Unable to resolve race specification"
                                    );
    }
  }

  
// ==============================================================
/**
 *  Utility method for loading a CSV race season calendar file, yielding
 *	only the season race calendar.
 * 
 *  @param  aFile         the file to be read.
 *  @return The {@link RaceSeries} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the file.
*/
  public static
  RaceSeries loadCalendarFromFile (
    File								aFile
  ) throws RaceDataIOException
  {
    // False means the race calendar only; no results files are opened.
    RaceSeriesCSVReader  aLoader = new RaceSeriesCSVReader(false);
    aLoader.loadFile(aFile);
    return aLoader.getData();
  }


// ==============================================================
/**
 *  Utility method for loading a CSV race season calendar file.
 * 
 *  @param  aPathName     the path name of the file to be read.
 *  @return The {@link RaceSeries} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the file.
 */
  public static
  RaceSeries loadCalendarFromFile (
    String aPathName
  ) throws RaceDataIOException
  {
    return loadCalendarFromFile(new File(aPathName));
  }

  
// ==============================================================
/**
 *  Utility method for loading a CSV race season calendar file
 *  together with the results of all its races.
 * 
 *  @param  aFile         the file to be read.
 *  @return The {@link RaceSeries} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the files.
*/
  public static
  RaceSeries loadFromFile (
    File								aFile
  ) throws RaceDataIOException
  {
    // True means every listed race must have its results file beside the calendar file.
    RaceSeriesCSVReader  aLoader = new RaceSeriesCSVReader(true);
    aLoader.loadFile(aFile);
    return aLoader.getData();
  }


// ==============================================================
/**
 *  Utility method for loading a CSV race season calendar file
 *  together with the results of all its races.
 * 
 *  @param  aPathName     the path name of the file to be read.
 *  @return The {@link RaceSeries} loaded.
 *  @throws RaceDataIOException    if any error occurs reading data 
 *                                  from the files.
 */
  public static
  RaceSeries loadFromFile (
    String aPathName
  ) throws RaceDataIOException
  {
    return loadFromFile(new File(aPathName));
  }

}
