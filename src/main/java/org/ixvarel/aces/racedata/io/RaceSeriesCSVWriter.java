package org.ixvarel.aces.racedata.io;

import java.io.PrintWriter;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeries;

/**
 * Class used to write comma separated value (CSV) files containing data for race series in the US Alpine Masters
 * race results and scoring system.
 */
public class RaceSeriesCSVWriter
        extends RaceDataCSVWriter
{
  public static final String CURRENT_FORMAT = "USSA Masters Race Calendar (CSV 3.0)";

  private static final String[] CURRENT_FORMAT_COLUMN_NAMES = RaceDataIOConstants.RACE_SERIES_CSV_COLUMN_NAMES_2;

  /**
   * The race series being written to the file.
   */
  protected RaceSeries raceSeries;


  /**
   * Create a new file writer for the specified series.
   *
   * @param raceSeries  The race series being written to the file.
   */
  public RaceSeriesCSVWriter(RaceSeries raceSeries)
  {
    this.raceSeries = raceSeries;
  }


  /**
   * Get the CSV row representation of a race.
   *
   * @param aRace  The race to generate a CSV string for.
   *
   * @return  The CSV string representation of the race.
   */
  protected String raceToCSVString(RaceIdentifier aRace)
  {
    return toCSVString(RaceDataIOServices.csvValuesFromRace(aRace));
  }


  /**
   * Write the contents of the race series to the specified print writer.
   *
   * @param pw  The dest print writer to write the contents of the series to.
   */
  @Override
  public void write(PrintWriter pw)
  {
    // The header order is part of the layout named by CURRENT_FORMAT: format line, series name,
    // season, race class class, World Cup points type, then a blank line that ends the header.
    // Reordering these lines changes the file layout.
    pw.println(CURRENT_FORMAT);
    pw.println(raceSeries.getName());
    writeSeasonLine(pw, raceSeries.getSeason());
    writeRaceClassClassLine(pw, raceSeries.getRaceClassClass());
    writeWorldCupPointsLine(pw, raceSeries.getWorldCupPointsType());
    pw.println();   // blank line
    // The column names go out as a comment line after the blank header line. Then one CSV row per
    // race follows, in the order returned by getRaces.
    writeCSVColumnNamesComment(pw, CURRENT_FORMAT_COLUMN_NAMES);
    for (RaceIdentifier race : raceSeries.getRaces())
      writeRace(race, pw);
  }


  /**
   * Write a line describing the specified race to the writer.
   *
   * @param aRace  The race to write.
   * @param pw     The dest print writer to write the race to.
   */
  protected void writeRace(RaceIdentifier aRace, PrintWriter pw)
  {
    // Each race is exactly one line, built from the values given by
    // RaceDataIOServices.csvValuesFromRace.
    pw.println(raceToCSVString(aRace));
  }
}
