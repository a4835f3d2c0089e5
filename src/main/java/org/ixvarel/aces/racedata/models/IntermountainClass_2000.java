/*
 * Defines the Intermountain masters division classes as shared constants, most copied from the
 * matching NationalClass_2000 constant. It adds the super-seed classes WSS and MSS and the unknown
 * classes MUNK and WUNK, which have no age limits. Static fields initialize in text order, so the
 * constants exist before classStartOrderCodeTable is built from them. The closing static block
 * then registers synonyms and registers the class with RaceClassRegistry. getStartOrderSortCode
 * reads that table, and the inherited constructor check rejects any constant whose group differs
 * in gender or age span.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a 5-year age range for Intermountain ages under National rules with
 * USSA-style classes with national-class-mapped names. For these division-based
 * classes, the RaceClass's range is also a National range, but this should
 * <em>not</em> be assumed automatically.
 */
public class IntermountainClass_2000 extends FiveYearRangeRaceClass<IntermountainClass_2000> {

  // Implementation

  private static final Class<IntermountainClass_2000> THIS_CLASS = IntermountainClass_2000.class;
  /**
   * Shared by getRaceClassType and the registry call in the static block.
   */
  public static final RaceClassType RACE_CLASS_TYPE = RaceClassType.intermountain_masters;

  public static IntermountainClass_2000 forAge(Gender gender, int age) {
    return forAge(gender, age, THIS_CLASS);
  }

  /**
   * Resolves by name, relying on each copied constant keeping its national class name; e.g.
   * NationalClass_2000.M07 gives M07.
   */
  public static IntermountainClass_2000 forNationalClass(NationalClass_2000 ussaClass) {
    return getConstant(ussaClass.name);
  }

  public static IntermountainClass_2000 getConstant(int ordinalValue) {
    return getConstant(ordinalValue, THIS_CLASS);
  }

  public static IntermountainClass_2000 getConstant(String name) {
    return getConstant(name, THIS_CLASS);
  }

  public static void registerSynonym(String synonym, String constantName) {
    registerSynonym(synonym, constantName, THIS_CLASS);
  }

  public static List<IntermountainClass_2000> values() {
    return values(THIS_CLASS);
  }

  /**
   * Fixes the affiliation to INTERMOUNTAIN; the inherited constructor stores the group and then
   * validates it.
   */
  protected IntermountainClass_2000(String name, int startAge, int endAge, String description,
                                    NationalClassGroup_2000 group) {
    super(name, startAge, endAge, description, RaceOrganization.INTERMOUNTAIN, group);
  }

  /**
   * Copies every attribute from the national class; the group cast throws ClassCastException if
   * that class holds a group of another type.
   */
  protected IntermountainClass_2000(NationalClass_2000 ussaClass) {
    this(ussaClass.name, ussaClass.startAge, ussaClass.endAge, ussaClass.description,
         (NationalClassGroup_2000)ussaClass.group);
  }

  @Override
  public RaceClassType getRaceClassType() {
    return RACE_CLASS_TYPE;
  }

  @Override
  protected EvaluableAction getNationalClassConverter() {
    // Reached only through the inherited toNationalClass, for age-group classes that are not
    // already national; a null converter makes that method return null.
    return RaceClass.getConverter(THIS_CLASS, NationalClass_2000.class);
  }

  @Override
  public String getStartOrderSortCode() {
    // Looks the class up in the start code table; MUNK and WUNK have no entry, so they get null.
    return classStartOrderCodeTable.get(this);
  }

  @Override
  public boolean isDivisionClass() {
    return true;
  }

  @Override
  public boolean isUnknown() {
    return (this == MUNK) || (this == WUNK);
  }

  @Override
  public boolean isAbilityGroupClass() {
    // Only the two super-seed constants count as ability groups, checked by identity.
    return (this == WSS) || (this == MSS);
  }

  @Override
  protected String toAttributeDescriptionString() {
    // Adds " -> " and the group's constant name only for age-group classes whose group is not
    // null; MUNK and WUNK keep the inherited text alone.
    return super.toAttributeDescriptionString() + ((isAgeGroupClass() && (group != null)) ? " -> " +
      group.toConstantName() : "");
  }

  @Override
  protected void validateNameSuffix(String classNameSuffix) {
    // UNK and SS bypass validation; any other suffix goes through validateNameSuffixLength with 2
    // and then the inherited check.
    if (classNameSuffix.equals("UNK")) {
      return;
    }
    if (classNameSuffix.equals("SS")) {
      return;
    }
    validateNameSuffixLength(classNameSuffix, 2);
    super.validateNameSuffix(classNameSuffix);
  }

  public static final IntermountainClass_2000 M14 = new IntermountainClass_2000(NationalClass_2000.M14);
  public static final IntermountainClass_2000 W13 = new IntermountainClass_2000(NationalClass_2000.W13);
  public static final IntermountainClass_2000 M13 = new IntermountainClass_2000(NationalClass_2000.M13);
  public static final IntermountainClass_2000 W12 = new IntermountainClass_2000(NationalClass_2000.W12);
  public static final IntermountainClass_2000 W11 = new IntermountainClass_2000(NationalClass_2000.W11);
  public static final IntermountainClass_2000 W10 = new IntermountainClass_2000(NationalClass_2000.W10);
  public static final IntermountainClass_2000 M12 = new IntermountainClass_2000(NationalClass_2000.M12);
  public static final IntermountainClass_2000 M11 = new IntermountainClass_2000(NationalClass_2000.M11);
  public static final IntermountainClass_2000 M10 = new IntermountainClass_2000(NationalClass_2000.M10);
  public static final IntermountainClass_2000 W09 = new IntermountainClass_2000(NationalClass_2000.W09);
  public static final IntermountainClass_2000 W08 = new IntermountainClass_2000(NationalClass_2000.W08);
  public static final IntermountainClass_2000 W07 = new IntermountainClass_2000(NationalClass_2000.W07);
  /**
   * Super-seed classes have no national counterpart, so both ages are -1 and the group is NONE.
   */
  public static final IntermountainClass_2000 WSS = new IntermountainClass_2000("WSS", -1, -1,
                                                                       "Women Super Seed", NationalClassGroup_2000.NONE);
  public static final IntermountainClass_2000 W06 = new IntermountainClass_2000(NationalClass_2000.W06);
  public static final IntermountainClass_2000 W05 = new IntermountainClass_2000(NationalClass_2000.W05);
  public static final IntermountainClass_2000 W04 = new IntermountainClass_2000(NationalClass_2000.W04);
  public static final IntermountainClass_2000 W03 = new IntermountainClass_2000(NationalClass_2000.W03);
  public static final IntermountainClass_2000 W02 = new IntermountainClass_2000(NationalClass_2000.W02);
  public static final IntermountainClass_2000 W01 = new IntermountainClass_2000(NationalClass_2000.W01);
  public static final IntermountainClass_2000 W00 = new IntermountainClass_2000(NationalClass_2000.W00);
  public static final IntermountainClass_2000 M09 = new IntermountainClass_2000(NationalClass_2000.M09);
  public static final IntermountainClass_2000 M08 = new IntermountainClass_2000(NationalClass_2000.M08);
  public static final IntermountainClass_2000 M07 = new IntermountainClass_2000(NationalClass_2000.M07);
  public static final IntermountainClass_2000 MSS = new IntermountainClass_2000("MSS", -1, -1,
                                                                       "Men Super Seed", NationalClassGroup_2000.NONE);
  public static final IntermountainClass_2000 M06 = new IntermountainClass_2000(NationalClass_2000.M06);
  public static final IntermountainClass_2000 M05 = new IntermountainClass_2000(NationalClass_2000.M05);
  public static final IntermountainClass_2000 M04 = new IntermountainClass_2000(NationalClass_2000.M04);
  public static final IntermountainClass_2000 M03 = new IntermountainClass_2000(NationalClass_2000.M03);
  public static final IntermountainClass_2000 M02 = new IntermountainClass_2000(NationalClass_2000.M02);
  public static final IntermountainClass_2000 M01 = new IntermountainClass_2000(NationalClass_2000.M01);
  public static final IntermountainClass_2000 M00 = new IntermountainClass_2000(NationalClass_2000.M00);
  /**
   * With a null group, validateGroup returns at once, so no gender or age-range check applies to
   * the unknown classes.
   */
  public static final IntermountainClass_2000 MUNK = new IntermountainClass_2000("MUNK", -1, -1,
                                                                        "Men (unknown)", null);
  public static final IntermountainClass_2000 WUNK = new IntermountainClass_2000("WUNK", -1, -1,
                                                                        "Women  (unknown)", null);

  private static final String DESCRIPTION = "Intermountain masters 5-year age classes with men's " +
    "super seed";

  /**
   * In string order "AB" < "BA" < "BB" < "CA", and every two-letter code starting with A to D
   * comes before "E". WSS's "H" sits between W07 "G" and W06 "I", and MSS's "SSS" sits between M07
   * "R" and M06 "T", since "R" < "SSS" < "T".
   */
  protected static Map<IntermountainClass_2000, String> constructClassStartOrderTable() {
    // Note that MUNK and WUNK are special cases since they have no age limits
    Object[][] startCodeSpecs = new Object[][]{
      {M14, "AB"},
      {W13, "BA"},
      {M13, "BB"},
      {W12, "CA"},
      {W11, "CB"},
      {W10, "CC"},
      {M12, "DA"},
      {M11, "DB"},
      {M10, "DC"},
      {W09, "E"},
      {W08, "F"},
      {W07, "G"},
      {WSS, "H"},
      {W06, "I"},
      {W05, "J"},
      {W04, "K"},
      {W03, "L"},
      {W02, "M"},
      {W01, "N"},
      {W00, "O"},
      {M09, "P"},
      {M08, "Q"},
      {M07, "R"},
      {MSS, "SSS"},
      {M06, "T"},
      {M05, "U"},
      {M04, "V"},
      {M03, "W"},
      {M02, "X"},
      {M01, "Y"},
      {M00, "Z"}
    };
    // A class listed twice in the specs would keep only its last code, since put replaces the
    // earlier value.
    Map<IntermountainClass_2000, String> startCodeTable =
        new HashMap<IntermountainClass_2000, String>();
    for (int i = 0; i < startCodeSpecs.length; i++) {
      startCodeTable.put((IntermountainClass_2000)startCodeSpecs[i][0], (String)startCodeSpecs[i][1]);
    }
    return startCodeTable;
  }

  /**
   * Must stay below the constant declarations; built earlier, the table would be filled while the
   * constants are still null.
   */
  protected static Map<IntermountainClass_2000, String> classStartOrderCodeTable =
    constructClassStartOrderTable();

  protected static void registerStandardSynonyms() {
    // The same letter goes to both the gender-prefix and the class-number registrations, matching
    // the "F" that Gender maps to WOMEN.
    final char altWomensPrefix = 'F';

    // Super-seed synonyms are registered before the generated women's prefix and class-number
    // forms.
    registerSynonyms(standardSuperSeedSynonymSpecs(), THIS_CLASS);
    // By default, women that follow that pattern can have a prefix letter F
    registerGenderPrefixSynonyms(Gender.WOMEN, altWomensPrefix, THIS_CLASS);
    registerClassNumberSynonyms(THIS_CLASS, altWomensPrefix);
  }

  static {
    // Registers synonyms first, then hands RaceClassRegistry this class with AGE_RANGE 5 and its
    // national class and group types.
    registerStandardSynonyms();
    RaceClassRegistry.registerDivisionRaceClass(THIS_CLASS, RACE_CLASS_TYPE, DESCRIPTION, AGE_RANGE, NationalClass_2000.class, NationalClassGroup_2000.class,
                                           NationalClassGroup.GROUP_TYPE);
  }

}
