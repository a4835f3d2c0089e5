package org.ixvarel.aces.racedata.io;

import java.io.PrintWriter;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.scoring.SeasonStandings;

/**
 * Class used to write results for a series to a comma separated value (CSV) file.
 */
public class SeasonStandingsCSVWriter
        extends RaceDataCSVWriter
{
  public static final String SEASON_STANDINGS_CSV_FORMAT_1 = "FWM SeasonStatistics (CSV 0.1)";
  public static final String SEASON_STANDINGS_CSV_FORMAT_2 = "USSA Masters Season Standings (CSV 2.0)";

  public static final String CURRENT_FORMAT = SEASON_STANDINGS_CSV_FORMAT_2;

  /**
   * The labels for the columns used to separate values in the CSV file.
   */
  protected static final String[] COLUMN_LABELS = {"Position", "LastName", "FirstName", "Points", "Starts(Finishes)"};


  /**
   * These are the indexes of the fixed leading columns and must follow the order of COLUMN_LABELS.
   * Per-race columns start at RESULT_CSV_SIZE.
   */
  protected static final int  RESULT_COLUMN_POSITION          =  0;
  protected static final int  RESULT_COLUMN_LAST_NAME         =  1;
  protected static final int  RESULT_COLUMN_FIRST_NAME        =  2;
  protected static final int  RESULT_COLUMN_POINTS            =  3;
  protected static final int  RESULT_COLUMN_STARTS_FINISHES   =  4;
  protected static final int  RESULT_CSV_SIZE                 =  5;       // Position + Racer Name + Points + Starts/Finishes

  /**
   * The season standings being written to the file.
   */
  protected SeasonStandings seasonStandings;


  /**
   * Create a new file writer for the specified season standings.
   *
   *
   * @param seasonStandings  The results for the series being written to the file.
   */
  public SeasonStandingsCSVWriter(SeasonStandings seasonStandings)
  {
    this.seasonStandings = seasonStandings;
  }


  /**
   * Get the file name to use for the file being written, based on the series standings base file name.
   *
   */
  @Override
  protected String constructFileName()
  {
    return composeFileName(RaceDataIOServices.seriesStandingsBaseFileName(seasonStandings));
  }


  /**
   * Get the number of races completed in the series.
   *
   * @return The number of races that were completed in the series.
   */
  protected int getNumberOfRaces()
  {
    return seasonStandings.getNumberOfRaces();
  }


  /**
   * Get the racer with the specified bib number from the standings.
   *
   * @param racerBib  The bib number of the racer that is needed.
   *
   * @return The racer with the specified bib number, or null if there is none.
   */
  protected Racer getRacer(String racerBib)
  {
    return seasonStandings.getRacer(racerBib);
  }


  /**
   * Get the description for the results category when listed in the file.
   *
   * @param category  The results category to get the description for.
   *
   * @return The description for the results category.
   */
  protected String resultsCategoryDescription(StandingsCategory category)
  {
    return seasonStandings.getOrganizationType().categoryDescription(category);
  }


  /**
   * Get the CSV row for a racer's series result, including the result of each race start.
   *
   * @param seriesResult  The series result of a racer.
   *
   * @return The CSV string for the racer's series result.
   */
  protected String seriesResultToCSVString(RaceSeriesResult seriesResult)
  {
    // Get the additional column values
    int nRaces = getNumberOfRaces();
    // The name columns come from the racer the standings hold for this bib. A bib with no such
    // racer aborts the whole write with IllegalStateException.
    String bib = seriesResult.getRacer().getBib();
    Racer aRacer = getRacer(bib);
    if (aRacer == null)
    {
      throw new IllegalStateException("***No racer found for season result bib #" + bib);
    }

    // Build the comma delimited data string for the row
    String[] values = new String[RESULT_CSV_SIZE + nRaces];
    values[RESULT_COLUMN_POSITION] = seriesResult.getPositionString();
    values[RESULT_COLUMN_LAST_NAME] = aRacer.getLastName();
    values[RESULT_COLUMN_FIRST_NAME] = aRacer.getFirstName();
    // The points are written as whole numbers via intValue, so any fraction is dropped.
    values[RESULT_COLUMN_POINTS] = "" + seriesResult.getPoints().intValue();
    // This column holds the starts with the finishes in parentheses, for example 5 starts and 4
    // finishes gives "5(4)".
    values[RESULT_COLUMN_STARTS_FINISHES] = "" + seriesResult.getNumberOfStarts()
            + "(" + seriesResult.getNumberOfFinishes() + ")";

    int column = RESULT_CSV_SIZE;
    // There is one column per entry of starts(). A null entry leaves its cell null but still
    // advances the column, so later races stay under their own headers.
    for (RaceStartResult racerResult : seriesResult.starts())
    {
      if (racerResult != null)
      {
        // A finisher's cell shows position with whole race points, for example "3(80)". A
        // non-finisher's cell shows the no-result name followed by "(0)".
        values[column] = racerResult.isFinisher()
                ? "" + racerResult.getPositionString()
                + "(" + racerResult.getPoints().intValue() + ")"
                : racerResult.getNoResultValue().name + "(0)";
      }
      column++;
    }
    // Build and return the CSV string
    return toCSVString(values);
  }


  /**
   * Write the results contained in the file.
   *
   * @param pw  The dest print writer to write the contents of the series to.
   */
  @Override
  public void write(PrintWriter pw)
  {
    // The layout is series name, races-completed line, organization description, blank line,
    // column headers, then for each category a description line followed by its rows.
    pw.println(seasonStandings.getRaceSeries().getName());
    pw.println("" + getNumberOfRaces() + " races completed.");
    pw.println(seasonStandings.organizationDescription());
    pw.println();
    writeColumnHeaders(pw);
    for (StandingsCategory category : seasonStandings.categories())
    {
      List<RaceSeriesResult> categoryResultsList = seasonStandings.getCategoryResults(category);
      // A category with a null results list is skipped entirely, including its description line.
      if (categoryResultsList != null)
      {
        pw.println(resultsCategoryDescription(category));
        for (RaceSeriesResult seriesResult : categoryResultsList)
        {
          pw.println(seriesResultToCSVString(seriesResult));
        }
      }
    }
  }


  /**
   * Write the column headers for the results.
   *
   * @param pw  The dest print writer to write the contents of the series to.
   */
  protected void writeColumnHeaders(PrintWriter pw)
  {
    // Write the standard columns
    int count = COLUMN_LABELS.length;
    // Every standard label is followed by a comma, so the race labels continue the same header
    // row.
    for (int i = 0; i < count; i++)
    {
      pw.print(COLUMN_LABELS[i]);
      pw.print(",");
    }
    // Write the race specific columns
    count = getNumberOfRaces();
    // Race labels are "location type" in getRace index order, separated by commas with none after
    // the last.
    for (int i = 0; i < count; i++)
    {
      RaceIdentifier aRace = seasonStandings.getRace(i);
      pw.print(aRace.getLocation().name + " " + aRace.getType().name);
      if (i < count - 1)
        pw.print(",");
    }
    pw.println();
  }
}
