/*
 * Decides whether a racer matches a searched name, ignoring case and consulting tables of
 * registered variants for last and first names. The tables are static and shared by every
 * instance. They map a lower-cased name to a list of lower-cased alternates and are filled from
 * CSV files by loadNameVariationSpecifications or by the register methods. Lookups go one way: an
 * alternate registered under X matches when the racer's name is X and the searched name is the
 * alternate. The list methods filter a RacerList by last name, or by last and first name, and can
 * then narrow the result to an age class.
 */
package org.ixvarel.aces.tools.foundation.processors;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.CSVSpecDataReader;
import org.ixvarel.aces.racedata.io.RaceDataIOConstants;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;

public class RacerNameChecker {
	public static final String LAST_NAME_VARIATIONS_FILE_NAME = RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("LastNameVariations");
	public static final String FIRST_NAME_VARIATIONS_FILE_NAME = RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("FirstNameVariations");

	/**
	 * Static state shared across the whole program; registering a variant affects every checker.
	 */
	protected static RacerNameChecker current = new RacerNameChecker();
	protected static Map<String, List<String>> lastNameVariationsTable = new HashMap<String, List<String>>();
	protected static Map<String, List<String>> firstNameVariationsTable = new HashMap<String, List<String>>();


	public static RacerNameChecker getCurrent() {
		return current;
	}


	public static List<String> getFirstNameVariations(String aName) {
		return getRegisteredVariations(aName, getFirstNameVariationsTable());
	}


	protected static Map<String, List<String>> getFirstNameVariationsTable() {
		return firstNameVariationsTable;
	}


	public static List<String> getLastNameVariations(String aName) {
		return getRegisteredVariations(aName, getLastNameVariationsTable());
	}


	protected static Map<String, List<String>> getLastNameVariationsTable() {
		return lastNameVariationsTable;
	}


	/**
	 * The key is lower-cased. The method returns null when nothing is registered for the name, and
	 * otherwise returns the table's own list.
	 */
	protected static List<String> getRegisteredVariations(String aName, Map<String, List<String>> nameVariationsTable) {
		return nameVariationsTable.get(aName.toLowerCase());
	}


	public static void loadNameVariationSpecifications(File aDirectory) {
		loadNameVariationSpecs(LAST_NAME_VARIATIONS_FILE_NAME, aDirectory, lastNameVariationsTable);
		loadNameVariationSpecs(FIRST_NAME_VARIATIONS_FILE_NAME, aDirectory, firstNameVariationsTable);
	}


	/**
	 * A missing file, a read failure or an empty file leaves the table unchanged without notice.
	 * In each row the first column is the base name and the rest are its alternates, so
	 * "robert,bob,rob" registers bob and rob under robert. A row with a single column registers
	 * nothing.
	 */
	protected static void loadNameVariationSpecs(String specFileName, File aDirectory, Map<String, List<String>> nameVariationsTable) {
		List<String[]> nameVariationSpecs;
		File specFile = new File(aDirectory, specFileName);
		if (!specFile.exists()) {
			return;
		}

		try {
			nameVariationSpecs = CSVSpecDataReader.loadValues(specFile);
		} catch (IOException ex) {
			return;
		}

		if (nameVariationSpecs.size() == 0) {
			return;
		}

		for (String[] spec : nameVariationSpecs) {
			String name = spec[0];
			for (int i = 1; i < spec.length; i++) {
				registerNameVariation(name, spec[i], nameVariationsTable);
			}
		}
	}


	public static void registerFirstNameVariation(String name, String alternateName) {
		registerNameVariation(name, alternateName, firstNameVariationsTable);
	}


	public static void registerLastNameVariation(String name, String alternateName) {
		registerNameVariation(name, alternateName, lastNameVariationsTable);
	}


	/**
	 * Both names are lower-cased. Duplicates are not filtered, so loading the same file twice adds
	 * every alternate twice.
	 */
	protected static void registerNameVariation(String name, String alternateName, Map<String, List<String>> nameVariationsTable) {
		String normalizedName = name.toLowerCase();
		List<String> nameVariations = nameVariationsTable.get(normalizedName);
		if (nameVariations == null) {
			nameVariations = new ArrayList<String>();
			nameVariationsTable.put(normalizedName, nameVariations);
		}
		nameVariations.add(alternateName.toLowerCase());
	}


	public List<Racer> getAllRacersWithSameLastName(RacerList racerList, String lastName) {
		List<Racer> matchingRacers = new ArrayList<Racer>();
		for (Racer aRacer : racerList.getRacers()) {
			if (sameLastName(aRacer, lastName)) {
				matchingRacers.add(aRacer);
			}
		}

		return matchingRacers;
	}


	/**
	 * The age-class filter runs only on racers whose last name already matched; an empty match is
	 * returned as is.
	 */
	public List<Racer> getAllRacersWithSameLastName(RacerList racerList, String lastName, RaceClass<?> ageClass) {
		List<Racer> allMatchingRacers = getAllRacersWithSameLastName(racerList, lastName);

		if (allMatchingRacers.size() == 0) {
			return allMatchingRacers;
		}

		List<Racer> matchingRacers = new ArrayList<Racer>();
		for (Racer aRacer : allMatchingRacers) {
			if (aRacer.isInAgeClass(ageClass)) {
				matchingRacers.add(aRacer);
			}
		}

		return matchingRacers;
	}


	public List<Racer> getAllRacersWithSameName(RacerList racerList, String lastName, String firstName) {
		List<Racer> matchingRacers = new ArrayList<Racer>();
		for (Racer aRacer : racerList.getRacers()) {
			if (sameName(aRacer, lastName, firstName)) {
				matchingRacers.add(aRacer);
			}
		}

		return matchingRacers;
	}


	public List<Racer> getAllRacersWithSameName(RacerList racerList, String lastName, String firstName, RaceClass<?> ageClass) {
		List<Racer> allMatchingRacers = getAllRacersWithSameName(racerList, lastName, firstName);

		if (allMatchingRacers.size() == 0) {
			return allMatchingRacers;
		}

		List<Racer> matchingRacers = new ArrayList<Racer>();
		for (Racer aRacer : allMatchingRacers) {
			if (aRacer.isInAgeClass(ageClass)) {
				matchingRacers.add(aRacer);
			}
		}

		return matchingRacers;
	}


	protected boolean hasRegisteredNameVariation(String aName, String registeredName, Map<String, List<String>> nameVariationsTable) {
		// The racer's registered name is the key, and the searched name is compared
		// case-insensitively with each alternate stored under it.
		List<String> nameVariations = nameVariationsTable.get(registeredName.toLowerCase());
		if (nameVariations != null) {
			for (String aVariation : nameVariations) {
				if (aVariation.equalsIgnoreCase(aName)) {
					return true;
				}
			}
		}
		return false;
	}


	protected boolean isSameName(String aName, String racerName, Map<String, List<String>> nameVariationsTable) {
		if (aName.equalsIgnoreCase(racerName)) {
			return true;
		}

		if (hasRegisteredNameVariation(aName, racerName, nameVariationsTable)) {
			return true;
		}

		return false;
	}


	public boolean sameFirstName(Racer aRacer, String aName) {
		if (isSameName(aName, aRacer.getFirstName(), getFirstNameVariationsTable())) {
			return true;
		}

		// Prefix matching applies only to search names of two or more characters. For example,
		// "Chris" matches "Christopher" either way round, but the single letter "C" does not.
		if (aName.length() > 1) {
			if (aRacer.getFirstName().toLowerCase().startsWith(aName.toLowerCase()) || aName.toLowerCase().startsWith(aRacer.getFirstName().toLowerCase())) {
				return true;
			}
		}

		return false;
	}


	public boolean sameLastName(Racer aRacer, String aName) {
		// Last names get no prefix matching; they need equality or a registered variant.
		return isSameName(aName, aRacer.getLastName(), getLastNameVariationsTable());
	}


	public boolean sameName(Racer aRacer, String lastName, String firstName) {
		// && short-circuits, so first names are compared only for racers whose last name matched.
		return sameLastName(aRacer, lastName) && sameFirstName(aRacer, firstName);
	}


}
