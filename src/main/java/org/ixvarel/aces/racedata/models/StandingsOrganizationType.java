/*
 * Contract for one way of grouping standings: the category class and kind it covers, its
 * categories with their names and descriptions, and whether it applies to a given race class and
 * course arrangement.
 */
package org.ixvarel.aces.racedata.models;

import java.util.List;

public interface
StandingsOrganizationType
{
	public Class<? extends StandingsCategory>
	categoryClass();


	public StandingsCategoryType
	categoryType();


	public String
	categoryDescription
	(
		StandingsCategory 	category
	);


	public String
	categoryName
	(
		StandingsCategory 	category
	);


	public String
	description();


	public List<? extends StandingsCategory>
	categories();


	public boolean
	isSupportedOnRaceClass
	(
		Class<? extends RaceClass<?>> 	raceClassClass
	);


	public boolean
	isSupportedOnCourseArrangement
	(
		CourseArrangement 	courseArrangement
	);


	public String
	name();
}
