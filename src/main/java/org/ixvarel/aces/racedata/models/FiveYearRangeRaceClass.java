package org.ixvarel.aces.racedata.models;

import com.valrono.javax.execution.EvaluableAction;

/**
 * Represents a age class with a 5-year range
 */
public abstract class FiveYearRangeRaceClass<K extends FiveYearRangeRaceClass<K>>
  extends RaceClass<K> {

  // Implementation

  private static final Class<FiveYearRangeRaceClass> THIS_CLASS = FiveYearRangeRaceClass.class;

  protected static final int AGE_RANGE = 5;

  public final NationalClassGroup<?> group;

  protected FiveYearRangeRaceClass(String name, int startAge, int endAge, String description,
                                   RaceOrganization affiliation, NationalClassGroup<?> group) {
    super(name, startAge, endAge, description, affiliation);
    // Assigned before validateGroup, which reads it.
    this.group = group;
    validateGroup();
  }

  @Override
  public int getAgeRange() {
    return AGE_RANGE;
  }

  @Override
  public RaceClassGroup<?> getGroup() {
    return group;
  }

  /**
   * Returns the corresponding USSA class, if any. This will use a registered
   * evaluable as defined in {@link #getNationalClassConverter()} to do the
   * actual computation.
   */
  @Override
  public RaceClass<?> toNationalClass() {
    // The order matters here. A national class returns itself before the age-group test, and a
    // class that is not an age group returns null without asking for a converter.
    if (isNationalClass()) {
      return this;
    }
    if (!isAgeGroupClass()) {
      return null; // No conversion possible
    }
    EvaluableAction ageClassConverter = getNationalClassConverter();
    if (ageClassConverter == null) {
      return null; // No evaluable configured
    }
    // The converter's result is cast to RaceClass, so any other result type throws
    // ClassCastException.
    return (RaceClass<?>)ageClassConverter.evaluate(this);
  }

  /**
   * Returns the converter evaluable action instance for the corresponding
   * {@link NationalClass}.
   */
  protected EvaluableAction getNationalClassConverter() {
    return null; // Not defined
  }

  protected void validateGroup() {
    // A null or unknown group is accepted without further checks.
    if ((group == null) || group.isUnknown()) {
      return; // OK
    }
    // The group must have the same gender and, for age-group classes, must include this class's
    // age range. Otherwise construction throws IllegalArgumentException, which fails the static
    // constant being built.
    if (group.gender != gender) {
      throw new IllegalArgumentException("Invalid national group for " + toConstantName() + ": " +
                                         group + " has different gender");
    }
    if (isAgeGroupClass() && !group.includesAgeRange(this)) {
      throw new IllegalArgumentException("Invalid national group for " + toConstantName() + ": " +
                                         group + " has disjoint age range");
    }
  }

}
