package org.ixvarel.aces.racedata.io;

import java.io.PrintWriter;

import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceEntryResult2Run;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;

// ==============================================================
/**
 *  Special writer of race result data in the 
 *  <a href="package-summary.html#MastersStandardRaceResults.csv">Race Results CSV</a> format.
 */
public
class RaceResultCSVWriter extends RaceDataCSVWriter {
  
  /**
   * Must stay equal to RaceResultCSVReader.CURRENT_FORMAT, or written files will not be read back
   * in the current format.
   */
  public static final String      CURRENT_FORMAT = 
    "USSA Masters Race Results (CSV 2.0)";
  
  private static final String[] CURRENT_FORMAT_COLUMN_NAMES = RaceDataIOConstants.RACE_RESULTS_CSV_COLUMN_NAMES_2;
  
  protected int                   nRuns;

  protected RaceResult		raceResult;
 
// ==============================================================
/**
 *  Constructor for a writer of racer result data in
 *  <a href="package-summary.html#MastersStandardRaceResults.csv">Race Results CSV</a> format.
 *  
 *  <p>The number of runs is taken from the supplied race result.</p>
 * 
 *  @param  aRaceResult		the <code>RaceResult</code> to be serialized.
 */
  public
  RaceResultCSVWriter (
    RaceResult		aRaceResult
  ) {
    // The run count is fixed at construction and decides whether run columns 4 and 5 are filled.
    nRuns = aRaceResult.getNumberOfRuns();
	raceResult = aRaceResult;
  }


// ==============================================================
/**
 *  Generate the name for this output file. 
 *  
 *  <p>The file name is the race results root file name for the
 *  race composed with the file type of this writer.</p>
 * 
 *  @return the name of the CSV formatted race results file.
 *	@see #writeFileIn(File)
 */
	@Override
  protected
  String constructFileName ()
  {
	// The root name from the race id, plus the extension from this writer's file type.
	String rootName = RaceDataIOServices.raceResultsRootFileName(raceResult.getRaceId());
	
    return composeFileName(rootName);
  }
  
  
// ==============================================================
/**
 *  Convert a racer result to a CSV line.
 *  
 *  <p>The racer entry results data values are output in a fixed
 *  column order.</p>
 * 
 *  @param  racerResult               the racer result to be serialized.
 *  @return the CSV string version of the result data.
 */
  protected
  String racerResultToCSVString (
    RaceEntryResult racerResult
  ) {
    /***** Create array of racer result values. *****/
    String[]      values = new String[10];
    
    // Indexes 0 to 9 match the 2.0 column positions read by RaceResultCSVReader.
    values[0] = racerResult.getBib();
    values[1] = racerResult.getRaceClass().name;
    values[2] = racerResult.getLastName();
    values[3] = racerResult.getFirstName();
    
    if (nRuns == 2)
    {
      // For two-run races, every entry must be a RaceEntryResult2Run. Otherwise the cast throws
      // ClassCastException.
      RaceEntryResult2Run     raceRunsResult = (RaceEntryResult2Run) racerResult;
      values[4] = ""+raceRunsResult.getFirstRun();
      values[5] = ""+raceRunsResult.getSecondRun();
    }
    else
    {
      // The reader ignores columns 4 and 5 when the race has one run.
      values[4] = null;
      values[5] = null;
    }
    
    // Column 6 is the only timing field the reader uses for a single-run race.
    values[6] = ""+racerResult.getResultValue();
    
    values[7] = racerResult.getPositionString();
    
    // A null here is read back as "no points" once it is written as an empty field.
    values[8] = racerResult.getPoints() == null ? null : Integer.toString(racerResult.getPoints().intValue());
    values[9] = racerResult.getRacePoints() == null ? null : ""+racerResult.getRacePoints();

    /***** Serialize the result values. *****/    
    return toCSVString(values);
  }
  
  
// ==============================================================
/**
 *  Writes the CSV season specification for the supplied race.
 *  
 *  @param  aRace		the race identifier to be serialized.
 *  @return the CSV string version of the specification.
 */
  protected
  String raceToCSVString (
	RaceIdentifier	aRace
  ) {
	return formatter.format(RaceDataIOServices.csvValuesFromRace(aRace));
  }


// ==============================================================
/** 
 *  Write race results data to a print writer for the output stream.
 *
 *  @param  pw			the print writer attached to the target output stream.
 */
	@Override
  public
  void write(
    PrintWriter pw
  ) {
	// The header order below must match RaceResultCSVReader.loadData: format, race, competitors,
	// finishers, class, course, "F=" value, blank line. The reader strips exactly the
	// two-character "F=" prefix.
	setSeason (raceResult.getSeason());
	
    /***** Writer header lines. *****/
    pw.println(CURRENT_FORMAT);

	/***** Identify the race. *****/
    pw.println(raceToCSVString(raceResult.getRaceId()));

    /***** Add the competitors and finishers counts. *****/
    pw.println(Integer.toString(raceResult.getNumberOfCompetitors()));
    // Counts are written as given by the result, not recomputed from the entry list.
    pw.println(Integer.toString(raceResult.getNumberOfFinishers()));

    /***** Add the Class identifier line. *****/
    writeRaceClassClassLine(pw, raceResult.getRaceClassClass());

    /***** Write the course arrangement. *****/
    pw.println(raceResult.getCourseArrangement().name);

    /***** Write the F value. *****/
    pw.println("F="+raceResult.getFValue());

    /***** Write the blank header termination line. *****/
    pw.println();

	/***** Write comment line identifying column names. *****/
    writeCSVColumnNamesComment(pw, CURRENT_FORMAT_COLUMN_NAMES);

    /***** Add the racer entries results. *****/
    for (RacerResult   racerResult : raceResult.getRacerResults())
      pw.println(racerResultToCSVString((RaceEntryResult) racerResult));
  }
}
