package org.ixvarel.aces.racedata.interchange;

import java.util.List;

/**
 * Constants for the FIS XML results data format read by {@link FISXMLReader}.
 */
public class FISXMLConstants
{
	/**
	 * Values of the {@code <Raceheader Sector=..>} attribute that can be read;
	 * the sector also prefixes the names of the race data elements.
	 */
	public static final List<String> SUPPORTED_SECTORS = List.of("AL");

	/**
	 * Values of the {@code <Raceheader Gender|Sex=..>} attribute: men, ladies (women) and mixed races.
	 */
	public static final List<String> SUPPORTED_HEADER_GENDERS = List.of("M", "L", "W", "A");

	/**
	 * Header gender values that denote a single competitor gender.
	 */
	public static final List<String> SUPPORTED_COMP_GENDERS = List.of("M", "L", "W");


	private FISXMLConstants()
	{
	}
}
