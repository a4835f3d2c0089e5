/*
 * Writes series standings as tab-separated text. The output is a '#' description line and a blank
 * line, then, for each category with results, a header row, one row per racer, and a blank line.
 * Each racer row has a name cell, SG, GS and SL cells, and a total. Subclasses decide the text of
 * the total and of each race start's cell. A static lookup table places each race in a column by
 * its type, and races of any other type are left out of the row.
 */
package org.ixvarel.aces.racedata.io;

import com.valrono.javax.io.FileType;
import com.valrono.toolbox.text.csv.CSVFormatter;

import java.io.PrintWriter;
import java.io.Writer;

import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.scoring.CategoryResultsList;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;

/**
 * Simple writer class to export a set of combined (SG, GS, SL, total) race results to a TSV (tab separated values) file.
 */

public abstract class CombinedResultTSVWriter extends RaceDataWriter {
  public static final FileType FILE_TYPE_TSV = FileType.defineConstant("TSV", "tsv", "tab-separated values");

  public static final String FIELD_SEPARATOR = "\t";

  public static final int COLUMN_POSITION_NAME_AFFILIATION = 0;
  public static final int COLUMN_SG = 1;
  public static final int COLUMN_GS = 2;
  public static final int COLUMN_SL = 3;
  public static final int COLUMN_TOTAL = 4;
  public static final int NUM_COLUMNS = 5;

  protected static final String COLUMN_NAMES_COMMENT = "# position/name/affiliation, SG, GS, SL, TOTAL";
  protected static final String NO_FINISH_POSITION_STRING = "-";

  /**
   * Built once when the class loads and indexed by RaceType ord. It holds the column for SG, GS
   * and SL, and -1 for every other type.
   */
  protected static final int[] disciplineColumnMap = constructDisciplineColumnMap();

  protected SeriesStandings standings;
  protected CSVFormatter formatter;

  protected static int[] constructDisciplineColumnMap() {
    int[] map = new int[RaceType.values().size()];

    for (int i = 0; i < map.length; i++)
      map[i] = -1;

    map[RaceType.SG.ord] = COLUMN_SG;
    map[RaceType.GS.ord] = COLUMN_GS;
    map[RaceType.SL.ord] = COLUMN_SL;

    return map;
  }

  protected CombinedResultTSVWriter(SeriesStandings standings) {
    this.standings = standings;
    this.formatter = constructCSVFormatter();
  }

  protected String composeRacerNameEntry(NamedRacerResult racerResult) {
    // Gives text of the form "3. <name> (<abbreviation>)": the position prefix, the racer's name,
    // and the affiliation annotation in parentheses.
    return composeRacerNameEntryPositionPrefix(racerResult) + racerResult.getName() + " (" + composeRacerNameEntryAffiliationAnnotation(racerResult) + ")";
  }

  protected String composeRacerNameEntryAffiliationAnnotation(NamedRacerResult racerResult) {
    RaceOrganization affiliation = getRacerAffiliation(racerResult);
    // A missing affiliation and the UNKNOWN constant both print as "UNK".
    return (affiliation == null ||
            affiliation == RaceOrganization.UNKNOWN)?
           "UNK":
           affiliation.abbreviation;
  }

  protected String composeRacerNameEntryPositionPrefix(NamedRacerResult racerResult) {
    return getPositionString(racerResult) + ". ";
  }

  protected abstract String composeRacerScoreEntry(RaceSeriesResult racerResult);

  protected abstract String composeRaceStartPositionScoreEntry(RaceStartResult raceStartResult);

  protected CSVFormatter constructCSVFormatter() {
    return new CSVFormatter(FIELD_SEPARATOR);
  }

  protected String constructFileName() {
    return composeFileName(RaceDataIOServices.seriesStandingsBaseFileName(standings));
  }

  protected FileType fileType() {
    return FILE_TYPE_TSV;
  }

  protected String getPositionString(RacerResult racerResult) {
    // Non-finishers get "-" in place of a position number.
    return racerResult.isFinisher()? racerResult.getPositionString(): getNonFinisherPositionString();
  }

  protected String getNonFinisherPositionString() {
    return NO_FINISH_POSITION_STRING;
  }

  protected RaceOrganization getRacerAffiliation(NamedRacerResult racerResult) {
    // The cast requires every result passed here to be a RaceSeriesResult; any other
    // NamedRacerResult fails with ClassCastException.
    return ((RaceSeriesResult)racerResult).getRacer().getAffiliation();
  }

  protected String toCSVString(String[] values) {
    return formatter.format(values);
  }

  public void write(PrintWriter pw) {
    writeHeader(pw);
    pw.println();

    for (StandingsCategory category: standings.categories())
      writeCategoryStandings(category, pw);
  }

  protected void writeCategoryHeader(StandingsCategory category, PrintWriter pw) {
    String[] headerEntries = {standings.getOrganizationType().categoryDescription(category), "SG", "GS", "SL", "TOTAL"};
    pw.println(toCSVString(headerEntries));
  }

  protected void writeCategoryStandings(StandingsCategory category, PrintWriter pw) {
    CategoryResultsList<RaceSeriesResult> categoryResultsList = standings.getCategoryResults(category);

    // A category without a results list is skipped entirely, with no header row and no trailing
    // blank line.
    if (categoryResultsList == null) return;

    writeCategoryHeader(category, pw);

    for (RaceSeriesResult racerResult: categoryResultsList)
      writeRacerEntry(racerResult, pw);

    pw.println();
  }

  protected void writeRacerEntry(RaceSeriesResult racerResult, PrintWriter pw) {
    // The three discipline cells start empty and are filled only for races the racer has a start
    // result in. The total always sits in the last column.
    String[] headerEntries = {composeRacerNameEntry(racerResult), "", "", "", composeRacerScoreEntry(racerResult)};
    int disciplineIndex;
    RaceStartResult startResult;
    int nRaces = standings.getNumberOfRaces();

    for (int i = 0; i < nRaces; i++) {
      // Looks up the column for race i's type: a GS race gives 2, and a type outside the table
      // gives -1, so that race is ignored. If two races share a discipline, the later one
      // overwrites the earlier cell.
      disciplineIndex = disciplineColumnMap[standings.getRace(i).getType().ord];
      startResult = racerResult.getStartResult(i);
      if (startResult != null && disciplineIndex >= 0)
        headerEntries[disciplineIndex] = composeRaceStartPositionScoreEntry(startResult);
    }

    pw.println(toCSVString(headerEntries));
  }

  protected void writeHeader(PrintWriter pw) {
    pw.print("# ");
    pw.println(standings.getDescription());
  }

  public void write(Writer aWriter) {
    // An existing PrintWriter is written to directly; any other Writer gets a new PrintWriter
    // wrapper.
    PrintWriter pw = (aWriter instanceof PrintWriter)? (PrintWriter)aWriter: new PrintWriter(aWriter);

    write(pw);
  }
}
