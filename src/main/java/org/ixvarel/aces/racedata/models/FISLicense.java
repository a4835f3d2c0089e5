package org.ixvarel.aces.racedata.models;

/**
 * FIS license for international ski competition
 * 
 * TODO: discover what fields are needed
 * 
 */
public class FISLicense implements CompetitorLicense {

	@Override
	public String getLicenseNumber() {
		// Always returns null here, so callers must handle a missing number.
		return null;
	}

}
