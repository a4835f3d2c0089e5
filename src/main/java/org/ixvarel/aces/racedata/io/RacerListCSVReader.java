package org.ixvarel.aces.racedata.io;

import com.valrono.javax.execution.EvaluableAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

/**
 * Class used to read comma separated value (CSV) files containing rosters for US Alpine Masters race series.
 */
public class RacerListCSVReader
        extends RaceDataCSVReader
{
  public static final String CURRENT_FORMAT = "USSA Masters Racer Data (CSV 2.1)";

  /**
   * The first entry is the current format and the other two are older formats still accepted on
   * read. CURRENT_FORMAT is the same string RacerListCSVWriter writes, so files written by that
   * class can be read back here.
   */
  public static final List<String> SUPPORTED_FORMATS =
          Collections.unmodifiableList(Arrays.asList(CURRENT_FORMAT,
                  "USSA Masters Racer Data (CSV 2.0)",
                  "FWM Racer Data (CSV 0.1)"));

  /**
   * The list of racers being built from the file.
   */
  protected RacerList racerList;

  /**
   * The type of class to use for the age classes for the racers in the racer list.
   */
  protected Class<? extends RaceClass<?>> ageClassClass;

  /**
   * The type of class to use for the national classes for the racers in the racer list.
   */
  protected Class<? extends RaceClass<?>> nationalClassClass;

  /**
   * The organization for which the file was provided.
   */
  protected RaceOrganization listOrganizer;

  /**
   * The action to use to resolve race classes of the age class type.
   */
  protected EvaluableAction getAgeClassAction;

  /**
   * The action to use to resolve race classes of the national class type.
   */
  protected EvaluableAction getNationalClassAction;


  /**
   * Create a new file reader to load racer roster data.
   */
  public RacerListCSVReader()
  {
    // The reader is told both the format it treats as current and every format it will accept on
    // the first line.
    super(CURRENT_FORMAT, SUPPORTED_FORMATS);
  }


  /**
   * Create a new list of racer list containing data loaded from the specified CSV data file.
   *
   * @param aFile  The File to load the race series from.
   *
   * @return The RacerList loaded from the file.
   *
   * @throws RaceDataIOException  Thrown when and error occurs while reading the file.
   */
  public static RacerList loadFromFile(File aFile)
          throws RaceDataIOException
  {
    RacerListCSVReader aLoader = new RacerListCSVReader();
    aLoader.loadFile(aFile);
    return aLoader.getData();
  }


  /**
   * Create a new list of racers containing the data loaded from the specified CSV data file.
   *
   * @param aPathName  The path name of the file to load the race series from.
   *
   * @return The RacerList loaded from the file.
   *
   * @throws RaceDataIOException  Thrown when and error occurs while reading the file.
   */
  public static RacerList loadFromFile(String aPathName)
          throws RaceDataIOException
  {
    return loadFromFile(new File(aPathName));
  }


  /**
   * Get the actual bib number integer value given string that may contain the bib # 0s padded in front (e.g.
   * generate "3" for "003"). The default implementation of this method attempts to simply parse the integer value
   * of the specified string. A string containing 0 length will result in -1. Subclasses must override this method
   * when additional processing is needed to resolve bib number strings containing other values or prefixes.
   * Return -1 if the indicated bib number string is empty.
   *
   * @param bibNumberString  The bib number string to determine the actual integer bib number value for.
   *
   * @return The actual integer bib number value for a bib number string.
   *
   * @throws RaceDataIOException  Thrown if the specified string is not a valid bib number string.
   */
  protected int bibNumberFromString(String bibNumberString)
          throws RaceDataIOException
  {
    // An empty string gives -1 without parsing. Zero-padded values parse to their integer value,
    // so "007" gives 7, the inverse of the writer's three-character padding.
    return bibNumberString.length() > 0 ? parseIntegerValue(bibNumberString, "Bib") : -1;
  }


  /**
   * Compute the age of the an individual born in specified year during the current racer list's season. Default
   * implementation is to use computeRacerAge, but any subclasses that need to use a different rule
   * for computing current age needs to override this.
   *
   * @param yearBorn  The year the individual whose age is to be computed was born.
   *
   * @return The age of the racer when computed during the current season.
   */
  protected int computeCurrentAge(int yearBorn)
  {
    // The age is relative to the season read from the file's season line, so it is only meaningful
    // after readSeasonLine has run.
    return Racer.computeRacerAge(yearBorn, season);
  }


  /**
   * Get the list of racers that was loaded from the file.
   *
   * @return The racer list loaded from the CSV file.
   */
  public RacerList getData()
  {
    return racerList;
  }


  /**
   * Load the data from the file.
   *
   * @throws RaceDataIOException  Thrown when there is a problem reading the file.
   */
  @Override
  protected void loadData()
          throws RaceDataIOException
  {
    // The header is read in file order: format line, season line, then for newer formats the
    // organization and age class class lines. A blank line ends the header.
    readFileFormatLine();
    readSeasonLine();

    RaceOrganization affiliation;
    // The 0.1 format has no organization or race class header lines. Its organization is fixed to
    // FAR_WEST and its age class type comes from the season configuration.
    if (isLoadingFormat("FWM Racer Data (CSV 0.1)"))
    {
      affiliation = RaceOrganization.FAR_WEST;
      ageClassClass = getSeasonConfiguration().getRaceClassClass(RaceClassType.farwest_masters);
    }
    else
    {
      affiliation = readRaceOrganizationLine();
      ageClassClass = readRaceClassClassLine("age class");
    }
    // No format has a header line for the national class type, so it always comes from the season
    // configuration.
    nationalClassClass = getSeasonConfiguration().getRaceClassClass(RaceClassType.us_masters);
    readBlankHeaderTerminationLine();

    // These fields must be set before any row is parsed, because racerFromCSVString reads
    // listOrganizer and both resolve actions.
    listOrganizer = affiliation;
    getAgeClassAction = getResolveClassAction(ageClassClass);
    getNationalClassAction = getResolveClassAction(nationalClassClass);

    String csvString;
    List<Racer> racers = new ArrayList<>();
    // The row layout depends on the format: 0.1 rows have no license column and go through
    // racerFromCSVStringVer1.
    if (isLoadingFormat("FWM Racer Data (CSV 0.1)"))
    {
      // A null from readNextCSVLine marks the end of the data rows.
      while ((csvString = readNextCSVLine()) != null)
      {
        racers.add(racerFromCSVStringVer1(csvString));
      }
    }
    else
    {
      while ((csvString = readNextCSVLine()) != null)
      {
        racers.add(racerFromCSVString(csvString));
      }
    }
    // Only the age class type is stored on the list. The national class type is used only while
    // resolving rows.
    racerList = new RacerList(season, affiliation, ageClassClass, racers);
  }


  /**
   * Create a racer from the data in the indicated CSV data string.
   *
   * @param csvString  CSV string containing data for the racer.
   *
   * @return Racer created from data in the CSV string.
   *
   * @throws RaceDataIOException  Thrown if there is an error in the file format.
   */
  protected Racer racerFromCSVString(String csvString)
          throws RaceDataIOException
  {
    // Columns are 0 bib, 1 last name, 2 first name, 3 age class, 4 national class, 5 birth year, 6
    // organization and 7 license number.
    String[] values = parseCSVString(csvString);
    int bibNumber = bibNumberFromString(values[0]);
    RaceClass<?> ageClass = resolveRaceClass(values[3], getAgeClassAction, "AgeClass");
    RaceClass<?> nationalClass = resolveRaceClass(values[4], getNationalClassAction, "USSAClass");
    int birthYear = Racer.parseYear(values[5]);
    // Each racer's own organization comes from column 6 and is kept separate from the list's
    // organization in listOrganizer.
    RaceOrganization affiliation = RaceOrganization.getConstant(values[6]);
    String ussaNumber = values[7];
    // Below, lenient competition class initialization is used only when the list's organization is
    // UNKNOWN. The gender always comes from the resolved age class.
    Racer aRacer = new Racer(bibNumber, values[1], values[2]);      // NOTE: This constructor must be used so that the bib
    // gets set before the competition class is initialized

    if (listOrganizer == RaceOrganization.UNKNOWN)
      aRacer.initCompetitionClassValuesLenient(ageClass.getGender(), ageClass, nationalClass, birthYear);
    else
      aRacer.initCompetitionClassValues(ageClass.getGender(), ageClass, nationalClass, birthYear);
    // License values are set only after the competition class values.
    aRacer.initLicenseValues(affiliation, ussaNumber);
    return aRacer;
  }


  /**
   * Create a racer from the data in the indicated CSV data string generated from the prior version of the
   * CSV racer list file format.
   *
   * @param csvString  CSV string containing data for the racer.
   *
   * @return Racer created from data in the CSV string.
   *
   * @throws RaceDataIOException  Thrown if there is an error in the file format.
   */
  protected Racer racerFromCSVStringVer1(String csvString)
          throws RaceDataIOException
  {
    // The columns match the current format for 0 through 6, and there is no license column.
    String[] values = parseCSVString(csvString);
    int bibNumber = bibNumberFromString(values[0]);
    RaceClass<?> ageClass = resolveRaceClass(values[3], getAgeClassAction, "AgeClass");
    RaceClass<?> nationalClass = resolveRaceClass(values[4], getNationalClassAction, "USSAClass");
    int birthYear = Racer.parseYear(values[5]);
    RaceOrganization affiliation = RaceOrganization.getConstant(values[6]);
    Racer aRacer = new Racer(bibNumber, values[1], values[2]);      // NOTE: This constructor must be used so that the  bib
    // gets set before the competition class is initialized
    aRacer.initCompetitionClassValues(ageClass.getGender(), ageClass, nationalClass, birthYear);
    // The 0.1 rows carry no license number, so null is passed. Competition class initialization is
    // always strict for this format.
    aRacer.initLicenseValues(affiliation, null);
    return aRacer;
  }
}
