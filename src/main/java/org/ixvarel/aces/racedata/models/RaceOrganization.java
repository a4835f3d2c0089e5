/*
 * Defines the fixed set of race organizations as constants: an unknown placeholder, eight USSA
 * divisions, USSA, one organization per Country other than UNKNOWN, FIS, a generic foreign entry
 * and a temporary-license entry. Static fields and blocks run top to bottom. As a result, the
 * division, national and foreign lists are built before FIS, CANADA and the rest, and synonyms are
 * registered last, once every name they map to exists. The membership predicates answer by
 * checking these lists, and so the lists decide what counts as a division, a national or a foreign
 * organization.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class defines constants for all the race organizations for which we have data
 * or for which we have race results.
 */
public class RaceOrganization extends ConstantValueWithDescription<RaceOrganization>
                               implements RaceDataConstant, StandingsCategory
{
  // Must be initialized before any constant lookup or synonym registration below
  private static final Class<RaceOrganization> THIS_CLASS = RaceOrganization.class;

  public static final RaceOrganization UNKNOWN = new RaceOrganization
          ("Unknown","UNK",RaceOrganizationType.unknown,Country.UNKNOWN,"unknown");

  //////////////////////////////////////////////////////////////////////////
  // The following constants refer to USSA Masters Divisions

  public static final RaceOrganization FAR_WEST = new RaceOrganization
          ("FarWest","FW",RaceOrganizationType.ussa_division,Country.USA,"Far West");

  public static final RaceOrganization PNSA = new RaceOrganization
          ("PNSA","PN",RaceOrganizationType.ussa_division,Country.USA,"Pacific Northwest");

  public static final RaceOrganization NORTHERN = new RaceOrganization
          ("Northern","N",RaceOrganizationType.ussa_division,Country.USA,"Northern");

  public static final RaceOrganization INTERMOUNTAIN = new RaceOrganization
          ("Intermountain","IM",RaceOrganizationType.ussa_division,Country.USA,"Intermountain");

  public static final RaceOrganization ROCKY = new RaceOrganization
          ("Rocky","RM",RaceOrganizationType.ussa_division,Country.USA,"Rocky Mountain");

  public static final RaceOrganization CENTRAL = new RaceOrganization
          ("Central","CN",RaceOrganizationType.ussa_division,Country.USA,"Central");

  public static final RaceOrganization EASTERN = new RaceOrganization
          ("Eastern","EA",RaceOrganizationType.ussa_division,Country.USA,"Eastern");

  public static final RaceOrganization ALASKA = new RaceOrganization
          ("Alaska","AK",RaceOrganizationType.ussa_division,Country.USA,"Alaska");

  /**
   * Holds exactly the eight divisions above, and isUSSADivision checks this list first.
   */
  public static final List<RaceOrganization> ussaDivisions = Collections.unmodifiableList(
          Arrays.asList(
                  FAR_WEST, PNSA, NORTHERN, INTERMOUNTAIN, ROCKY, CENTRAL, EASTERN, ALASKA));

  ////////////////////////////////////////////////////////////////////////////
  // USSA

  public static final RaceOrganization USSA = new RaceOrganization
          ("USSA","US",RaceOrganizationType.ussa,Country.USA,"USSA");

  ////////////////////////////////////////////////////////////////////////////
  // Nations

  public static final List<RaceOrganization> foreignOrganizations;
  public static final List<RaceOrganization> nationalOrganizations;

  static {
    // Generate a constant for all defined countries
    List<RaceOrganization> foreignOrgsList = new ArrayList<RaceOrganization>();
    List<RaceOrganization> nationalOrgsList = new ArrayList<RaceOrganization>();
    // USSA goes first, so nationalOrganizations is ordered USSA, then the USA country
    // organization, then every foreign country in Country.values() order.
    nationalOrgsList.add(USSA);
    for (Country country : Country.values()) {
      if (country != Country.UNKNOWN) {
        // The single-argument constructor rejects a country name containing a space, and such a
        // rejection here would fail this class's initialization.
        RaceOrganization countryOrg = new RaceOrganization(country);
        // No space allowed in constant names
        if (country == Country.USA) {
          nationalOrgsList.add(countryOrg);
        }
        // Every country other than USA and UNKNOWN is foreign, while the USA organization is
        // national but not foreign.
        if (country != Country.USA) {
          // For Nations, the organization country is the nation itself -- no nation is "foreign" to itself
          foreignOrgsList.add(countryOrg);
        }
      }
    }
    // Combine the foreign and USA lists for national organizations
    nationalOrgsList.addAll(foreignOrgsList);
    foreignOrganizations = Collections.unmodifiableList(foreignOrgsList);
    nationalOrganizations = Collections.unmodifiableList(nationalOrgsList);
  }

  // International Ski Federation
  public static final RaceOrganization FIS = new RaceOrganization
          ("FIS","FIS",RaceOrganizationType.fis,Country.UNKNOWN,"FIS Masters");

  // Already created from the country list above
  public static final RaceOrganization CANADA = getConstant(Country.CANADA.name);

  /**
   * FOREIGN is not added to either list, so FOREIGN.isForeignOrganization() and
   * isNationalOrganization() both return false. The same holds for TEMP, FIS and UNKNOWN.
   */
  public static final RaceOrganization FOREIGN = new RaceOrganization
          ("Foreign","X",RaceOrganizationType.unknown,Country.UNKNOWN,"Foreign");

  public static final RaceOrganization TEMP = new RaceOrganization
          ("Temp","T",RaceOrganizationType.unknown,Country.UNKNOWN,"USSA temp license");

  static {
    // This block must come after every constant above, because the synonym table reads their name
    // fields.
    registerSynonyms();
  }

  //////////////////////////////////////////////////////////////////////////////////////

  // Return the race organization for a given ordinal value.
  public static RaceOrganization getConstant(int ordinalValue) {
    return getConstant(ordinalValue,THIS_CLASS);
  }

  public static RaceOrganization getConstant(String name) {
    return getConstant(name,THIS_CLASS);
  }

  public static List<RaceOrganization> values() {
    return values(THIS_CLASS);
  }

  /////////////////////////////////////////////////////////////////////////////

  public final String abbreviation;
  public final RaceOrganizationType organizationType;
  public final Country nationality;

  /**
   * Builds a country organization of type unknown. Its name and abbreviation are both the country
   * name, and its description is the country's full name. The space check runs only after the
   * delegated constructors, because Java requires the this(...) call to come first.
   */
  public RaceOrganization(Country nationality) {
    this(nationality.name,RaceOrganizationType.unknown,nationality);
    if (nationality.name.indexOf(' ') != -1) {
      throw new IllegalArgumentException("Invalid constant name for national organization: '"+nationality.name+"'");
    }
  }

  public RaceOrganization(String name, RaceOrganizationType organizationType, Country nationality) {
    this(name,nationality.name,organizationType,nationality,nationality.fullName);
  }

  public RaceOrganization(String name, String abbreviation,
                          RaceOrganizationType organizationType, Country nationality, String description) {
     super(name,description);
    this.abbreviation = abbreviation;
    this.organizationType = organizationType;
    this.nationality = nationality;
  }

  /**
   * Returns true for this class, and this class registers synonyms in registerSynonyms.
   */
  @Override
  protected boolean allowSynonyms() {
    return true;
  }

  public boolean isForeignOrganization() {
    return foreignOrganizations.contains(this);
  }

  public boolean isNationalOrganization() {
    return nationalOrganizations.contains(this);
  }

  public boolean isRecognizedOrganization() {
    return isUSSADivision() || isNationalOrganization();
  }

  /**
   * The type check also counts organizations built later with type ussa_division through the
   * public constructors. USSA itself has type ussa, so it is not a division.
   */
  public boolean isUSSADivision() {
    return ussaDivisions.contains(this) || organizationType == RaceOrganizationType.ussa_division;
  }

  @Override
  public String toString() {
    // Prints the constant name rather than the description, so PNSA prints as PNSA, not Pacific
    // Northwest.
    return name;
  }

  //////////////////////////////////////////////////////////////////////////
  // Synonyms for organizations, hardcoded here (such as using abbreviations to translate into organization names).

  protected static void registerSynonyms() {
    // Each pair maps a synonym to an existing organization name, for example FWD to FarWest.
    // Division and USSA targets are taken from the constants' name fields. CAN, GER and FRA are
    // literals that must match the names of organizations generated from Country.
    String[][] synonymSpecs = {
            {"FW",  FAR_WEST.name}, {"FWD", FAR_WEST.name}, {"FAR",  FAR_WEST.name},
            {"PN",  PNSA.name}, {"PNS", PNSA.name}, {"PNW", PNSA.name},
            {"N",   NORTHERN.name}, {"NOR", NORTHERN.name},
            {"INT", INTERMOUNTAIN.name}, {"IM", INTERMOUNTAIN.name}, {"IMD", INTERMOUNTAIN.name},
            {"RM",  ROCKY.name}, {"RMD", ROCKY.name},
            {"CEN", CENTRAL.name}, {"CN", CENTRAL.name},
            {"EA", EASTERN.name}, {"EAS", EASTERN.name}, {"EAD", EASTERN.name},
            {"AK", ALASKA.name},
            {"US", USSA.name},
            {"CA", "CAN"},
            {"GDR", "GER"},
            {"FR", "FRA"},
    };

    registerSynonyms(synonymSpecs,THIS_CLASS);
  }
}
