/*
 * Kinds of category that each standings organization type declares.
 */
package org.ixvarel.aces.racedata.models;

public enum
StandingsCategoryType
	implements
		RaceDataConstant
{
	race_class,
	gender,
	national_group,
	national_group_yow,
	international_group,
	overall,
	affiliation
}
