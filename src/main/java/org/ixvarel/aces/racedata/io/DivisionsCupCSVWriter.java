/*
 * Fills the combined TSV layout with divisions cup points. The name cell has no position prefix,
 * each finished start shows its points, and the total shows series points for qualified racers
 * only. After the description line, the header adds one summary line per division result.
 * forStandings returns null unless the standings' category class is RaceOrganization.
 */
package org.ixvarel.aces.racedata.io;

import java.io.PrintWriter;
import java.util.List;

import org.ixvarel.aces.racedata.models.DivisionsCupResult;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.scoring.DivisionsCupStandings;

/**
 * Simple writer class to export a TSV (tab separated values) file with the results from a given
 * {@link DivisionsCupStandings} instance.
 */

public class DivisionsCupCSVWriter extends CombinedResultTSVWriter {

  public static DivisionsCupCSVWriter forStandings(DivisionsCupStandings standings) {
    if (!isSupported(standings)) return null;

    return new DivisionsCupCSVWriter(standings);
  }

  public static final boolean isSupported(DivisionsCupStandings standings) {
    Class<?> organizingClass = standings.categoryClass();
    boolean checkSpecialCases = false;

    // Support depends only on the category class matching RaceOrganization exactly.
    if (!organizingClass.equals(RaceOrganization.class)) return false;

    // placeholder for handling special cases differently
    if (checkSpecialCases) {
      if (standings.getNumberOfRaces() == 3)
        return true;
      else
        return false;
    }

    return true;
  }

  public DivisionsCupCSVWriter(DivisionsCupStandings standings) {
    super(standings);
  }

  protected String composeRacerNameEntryPositionPrefix(NamedRacerResult racerResult) {
    return "";
  }

  protected String composeRacerScoreEntry(RaceSeriesResult seriesResult) {
    // A racer who is not qualified gets an empty total cell; otherwise the points are printed
    // through intValue.
    if (!seriesResult.isQualified()) return "";

    return "" + seriesResult.getDivisionsCupPoints().intValue();
  }

  protected String composeRaceStartPositionScoreEntry(RaceStartResult racerResult) {
    // A start that did not finish leaves its discipline cell empty.
    if (!racerResult.isFinisher()) return "";

    return "" +  racerResult.getDivisionsCupPoints().intValue();
  }

  protected void writeHeader(PrintWriter pw) {
    super.writeHeader(pw);

    // This cast holds because the only constructor accepts DivisionsCupStandings.
    List<DivisionsCupResult> divisionResultsList = ((DivisionsCupStandings)standings).getDivisionResults();
    DivisionsCupResult divisionResult;
    int nOrganizations = divisionResultsList.size();
    StringBuffer sb;

    for (int i = 0; i < nOrganizations; i++) {
      divisionResult = divisionResultsList.get(i);
      sb = new StringBuffer();
      // Each line reads "<position>. <division> - <points per start> (<n> racers, <n> starts, <n>
      // points)", with "-" as the position for divisions that did not qualify.
      sb.append(divisionResult.isQualified()? divisionResult.getPositionString(): "-");
      sb.append(". ");
      sb.append(divisionResult.getAffiliation().description);
      sb.append(" - ");
      sb.append(divisionResult.getPointsPerStart() + "");
      sb.append(" (" + divisionResult.getNumberOfCompetitors() + " racers");
      sb.append(", " + divisionResult.getNumberOfStarts() + " starts");
      sb.append(", " + divisionResult.getDivisionsCupPoints().intValue() + " points");
      sb.append(")");

      pw.println(sb.toString());
    }
  }
}
