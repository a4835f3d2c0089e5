/*
 * Defines the Far West masters race classes as constants. Most are built by copying the name, age
 * range, description and group of the matching national class; the open and unknown classes are
 * created directly. Static lookups pass this class object to generic superclass helpers, so each
 * search covers only these constants. A hash table gives each class a start-order sort code, and
 * the static block registers synonyms and then the class itself. Java runs static initializers in
 * source order, so the constants exist before the table and the static block use them.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a 5-year age range for Far West ages under National rules with
 * USSA-style classes with national-class-mapped names. For these division-based
 * classes, the RaceClass's range is also a National range, but this should
 * <em>not</em> be assumed automatically.
 */
public class FarWestClass_2016 extends FiveYearRangeRaceClass<FarWestClass_2016> {

  // Implementation

  private static final Class<FarWestClass_2016> THIS_CLASS = FarWestClass_2016.class;
  /**
   * Returned by getRaceClassType and passed to the registry, so both report the same type.
   */
  public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.farwest_masters;

  /**
   * Searches only this class's constants, because the helper is given THIS_CLASS.
   */
  public static FarWestClass_2016 forAge(Gender gender, int age) {
    return forAge(gender, age, THIS_CLASS);
  }

  /**
   * Matches by name, which works because the copying constructor reuses the national name:
   * NationalClass_2016.W14 yields W14.
   */
  public static FarWestClass_2016 forNationalClass(NationalClass_2016 ussaClass) {
    return getConstant(ussaClass.name);
  }

  public static FarWestClass_2016 getConstant(int ordinalValue) {
    return getConstant(ordinalValue, THIS_CLASS);
  }

  public static FarWestClass_2016 getConstant(String name) {
    return getConstant(name, THIS_CLASS);
  }

  /**
   * Adds another name that getConstant(String) can resolve to an existing constant of this class.
   */
  public static void registerSynonym(String synonym, String constantName) {
    registerSynonym(synonym, constantName, THIS_CLASS);
  }

  public static List<FarWestClass_2016> values() {
    return values(THIS_CLASS);
  }

  protected FarWestClass_2016(String name, int startAge, int endAge, String description,
                              NationalClassGroup_2016 group) {
    super(name, startAge, endAge, description, RaceOrganization.FAR_WEST, group);
  }

  /**
   * Copies every field of the national class, casting its group to the 2016 group type.
   */
  protected FarWestClass_2016(NationalClass_2016 ussaClass) {
    this(ussaClass.name, ussaClass.startAge, ussaClass.endAge, ussaClass.description,
         (NationalClassGroup_2016)ussaClass.group);
  }

  @Override
  public RaceClassType getRaceClassType() {
    return RACE_CLASS_TYPE;
  }

  @Override
  protected EvaluableAction getNationalClassConverter() {
    return RaceClass.getConverter(THIS_CLASS, NationalClass_2016.class);
  }

  @Override
  public String getStartOrderSortCode() {
    // HashMap.get returns null for MUNK and WUNK, because the table leaves them out.
    return classStartOrderCodeTable.get(this);
  }

  @Override
  public boolean isDivisionClass() {
    return true;
  }

  @Override
  public boolean isAbilityGroupClass() {
    // Only the two open classes count as ability-group classes.
    return (this == WOP) || (this == MOP);
  }

  @Override
  public boolean isUnknown() {
    return (this == MUNK) || (this == WUNK);
  }

  @Override
  protected String toAttributeDescriptionString() {
    // Appends " -> " and the group's constant name only for age-group classes with a non-null
    // group.
    return super.toAttributeDescriptionString() + ((isAgeGroupClass() && (group != null)) ? " -> " +
      group.toConstantName() : "");
  }

  @Override
  protected void validateNameSuffix(String classNameSuffix) {
    // Unknown-class suffixes skip every length and superclass check.
    if (classNameSuffix.equals("UNK")) {
      return;
    }
    // Open-class suffixes are accepted the same way.
    if (classNameSuffix.equals("OP")) {
      return;
    }
    // Any other suffix must be two characters, such as "14" in W14, before the superclass checks
    // it.
    validateNameSuffixLength(classNameSuffix, 2);
    super.validateNameSuffix(classNameSuffix);
  }

  public static final FarWestClass_2016 W14 = new FarWestClass_2016(NationalClass_2016.W14);
  public static final FarWestClass_2016 M14 = new FarWestClass_2016(NationalClass_2016.M14);
  public static final FarWestClass_2016 W13 = new FarWestClass_2016(NationalClass_2016.W13);
  public static final FarWestClass_2016 M13 = new FarWestClass_2016(NationalClass_2016.M13);
  public static final FarWestClass_2016 W12 = new FarWestClass_2016(NationalClass_2016.W12);
  public static final FarWestClass_2016 M12 = new FarWestClass_2016(NationalClass_2016.M12);
  public static final FarWestClass_2016 W11 = new FarWestClass_2016(NationalClass_2016.W11);
  public static final FarWestClass_2016 M11 = new FarWestClass_2016(NationalClass_2016.M11);
  public static final FarWestClass_2016 W10 = new FarWestClass_2016(NationalClass_2016.W10);
  public static final FarWestClass_2016 M10 = new FarWestClass_2016(NationalClass_2016.M10);
  public static final FarWestClass_2016 W09 = new FarWestClass_2016(NationalClass_2016.W09);
  public static final FarWestClass_2016 W08 = new FarWestClass_2016(NationalClass_2016.W08);
  public static final FarWestClass_2016 W07 = new FarWestClass_2016(NationalClass_2016.W07);
  public static final FarWestClass_2016 W06 = new FarWestClass_2016(NationalClass_2016.W06);
  public static final FarWestClass_2016 W05 = new FarWestClass_2016(NationalClass_2016.W05);
  public static final FarWestClass_2016 W04 = new FarWestClass_2016(NationalClass_2016.W04);
  public static final FarWestClass_2016 W03 = new FarWestClass_2016(NationalClass_2016.W03);
  public static final FarWestClass_2016 W02 = new FarWestClass_2016(NationalClass_2016.W02);
  public static final FarWestClass_2016 W01 = new FarWestClass_2016(NationalClass_2016.W01);
  public static final FarWestClass_2016 W00 = new FarWestClass_2016(NationalClass_2016.W00);
  /**
   * Open classes have no age limits, shown by -1 bounds, and belong to the NONE group rather than
   * a null group.
   */
  public static final FarWestClass_2016 WOP = new FarWestClass_2016("WOP", -1, -1,
                                                                       "Women Open Class", NationalClassGroup_2016.NONE);
  public static final FarWestClass_2016 M09 = new FarWestClass_2016(NationalClass_2016.M09);
  public static final FarWestClass_2016 M08 = new FarWestClass_2016(NationalClass_2016.M08);
  public static final FarWestClass_2016 M07 = new FarWestClass_2016(NationalClass_2016.M07);
  public static final FarWestClass_2016 M06 = new FarWestClass_2016(NationalClass_2016.M06);
  public static final FarWestClass_2016 M05 = new FarWestClass_2016(NationalClass_2016.M05);
  public static final FarWestClass_2016 M04 = new FarWestClass_2016(NationalClass_2016.M04);
  public static final FarWestClass_2016 M03 = new FarWestClass_2016(NationalClass_2016.M03);
  public static final FarWestClass_2016 M02 = new FarWestClass_2016(NationalClass_2016.M02);
  public static final FarWestClass_2016 M01 = new FarWestClass_2016(NationalClass_2016.M01);
  public static final FarWestClass_2016 M00 = new FarWestClass_2016(NationalClass_2016.M00);
  public static final FarWestClass_2016 MOP = new FarWestClass_2016("MOP", -1, -1,
                                                                       "Men Open Class", NationalClassGroup_2016.NONE);
  /**
   * The unknown classes have a null group, so toAttributeDescriptionString adds no group suffix
   * for them.
   */
  public static final FarWestClass_2016 MUNK = new FarWestClass_2016("MUNK", -1, -1,
                                                                        "Men (unknown)", null);
  public static final FarWestClass_2016 WUNK = new FarWestClass_2016("WUNK", -1, -1,
                                                                        "Women  (unknown)", null);

  private static final String DESCRIPTION = "Far West masters 5-year age classes with men's and " +
    "women's Open class";

  /**
   * Pairs each class with its start-order code, ordering women before men within the youngest
   * groups. The open codes "IOP" and "TOP" sort as strings between "H" and "J" and between "S" and
   * "U", placing each open class among its own gender.
   */
  protected static Map<FarWestClass_2016, String> constructClassStartOrderTable() {
    // Note that MUNK and WUNK are special cases since they have no age limits
    Object[][] startCodeSpecs = new Object[][]{
      {W14, "A1"},
      {M14, "A2"},
      {W13, "B1"},
      {M13, "B2"},
      {W12, "C1"},
      {W11, "C2"},
      {W10, "C3"},
      {M12, "D1"},
      {M11, "D2"},
      {M10, "D3"},
      {W09, "E"},
      {W08, "F"},
      {W07, "G"},
      {W06, "H"},
      {WOP, "IOP"},
      {W05, "J"},
      {W04, "K"},
      {W03, "L"},
      {W02, "M"},
      {W01, "N"},
      {W00, "O"},
      {M09, "P"},
      {M08, "Q"},
      {M07, "R"},
      {M06, "S"},
      {MOP, "TOP"},
      {M05, "U"},
      {M04, "V"},
      {M03, "W"},
      {M02, "X"},
      {M01, "Y"},
      {M00, "Z"}
    };
    // If a class appeared twice in the specs, the later code would overwrite the earlier one.
    Map<FarWestClass_2016, String> startCodeTable = new HashMap<FarWestClass_2016, String>();
    for (int i = 0; i < startCodeSpecs.length; i++) {
      // The casts hold only while each row is a class followed by a String.
      startCodeTable.put((FarWestClass_2016)startCodeSpecs[i][0], (String)startCodeSpecs[i][1]);
    }
    return startCodeTable;
  }

  /**
   * Declared after the constants, so none of the keys is null when the table is built.
   */
  protected static Map<FarWestClass_2016, String> classStartOrderCodeTable =
    constructClassStartOrderTable();

  protected static void registerStandardSynonyms() {
    // Serves as the alternate women's prefix for both the gender-prefix and the class-number
    // synonyms.
    final char altWomensPrefix = 'F';

    String synonymSpecs[][] = new String[][]{
    };
    // Standard open and seed synonyms are registered before the class-specific list.
    registerSynonyms(standardOpenSeedSynonymSpecs(), THIS_CLASS);
    registerSynonyms(synonymSpecs, THIS_CLASS);
    // By default, women that follow that pattern can have a prefix letter F
    registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
    registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
  }

  static {
    // Runs after every constant and the start-order table exist, because static initializers run
    // in source order.
    registerStandardSynonyms();
    // Registers this set as a division class set linked to the 2016 national classes and groups,
    // using the inherited AGE_RANGE.
    RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, AGE_RANGE, NationalClass_2016.class, NationalClassGroup_2016.class,
                                           NationalClassGroup.GROUP_TYPE);
  }

}
