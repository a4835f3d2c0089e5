/*
 * Base for line-oriented race data readers. load wraps the source in a buffered reader and calls
 * the subclass's loadData, which pulls lines through readLine and the helpers built on it.
 * readLine trims each line and keeps it as the current line, so errors raised later carry the
 * offending text; this includes any RuntimeException caught in load. Header helpers read and check
 * the format line, the season line (which also creates the race class helper), and the blank line
 * ending the header. Race class type lookups need the season line read first.
 */
package org.ixvarel.aces.racedata.io;

import com.valrono.javax.devx.Assert;
import com.valrono.javax.execution.EvaluableAction;
import com.valrono.toolbox.text.csv.CSVParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassHelper;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public abstract class RaceDataCSVReader extends RaceDataReader {

  /**
   * The format name subclasses compare against in isCurrentFormat; the format actually read from
   * the input is kept separately in fileFormat.
   */
  private String currentFormat;
  private List<String> supportedFormats;

  private BufferedReader reader;
  private CSVParser csvParser;
  /**
   * Set only by readFileFormatLine, so isLoadingFormat and the no-argument exception builder need
   * the format line read first; before that, isLoadingFormat throws NullPointerException.
   */
  private String fileFormat;
  /**
   * The last line returned by readLine, already trimmed, or null at end of input; it is attached
   * to error reports as context.
   */
  private String currentInputLine;

  protected SeasonIdentifier season;
  protected RaceClassHelper raceClassHelper;

  protected RaceDataCSVReader(String currentFormat, List<String> supportedFormats) {
    this.currentFormat = currentFormat;
    this.supportedFormats = supportedFormats;
    this.csvParser = constructCSVParser();
  }

  protected CSVParser constructCSVParser() {
    return new CSVParser();
  }

  protected RaceDataIOException constructUnsupportedFormatException() {
    return constructUnsupportedFormatException(fileFormat);
  }

  protected RaceDataIOException constructUnsupportedFormatException(String aFileFormat) {
    return new RaceDataIOException("Unsupported file format: '" + aFileFormat + "'");
  }

  protected List<String> getSupportedFormats() {
    return supportedFormats;
  }

  protected String getCurrentFormat() {
    return currentFormat;
  }

  protected SeasonIdentifier getSeason() {
    return season;
  }

  protected SeasonConfiguration getSeasonConfiguration() {
    return SeasonConfiguration.getSeasonConfig(season);
  }

  protected EvaluableAction getResolveClassAction(Class<? extends RaceClass<?>> raceClassClass) {
    return RaceClass.getResolveNameAction(raceClassClass);
  }

  protected boolean isCurrentFormat(String fileFormat) {
    return getCurrentFormat().equals(fileFormat);
  }

  /**
   * Whitespace-only lines count as empty only because readLine has already trimmed them.
   */
  protected boolean isEmptyLine(String inputLine) {
    return inputLine == null || inputLine.length() == 0;
  }

  /**
   * Because readLine trims first, an indented line starting with '#' also counts as a comment.
   */
  protected boolean isEmptyOrCommentLine(String inputLine) {
    return inputLine == null
            || inputLine.length() == 0
            || inputLine.charAt(0) == '#';
  }

  protected boolean isLoadingFormat(String aFileFormat) {
    return fileFormat.equals(aFileFormat);
  }

  protected boolean isSupportedFormat(String aFileFormat) {
    // Matching is exact and case-sensitive. With a non-empty list, a null format throws
    // NullPointerException here.
    for (int i = 0; i < getSupportedFormats().size(); i++) {
      String supportedFormat = getSupportedFormats().get(i);
      if (aFileFormat.equals(supportedFormat)) {
        return true;
      }
    }
    return getSupportedFormats().contains(aFileFormat);
  }

  protected abstract void loadData() throws RaceDataIOException;

/**
   * Responsible for initiating the data import and interpretation process.
   *
   * @param aReader the reader from which to load the data
   * @throws RaceDataIOException if a load-related error was encountered
   */
  @Override
  public void load(Reader aReader) throws RaceDataIOException {
    // An existing BufferedReader is used as given rather than wrapped again.
    setReader((aReader instanceof BufferedReader) ? (BufferedReader)aReader : new BufferedReader(aReader));
    try {
      loadData();
    } catch (RuntimeException ex) {
      // Unchecked failures during subclass parsing are rethrown as RaceDataIOException, together
      // with the line being read when they happened.
      throw new RaceDataIOException(ex, (Object) currentInputLine);
    }
  }

  protected String[] parseCSVString(String csvString) {
    return csvParser.getStringValues(csvString);
  }

  protected int parseIntegerValue(String aString, String valueDescription) throws RaceDataIOException {
    try {
      return Integer.parseInt(aString);
    } catch (NumberFormatException ex) {
      throw new RaceDataIOException(ex, currentInputLine, "Invalid " + valueDescription + " (not an integer value)");
    }
  }

  protected SeasonIdentifier parseSeason(String inputLine) throws RaceDataIOException {
    String literalString = inputLine;
    // A value containing a hyphen is passed on as written. A single year is expanded to a two-year
    // span padded to four digits, so 987 becomes "0987-0988". An empty line fails the integer
    // parse. At end of input the null line makes split throw NullPointerException, which load
    // wraps.
    String[] years = inputLine.split("-");
    if (years.length == 1) {
      int startYear = parseIntegerValue(inputLine, "Season start year line");
      int endYear = startYear + 1;
      literalString = String.format("%04d-%04d", startYear, endYear);
    }
    return RaceDataIOServices.seasonFromLiteral(literalString);
  }

  protected String readBlankHeaderTerminationLine() throws RaceDataIOException {
    String inputLine = readLine();
    // End of input also counts as a valid header end.
    validateBlankHeaderTerminationLine(inputLine);
    return inputLine;
  }

  protected String readFileFormatLine() throws RaceDataIOException {
    // The format is stored before it is checked, so a rejected format is the one named in the
    // error.
    fileFormat = readLine();
    validateFormat(fileFormat);
    return fileFormat;
  }

  protected int readIntegerValueLine(String inputLineDescription) throws RaceDataIOException {
    try {
      // At end of input readLine returns null, and Integer.parseInt(null) throws
      // NumberFormatException, so this too is reported as an invalid value.
      return Integer.parseInt(readLine());
    } catch (NumberFormatException ex) {
      throw new RaceDataIOException(ex, currentInputLine, "Invalid " + inputLineDescription + " (not an integer value)");
    }
  }

  protected String readLine() throws RaceDataIOException {
    try {
      currentInputLine = reader.readLine();
    } catch (IOException ex) {
      throw new RaceDataIOException(ex);
    }

    // Trimming here means every caller, and every error message built from currentInputLine, sees
    // the line without surrounding whitespace.
    if (currentInputLine != null) currentInputLine = currentInputLine.trim();
    return currentInputLine;
  }

  protected String readNextCSVLine() throws RaceDataIOException {
    String inputLine;

    // Skips blank and comment lines, and returns null only when the input runs out.
    while ((inputLine = readLine()) != null) {
      if (!isEmptyOrCommentLine(inputLine)) return inputLine;
    }

    return null;
  }

  protected Class<? extends RaceClass<?>> readRaceClassClassLine(String valueDescription) throws RaceDataIOException {
    // raceClassHelper exists only after setSeason, so readSeasonLine must come before this call.
    if (season == null)
      throw new IllegalStateException("Season line not read to set season context for loading race class references");

    return resolveRaceClassClass(readLine(), valueDescription);
  }

  protected RaceOrganization readRaceOrganizationLine() throws RaceDataIOException {
    String organizationName = readLine();
    RaceOrganization anOrganization = RaceOrganization.getConstant(organizationName);
    if (anOrganization == null) {
      throw new RaceDataIOException("***ERROR: Unknown organization: " + organizationName);
    }
    return anOrganization;
  }

  protected SeasonIdentifier readSeasonLine() throws RaceDataIOException {
    setSeason(parseSeason(readLine()));
    return season;
  }

  protected WorldCupPointsType readWorldCupPointsLine(String valueDescription) throws RaceDataIOException {
    return resolveWorldCupPointsType(readLine(), valueDescription);
  }

  protected RaceClass<?> resolveRaceClass(Gender gender, int age, EvaluableAction resolveRaceClassAction, String valueDescription) throws RaceDataIOException {
    // The action receives the gender and the boxed age; a null result means no class matches, and
    // that is reported with both values.
    RaceClass<?> aRaceClass = (RaceClass<?>)resolveRaceClassAction.evaluate(gender, new Integer(age));
    if (aRaceClass == null) {
      throw new RaceDataIOException(currentInputLine, "Unknown " + valueDescription + " '" + gender + ", age " + age + "'");
    }

    return aRaceClass;
  }

  protected RaceClass<?> resolveRaceClass(String raceClassName, EvaluableAction resolveRaceClassAction, String valueDescription) throws RaceDataIOException {
    RaceClass<?> aRaceClass;
    // Evaluation is synchronized on the action object, so readers sharing one action evaluate it
    // one at a time.
    synchronized (resolveRaceClassAction) {
      aRaceClass = (RaceClass<?>) resolveRaceClassAction.evaluate(raceClassName);
    }

    if (aRaceClass == null) {
      throw new RaceDataIOException(currentInputLine, "Unknown " + valueDescription + " '" + raceClassName + "'");
    }

    return aRaceClass;
  }

  protected Class<? extends RaceClass<?>> resolveRaceClassClass(String raceClassName, String valueDescription) throws RaceDataIOException {
    Class<? extends RaceClass<?>> raceClassClass = raceClassHelper.raceClassClassFromLiteral(raceClassName);
    if (raceClassClass == null) {
      throw new RaceDataIOException("***ERROR: Unknown " + valueDescription + " type: " + raceClassName);
    }
    return raceClassClass;
  }

  protected WorldCupPointsType resolveWorldCupPointsType(String pointsFlavor, String valueDescription) throws RaceDataIOException {
    WorldCupPointsType scoringType = RaceDataIOServices.worldCupPointsTypeFromLiteral(pointsFlavor);
    if (scoringType == null) {
      throw new RaceDataIOException("***ERROR: Unknown " + valueDescription + " type: " + pointsFlavor);
    }

    return scoringType;
  }

  protected void setReader(BufferedReader reader) {
    this.reader = reader;
  }

  protected SeasonIdentifier setSeason(SeasonIdentifier season) {
    this.season = season;
    // A new helper is built for each season set, so race class type lookups follow the season just
    // read.
    raceClassHelper = new RaceClassHelper(this.season);
    return season;
  }

  protected void validateBlankHeaderTerminationLine(String inputLine) {
    // Accepts an empty line or end of input; any other text fails the assertion, and the message
    // quotes that text.
    Assert.expected(inputLine == null || inputLine.length() == 0, "Blank line expected after header lines but found '" + inputLine + "'");
  }

  protected void validateFormat(String aFileFormat) throws RaceDataIOException {
    if (!isSupportedFormat(aFileFormat))
      throw constructUnsupportedFormatException(aFileFormat);
  }
}
