package org.ixvarel.aces.racedata.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.StringTokenizer;

import org.ixvarel.javax.io.ConstantLoader;
import org.ixvarel.javax.io.ConstantSpecifications;

/**
 * Points held as whole points plus hundredths. F factors per season are loaded from YAML at class
 * initialization.
 */
public class RacePoints extends RaceValueInHundredths<RacePoints> {

  private static final Class<RacePoints> THIS_CLASS = RacePoints.class;
  /**
   * For example, "/org/ixvarel/aces/racedata/configuration".
   */
  private static final String CONFIG_DIR_REF =
      "/" + THIS_CLASS.getPackage().getName().replaceAll("\\.", "/").replace("/models", "/configuration");

  /** The constant RacePoints value of 0.00 points */
  public static final RacePoints ZERO = new RacePoints(0, 0);

  protected static final String HUNDREDTHS_SEPARATOR = ".";
  /**
   * Only the dot splits a points string.
   */
  protected static final String TOKEN_SEPARATORS = HUNDREDTHS_SEPARATOR;

  // Note: we currently do most F Factor calculations with floating point values
  public static boolean USE_FLOAT_ARITH = true;

  ////////////////////////////////////////////////////////////////////////////////////

  public static final String BUILTIN_CONSTANT_SPECS = CONFIG_DIR_REF + "/constants/FFactors.yml";

  // Here are the fields to be expected in the constant specifications file
  public static final String SPEC_FIELD_SEASONS = "seasons";
  public static final String SPEC_FIELD_SL = "SL";
  public static final String SPEC_FIELD_GS = "GS";
  public static final String SPEC_FIELD_SG = "SG";
  public static final String SPEC_FIELD_DH = "DH";
  public static final String SPEC_FIELD_SC = "SC";
  public static final String SPEC_FIELD_AC = "AC";
  public static final String SPEC_FIELD_P = "P";
  public static final List<String> CONSTANT_SPEC_FIELDS = Collections.unmodifiableList(
          Arrays.asList(SPEC_FIELD_SEASONS, SPEC_FIELD_SL, SPEC_FIELD_GS, SPEC_FIELD_SG, SPEC_FIELD_DH,
                  SPEC_FIELD_SC, SPEC_FIELD_AC, SPEC_FIELD_P));
  public static final List<String> OPTIONAL_SPEC_FIELDS = Collections.unmodifiableList(
          Arrays.asList(SPEC_FIELD_SC, SPEC_FIELD_AC, SPEC_FIELD_P));

  public static final List<String> SUPPORTED_RACE_TYPES = Collections.unmodifiableList(
          Arrays.asList(SPEC_FIELD_SL, SPEC_FIELD_GS, SPEC_FIELD_SG, SPEC_FIELD_DH,
                  SPEC_FIELD_SC, SPEC_FIELD_AC, SPEC_FIELD_P));

  static {
    // Runs after the fields above, so ZERO and the spec field lists are already set.
    loadConstants(BUILTIN_CONSTANT_SPECS);
  }

  /**
   * points = (competitor time / winner time - 1) * F. Equal times return the exact ZERO instance,
   * with no float residue. A faster competitor gives negative points.
   */
  public static RacePoints computePoints(RaceTime tCompetitor, RaceTime tWinner, int fValue) {
    if (tCompetitor.equals(tWinner)) {
      // explicitly return the zero valued RacePoints
      return ZERO;
    }

    float timeRatio;
    if (USE_FLOAT_ARITH) {
      timeRatio = tCompetitor.floatValue() / tWinner.floatValue();
    } else {
      timeRatio = tCompetitor.toHundredthsOfSeconds() / tWinner.toHundredthsOfSeconds();
    }
    // For example, 55.00s against 50.00s with F = 1010 gives (1.1 - 1) * 1010 = 101.00 points.
    float rpValue = (timeRatio - 1.0f) * fValue;
    return fromFloat(rpValue);
  }

  /**
   * Given a discipline and an SeasonIdentifier, look up the appropriate F factor.
   */
  public static int getFFactor(RaceType raceType, SeasonIdentifier season) {
    return SeasonConfiguration.getSeasonConfig(season).getFFactor(raceType);
  }

  //////////////////////////////////////////////////////////////////////////
  // Factory methods (for safety)

  protected static RacePoints fromData(int[] data) {
    // Requires exactly {points, hundredths}.
    if (data.length != 2) {
      throw new IllegalArgumentException("RacePoints data must be {points, hundredths }: " + data);
    }
    return fromValues(data[0], data[1]);
  }

  public static RacePoints fromFloat(float floatValue) {
    return fromData(parseFloatRounded(floatValue));
  }

  public static RacePoints fromString(String pointsString) {
    return fromData(parsePointsString(pointsString));
  }

  /**
   * Every zero value resolves to the shared ZERO instance.
   */
  public static RacePoints fromValues(int points, int hundredths) {
    // Just in case someone constructs the values directly
    if (points == 0 && hundredths == 0) {
      // like ZERO
      return ZERO;
    } else {
      return new RacePoints(points, hundredths);
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // Read constant definitions from a YAML configuration file

  /**
   * Each entry lists one or more seasons and the F factor for each supported race type;
   * the resulting F factor map is registered for every listed season.
   */
  public static void loadConstants(String fileRef) {
    ConstantSpecifications specs = ConstantLoader.loadSpecificationsFromFile(fileRef);
    specs.ensureWellFormed(CONSTANT_SPEC_FIELDS);
    Iterator<Map<String, Object>> iterator = specs.getEntries().iterator();
    while (iterator.hasNext()) {
      Map<String, Object> entry = iterator.next();
      @SuppressWarnings("unchecked")
      List<Integer> seasons = (List<Integer>) entry.get(SPEC_FIELD_SEASONS);
      // The map is shared among all seasons of the entry
      Map<RaceType, Integer> fFactors = new HashMap<RaceType, Integer>();
      // Every key other than seasons must name a supported race type. A second key resolving to an
      // already seen RaceType throws.
      for (Entry<String, Object> entryItem : entry.entrySet()) {
        String key = entryItem.getKey();
        // Skip the seasons field; every other field is an F factor
        if (key.equals(SPEC_FIELD_SEASONS)) {
          continue;
        }
        RaceType raceType = RaceType.getConstant(key);
        // The key must resolve to a RaceType and also appear literally in SUPPORTED_RACE_TYPES.
        if (raceType == null || !SUPPORTED_RACE_TYPES.contains(key)) {
          throw new IllegalArgumentException(
                  String.format("Invalid F factor race type '%s' (%s)", key, entry));
        }
        if (fFactors.containsKey(raceType)) {
          throw new IllegalArgumentException(
                  String.format("Duplicate F factor for race type '%s' (%s)", key, entry));
        }
        // A non-integer YAML value throws ClassCastException.
        int fValue = (Integer) entryItem.getValue();
        fFactors.put(raceType, fValue);
      }
      // Associate the map with the appropriate season or seasons
      for (Integer seasonYear : seasons) {
        SeasonIdentifier season = SeasonIdentifier.forSeason(seasonYear);
        SeasonConfiguration.registerFFactors(season, fFactors);
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////

  // format is NNN.dd
  public static int[] parsePointsString(String pointsString) {
    String errorMessage = "Illegal race points string: " + pointsString;
    // " 101.25 " yields "101" and "25". "101" or ".25" give one token and are rejected.
    // Consecutive dots count as one separator.
    StringTokenizer tokenizer = new StringTokenizer(pointsString.trim(), TOKEN_SEPARATORS);
    int nTokens = tokenizer.countTokens();
    if (nTokens != 2) {
      throw new IllegalArgumentException(errorMessage);
    }
    int[] data = new int[nTokens];
    for (int i = 0; i < nTokens; i++) {
      data[i] = parseInt(tokenizer.nextToken(), errorMessage);
    }
    validateParsedData(data, errorMessage);
    return data;
  }

  protected RacePoints(int points, int hundredths) {
    super(points, hundredths);
  }

  public RacePoints add(RacePoints rp) {
    return fromData(computeSum(rp));
  }

  public RacePoints difference(RacePoints rp) {
    return fromData(computeDifference(rp));
  }

  @Override
  public String toString() {
    return Integer.toString(intValue()) + HUNDREDTHS_SEPARATOR + toTwoDigitString(hundredthsValue());
  }

  //////////////////////////////////////////////////////////////////////
  // For testing/development only --
  // checking the static initializer
  // Ensure the constant specs file is available and loadable

  public static void main(String[] args) {
    // Loads the spec a second time, re-registering the same seasons.
    ConstantLoader.checkSpecificationLoading(BUILTIN_CONSTANT_SPECS);
    // Load the spec one more time to make sure things are ok
    loadConstants(BUILTIN_CONSTANT_SPECS);
  }
}
