package org.ixvarel.aces.racedata.io;

import java.io.PrintWriter;

import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

/**
 * Class used to write comma separated value (CSV) files containing rosters for US Alpine Masters race series.
 */
public class RacerListCSVWriter
        extends RaceDataCSVWriter
{
  /**
   * This is the same string as RacerListCSVReader.CURRENT_FORMAT, so written lists are read back
   * as the current format.
   */
  public static final String CURRENT_FORMAT = "USSA Masters Racer Data (CSV 2.1)";

  private static final String[] CURRENT_FORMAT_COLUMN_NAMES = RaceDataIOConstants.RACER_CSV_COLUMN_NAMES_2_1;

  /**
   * The racer list being written to the file.
   */
  protected RacerList racerList;


  /**
   * Create a new file writer for the specified list of racers.
   *
   * @param racerList  The racer list being written to the file.
   */
  public RacerListCSVWriter(RacerList racerList)
  {
    this.racerList = racerList;
  }


  /**
   * Get the bib number for a racer in correct bib # string format used by the current output format.
   *
   * @param aRacer  The racer to generate a bib number string for.
   *
   * @return The bib number as a string padded with leading 0s to at least 3 characters, or null if the racer
   * has no bib.
   */
  protected String bibNumberToString(Racer aRacer)
  {
    // A racer without a bib gives null here, with no padding.
    String bibNumberString = aRacer.getBib();
    if (bibNumberString == null)
      return null;

    // The bib is padded with leading zeros to at least three characters: "7" becomes "007", "42"
    // becomes "042", and "1234" is left as is.
    while (bibNumberString.length() < 3)
    {
      bibNumberString = "0" + bibNumberString;
    }
    return bibNumberString;
  }


  /**
   * Get the comma separated values representation of a racer.
   *
   * @param aRacer  The racer to generate a CSV string for.
   *
   * @return  The CSV string representation of the racer.
   */
  protected String racerToCSVString(Racer aRacer)
  {
    // There are nine columns in the order of RACER_CSV_COLUMN_NAMES_2_1. Columns 0 to 7 are the
    // ones RacerListCSVReader.racerFromCSVString reads, and the aliases column is always written
    // empty.
    String[] values = new String[9];
    values[0] = bibNumberToString(aRacer);                            // Bib
    values[1] = aRacer.getLastName();                               // Last Name
    values[2] = aRacer.getFirstName();                              // First Name
    values[3] = aRacer.getAgeClass().name;                        // Age Class
    // A missing national class is written as an empty cell.
    values[4] = aRacer.getNationalClass() == null
            ? ""
            : aRacer.getNationalClass().name;      // US Ski Class
    // An unknown birth year is written as an empty cell rather than a number.
    values[5] = aRacer.isBirthYearKnown() ? "" + aRacer.getBirthYear() : "";            // Year of Birth
    values[6] = aRacer.getAffiliation().name;                       // Organization
    values[7] = aRacer.getUSSALicense().toString();                                      // USSA #
    values[8] = "" ;          // Other Aliases (not written)

    return toCSVString(values);
  }


  /**
   * Get the comma separated values representation of a racer in the previous CSV file version.
   *
   * @param aRacer  The racer to generate a CSV string for.
   *
   * @return  The CSV string representation of the racer.
   */
  protected String racerToCSVStringVer1(Racer aRacer)
  {
    // This is the older layout, with no license column. Columns 0 to 6 match what
    // racerFromCSVStringVer1 reads.
    String bibNumberString = aRacer.getBib();
    while (bibNumberString.length() < 3)
      bibNumberString = "0" + bibNumberString;
    int nAliases = 0;
    String[] values = new String[8 + nAliases];
    values[0] = bibNumberString;                                            // Bib
    values[1] = aRacer.getLastName();                                       // Last Name
    values[2] = aRacer.getFirstName();                                      // First Name
    values[3] = aRacer.getAgeClass().name;                                // Age Class
    values[4] = aRacer.getNationalClass() != null
            ? aRacer.getNationalClass().name :
            "";   // US Ski Class
    values[5] = aRacer.isBirthYearKnown() ? "" + aRacer.getBirthYear() : "";    // Year of Birth
    values[6] = aRacer.getAffiliation().name;                               // Organization
    return toCSVString(values);
  }


  /**
   * Write the contents of the racer list to the specified print writer.
   * @param pw  The dest print writer to write the contents of the racer list to.
   */
  @Override
  public void write(PrintWriter pw)
  {
    // The header order matches what RacerListCSVReader.loadData reads: format, season,
    // organization, age class class, then a blank line.
    pw.println(CURRENT_FORMAT);
    writeSeasonLine(pw, racerList.getSeason());
    writeRaceOrganizationLine(pw, racerList.getAffiliation());
    writeRaceClassClassLine(pw, racerList.getAgeClassClass());
    pw.println();   // blank line
    writeCSVColumnNamesComment(pw, CURRENT_FORMAT_COLUMN_NAMES);
    for (Racer aRacer : racerList.getRacers())
      pw.println(racerToCSVString(aRacer));
  }
}
