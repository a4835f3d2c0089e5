/*
 * Defines race location constants, each with a full name and an affiliated RaceOrganization, which
 * are loaded from a YAML spec file when the class initializes. loadConstants reads each entry's
 * name, fullName and affiliation and passes them to defineConstant. defineConstant either checks
 * them against an existing constant of that name or builds a new one. Lookups by ordinal, by name
 * or by organization all delegate to the inherited static lookups keyed by this class.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ixvarel.javax.io.ConstantLoader;
import org.ixvarel.javax.io.ConstantSpecifications;

public class RaceLocation extends ConstantValue<RaceLocation> implements RaceDataConstant {

  private static final Class<RaceLocation> THIS_CLASS = RaceLocation.class;
  /**
   * The resource path is derived from the package name, so org.ixvarel.aces.racedata.models
   * becomes /org/ixvarel/aces/racedata/configuration. The built-in spec file then resolves to
   * /org/ixvarel/aces/racedata/configuration/constants/RaceLocation.yml.
   */
  private static final String CONFIG_DIR_REF =
      "/" + THIS_CLASS.getPackage().getName().replaceAll("\\.","/").replace("/models","/configuration");

  /**
   * Created directly before the static loader runs, so it does not depend on the spec file.
   */
  public static final RaceLocation UNKNOWN = new RaceLocation("Unknown", "(unknown location)", RaceOrganization.UNKNOWN);

  ////////////////////////////////////////////////////////////////////////////////////

  public static final String BUILTIN_CONSTANT_SPECS = CONFIG_DIR_REF + "/constants/RaceLocation.yml";
  public static final String SPEC_FIELD_NAME = "name";
  public static final String SPEC_FIELD_FULLNAME = "fullName";
  public static final String SPEC_FIELD_AFFILIATION = "affiliation";
  public static final List<String> CONSTANT_SPEC_FIELDS = Collections.unmodifiableList(
          Arrays.asList(SPEC_FIELD_NAME, SPEC_FIELD_FULLNAME, SPEC_FIELD_AFFILIATION));

  static {
    // Static initializers run in textual order, so this block must stay below
    // BUILTIN_CONSTANT_SPECS and CONSTANT_SPEC_FIELDS. If it were moved above them, it would see
    // null values.
    loadConstants(BUILTIN_CONSTANT_SPECS);
  }

  /**
   * An existing name may be redefined only when fullName matches ignoring case and the affiliation
   * is the same object. Otherwise validateDefinitionConsistency throws IllegalArgumentException.
   * Because of this, loading the same spec file twice is harmless.
   */
  public static RaceLocation defineConstant(String name, String fullName, RaceOrganization affiliation) {
    RaceLocation cnst = getConstant(name);
    if (cnst != null) {
      cnst.validateDefinitionConsistency(fullName, affiliation);
    } else {
      cnst = new RaceLocation(name, fullName, affiliation);
    }
    return cnst;
  }

  /**
   * Return the RaceLocation corresponding to an ordinal value.
   */
  public static RaceLocation getConstant(int ordinalValue) {
    return getConstant(ordinalValue,THIS_CLASS);
  }

  public static RaceLocation getConstant(String name) {
    return getConstant(name,THIS_CLASS);
  }

  public static List<RaceLocation> values() {
    return values(THIS_CLASS);
  }

  /**
   * Compares affiliations by identity and keeps the order of values(). Returns a new modifiable
   * list, which is empty when no location matches.
   */
  public static List<RaceLocation> valuesForOrganization(RaceOrganization organization) {
    List<RaceLocation> locations = new ArrayList<RaceLocation>();
    for (RaceLocation raceLocation : values()) {
      if (raceLocation.affiliation == organization) {
        locations.add(raceLocation);
      }
    }
    return locations;
  }

  ////////////////////////////////////////////////////////////////////////
  // Load constant definitions from disk file

  public static void loadConstants(String fileRef) {
    ConstantSpecifications specs = ConstantLoader.loadSpecificationsFromFile(fileRef);
    specs.ensureWellFormed(CONSTANT_SPEC_FIELDS);
    Iterator<Map<String, Object>> iterator = specs.getEntries().iterator();
    while (iterator.hasNext()) {
      Map<String, Object> entry = iterator.next();
      String constantName = (String) entry.get(SPEC_FIELD_NAME);
      String fullName = (String) entry.get(SPEC_FIELD_FULLNAME);
      String affiliation = (String) entry.get(SPEC_FIELD_AFFILIATION);
      // The affiliation string is resolved through RaceOrganization.getConstant, so it must name
      // an organization constant. Entries are defined one at a time, so a conflicting entry throws
      // only after the earlier entries have already been defined.
      defineConstant(constantName, fullName, RaceOrganization.getConstant(affiliation));
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////

  public final String fullName;
  public final RaceOrganization affiliation;

  public RaceLocation(String name, String fullName, RaceOrganization affiliation) {
    // ordinal is set to -1
    super(-1,name);
    this.fullName = fullName;
    this.affiliation = affiliation;
  }

  protected void validateDefinitionConsistency(String fullName, RaceOrganization affiliation) {
    if (!this.fullName.equalsIgnoreCase(fullName)) {
      throw new IllegalArgumentException(String.format(
              "Conflicting constant definition: cannot change %s fullName to '%s'",
              toConstantName(), fullName));
    }
    if (this.affiliation != affiliation) {
      throw new IllegalArgumentException(String.format(
              "Conflicting constant definition: cannot change %s affiliation to '%s'",
              toConstantName(), affiliation.name));
    }
  }

  public static void main(String[] args) {
    ConstantLoader.checkSpecificationLoading(BUILTIN_CONSTANT_SPECS);
  }
}
