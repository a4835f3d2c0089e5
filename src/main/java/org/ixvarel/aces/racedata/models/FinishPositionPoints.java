/*
 * Holds a finish position's point total as a final int, orders values by the negated
 * Numbers.compare result, and treats two values as equal only when both their class and their
 * points match.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.util.Numbers;

/**
 * Represents the points associated with a position
 */
public class FinishPositionPoints<V extends FinishPositionPoints<?>>
  implements ScoringValue<V> {

  // Implementation

  protected final int points;

  protected FinishPositionPoints(int points) {
    this.points = points;
  }

  @Override
  public int compareTo(V other) {
    return compareQuantities(other);
  }

  public int compareQuantities(FinishPositionPoints<?> other) {
    // The 0 minus flips the sign of Numbers.compare, so ordering runs the reverse way from the
    // plain int comparison.
    return 0 - Numbers.compare(intValue(), other.intValue());
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof FinishPositionPoints)) {
      return false;
    }
    // Subclasses with the same points are still unequal.
    if (getClass() != ((FinishPositionPoints)other).getClass()) {
      return false;
    }
    return equalQuantities((V)other);
  }

  public boolean equals(V other) {
    if (other == null) {
      return false;
    }
    return equalQuantities(other);
  }

  public boolean equalQuantities(V other) {
    return intValue() == other.intValue();
  }

  @Override
  public int hashCode() {
    // Equal values always share points, so this matches equals.
    return points;
  }

  public int intValue() {
    return points;
  }

  @Override
  public String toScoringValueString() {
    return Integer.toString(intValue());
  }

}
