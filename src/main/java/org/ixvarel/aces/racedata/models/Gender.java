/*
 * Defines the two gender constants, WOMEN named W and MEN named M, each caching its name's first
 * letter. A static block registers alternate spellings such as F, Ladies and Women after both
 * constants exist.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.List;

/**
 * Represents a gender classification used by USSA
 */
public class Gender extends ConstantValueWithDescription<Gender> implements RaceDataConstant,
  StandingsCategory {

  // Implementation

  public static final boolean ALLOW_SYNONYMS = true;

  protected static final Class<Gender> THIS_CLASS = Gender.class;

  public final char letter;

  public static Gender getConstant(int ordinalValue) {
    return getConstant(ordinalValue, THIS_CLASS);
  }

  public static Gender getConstant(char nameChar) {
    // Turns the char into a one-letter string so char lookups go through the same name lookup;
    // e.g. 'F' is looked up as "F".
    return getConstant("" + nameChar);
  }

  public static Gender getConstant(String name) {
    return getConstant(name, THIS_CLASS);
  }

  public static List<Gender> values() {
    return values(THIS_CLASS);
  }

  private Gender(String name, String description) {
    super(name, description);
    this.letter = name.charAt(0);
  }

  protected boolean allowSynonyms() {
    return ALLOW_SYNONYMS;
  }

  public String toSimpleConstantName() {
    // Uses the upper-cased description rather than the short name, e.g. "Gender.WOMEN" rather than
    // "Gender.W".
    return getClass().getSimpleName() + "." + description.toUpperCase();
  }

  public static final Gender WOMEN = new Gender("W", "Women");
  public static final Gender MEN = new Gender("M", "Men");

  protected static void registerSynonyms() {
    String synonymSpecs[][] = new String[][]{
      // Some records use a single-character gender
      {"F", Gender.WOMEN.name},
      {"L", Gender.WOMEN.name},
      // Some records use names starting with "Men" or "Women"
      {"Men", Gender.MEN.name},
      {"Women", Gender.WOMEN.name},
      // These may be used by some records (particularly USSA events)
      {"Ladies", Gender.WOMEN.name},
      {"Female", Gender.WOMEN.name},
    };
    // Runs from the static block below, which follows WOMEN and MEN in text order, so their names
    // are already set when read here.
    registerSynonyms(synonymSpecs, THIS_CLASS);
  }

  static {
    registerSynonyms();
  }

}
