/*
 * Classifies organizations as unknown, USSA division, USSA itself, or FIS.
 */
package org.ixvarel.aces.racedata.models;

public enum RaceOrganizationType implements RaceDataConstant {
  unknown,
  ussa_division,
  ussa,
  fis
}
