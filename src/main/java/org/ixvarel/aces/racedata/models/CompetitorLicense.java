package org.ixvarel.aces.racedata.models;

/**
 * competitor ski racing license
 * 
 * Multiple kinds are possible when skiers have licenses from different organizations
 * e.g., from both CANAM and FIS.
 * 
 */
public interface CompetitorLicense {

	/**
	 * A skier may hold several licenses, one per issuing organization.
	 */
	public String getLicenseNumber();

}
