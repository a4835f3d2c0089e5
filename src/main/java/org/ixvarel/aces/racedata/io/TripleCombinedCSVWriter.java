package org.ixvarel.aces.racedata.io;

import com.valrono.javax.lang.ClassX;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceSeriesResult;
import org.ixvarel.aces.racedata.models.RaceStartResult;
import org.ixvarel.aces.racedata.models.ScoringElement;
import org.ixvarel.aces.racedata.scoring.SeriesStandings;

/**
 * A combined results writer that reports race points for each racer's series result and race starts.
 */
public class TripleCombinedCSVWriter
      extends CombinedResultTSVWriter
{
  /**
   * Get a triple combined result writer for the indicated results if combined results writing
   * is supported for the result configuration.
   *
   * @param series  The race series results to write to a spreadsheet.
   *
   * @return The created results writer, or null if the standings are not supported.
   */
  public static TripleCombinedCSVWriter forStandings(SeriesStandings series)
  {
    // Unsupported standings give null, so callers must check the result before writing.
    if (!isSupported(series))
      return null;
    else
      return new TripleCombinedCSVWriter(series);
  }


  /**
   * Determine if writing of triple combined results is supported for the standings system used for a series.
   *
   * @param series  The series standings to determine if triple combined results processing is supported.
   *
   * @return True if the standings are organized by race class and scored by race points.
   */
  public static final boolean isSupported(SeriesStandings series)
  {
    // Determine if the organized by age class
    Class<?> organizingClass = series.categoryClass();
    // The equality test admits RaceClass itself, and isProperSubclass admits classes derived from
    // it.
    if (!(organizingClass.equals(RaceClass.class)
          || ClassX.isProperSubclass(organizingClass, RaceClass.class)))
    {
      return false;
    }

    // Check if the scoring element is race points
    if (!series.getScoringElement().equals(ScoringElement.RACE_POINTS))
    {
      // Only standings scored by race points are supported.
      return false;
    }

    // Check for exactly three races (disabled)
    boolean checkSpecialCombinations = false;
    if (checkSpecialCombinations)
    {
      if (series.getNumberOfRaces() == 3)
        return true;
      else
        return false;
    }
    // Support depends only on the category class and the scoring element. The number of races is
    // not considered.
    return true;
  }

  // ===========================================================================
  //
  // Construction
  //
  // ===========================================================================

  /**
   * Create a new writer for combined for a series.
   *
   * @param series  The race series results to write to a file.
   */
  public TripleCombinedCSVWriter(SeriesStandings series)
  {
    super(series);
  }

  // ===========================================================================
  //
  //  Accessing
  //
  // ===========================================================================

  @Override
  protected String composeRacerScoreEntry(RaceSeriesResult seriesResult)
  {
    // A result that is not qualified gets an empty score cell rather than its race points.
    if (!seriesResult.isQualified())
      return "";
    else
      return "" + seriesResult.getRacePoints();
  }


  /**
   * Each start cell holds race points, not a finishing position.
   */
  @Override
  protected String composeRaceStartPositionScoreEntry(RaceStartResult racerResult)
  {
    // A non-finisher gets the string form of its no-result value, with no points.
    if (!racerResult.isFinisher())
      return "" + racerResult.getNoResultValue();
    else
      return ""+ racerResult.getRacePoints();
  }
}
