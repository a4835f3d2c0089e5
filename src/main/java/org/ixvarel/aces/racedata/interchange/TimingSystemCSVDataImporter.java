/*
 * Reads timing-system CSV text or files into racers and, for timing data, per-racer run results,
 * which are stored through the inherited setResults. Each static factory makes a new importer and
 * runs one load; every load parses its input with a CSVInputDataReader, then processCompetitorData
 * or processTimingData walks the rows in order. Rows starting with "_SetDefault" change
 * defaultGender or defaultClass for the rows that follow them, and both defaults are cleared
 * before and after each load. Each other row becomes a Racer; in a timing load it also becomes a
 * RaceEntryResult. Any failure surfaces as a RaceDataIOException.
 */
package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.util.PropagatedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.CSVInputDataReader;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.UnqualifiedResult;

/**
 * Importer for comma-separated timing exports; the column names passed to each load decide which
 * map keys each row gets.
 */
public class TimingSystemCSVDataImporter extends TimingSystemDataImporter {
	
	/**
	 * Seven-column layout; the third name matches no key that any lookup in this class reads, so
	 * that column's values are never used.
	 */
	public static final String[] SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES = 
			new String[] {"Bib", "Class", "division (ignored)", "Name", "FirstRun", "SecondRun", "Total"};

	/**
	 * Set during each process call before validateLoadSpecifications runs, because the override
	 * there scans it for a StartGroupCode column.
	 */
	protected String[] columnNames;
	
	/**
	 * Both fields are set before loading because processCompetitorData passes the
	 * startGroupCodesMap field to initLoadSpecifications and later filters rows using
	 * processNonStarters.
	 */
	public static TimingSystemCSVDataImporter importCompetitorData(String timingData, String[] columnNames, 
			Map<String, String> bibNumberMappingTable, Map<String, String> startGroupCodesMap, 
			Class<? extends RaceClass<?>> ageClassClass, SeasonIdentifier season, 
			boolean processNonStarters) throws RaceDataIOException {

		TimingSystemCSVDataImporter loader = new TimingSystemCSVDataImporter();
		loader.processNonStarters = processNonStarters;
		loader.startGroupCodesMap = startGroupCodesMap;
		loader.loadCompetitorData(timingData, columnNames, bibNumberMappingTable, ageClassClass, season);
		return loader;
	}
	
	/**
	 * Leaves processNonStarters at false, but only competitor loads consult that flag.
	 */
	public static TimingSystemCSVDataImporter importTimingData(File timingDataFile, String[] columnNames, 
			Map<String, String> bibNumberMappingTable, Map<String, String> startGroupCodesMap, 
			RaceDescriptor raceSpecification, SeasonIdentifier season) throws RaceDataIOException {

		TimingSystemCSVDataImporter loader = new TimingSystemCSVDataImporter();
		loader.loadFile(timingDataFile, columnNames, bibNumberMappingTable, startGroupCodesMap, raceSpecification, season);
		return loader;
	}
	
	public static TimingSystemCSVDataImporter importTimingData(String timingData, String[] columnNames, 
			Map<String, String> bibNumberMappingTable, Map<String, String> startGroupCodesMap, 
			RaceDescriptor raceSpecification, SeasonIdentifier season) 
					throws RaceDataIOException {

		TimingSystemCSVDataImporter loader = new TimingSystemCSVDataImporter();
		loader.loadData(timingData, columnNames, bibNumberMappingTable, startGroupCodesMap, raceSpecification, season);
		return loader;
	}
	
	/**
	 * Read only by shouldProcessCompetitorEntry, which only competitor loads call; when true, rows
	 * whose Total marks a non-starter are kept.
	 */
	protected boolean processNonStarters = false;
	
	/**
	 * Set by "_SetDefault" rows and used only for rows that come after them in the same load.
	 */
	protected Gender defaultGender;
	protected RaceClass<?> defaultClass;	
	
	// ================
	// Input processing
	// ================
	
	protected void checkEntryFormat(List<String[]> competitorEntries) throws RaceDataIOException {
		// Only the first row is checked, and callers call this only when the list is non-empty,
		// since get(0) would fail on an empty list; a first cell starting with "<?xml" in any case
		// is rejected.
		String[] firstLine = competitorEntries.get(0);
		if (firstLine.length > 0 && firstLine[0].toLowerCase().startsWith("<?xml"))
			throw new RaceDataIOException("Loading race results from XML format data is not yet supported.");
	}

	protected void clearOptionDefaults() {
		defaultGender = null;
		defaultClass = null;
	}
	
	protected CSVInputDataReader constructTimingDataReader(String[] columnNames) {
		CSVInputDataReader csvReader = new CSVInputDataReader(columnNames);
		// Comment lines are filtered before the rows reach the processing loops.
		csvReader.setFilterCommentLines(true);
		return csvReader;
	}

    public void loadCompetitorData(String timingData, String[] columnNames,
    		Map<String, String> bibNumberMappingTable,
    		Class<? extends RaceClass<?>> ageClassClass,
    		SeasonIdentifier season) throws RaceDataIOException {
    	
    	// Parsing happens first; all interpretation of the rows is left to processCompetitorData.
    	processCompetitorData(loadUnprocessedTimingData(timingData, columnNames), columnNames, bibNumberMappingTable, ageClassClass, season);
    }
	
    public void loadData(String timingData, String[] columnNames,
    		Map<String, String> bibNumberMappingTable,
    		Map<String, String> startGroupCodesMap, 
    		RaceDescriptor aRaceSpecification,
    		SeasonIdentifier season) throws RaceDataIOException {
    	
        processTimingData(loadUnprocessedTimingData(timingData, columnNames), columnNames, 
        		bibNumberMappingTable, startGroupCodesMap, aRaceSpecification, season);
    }
	
	public void loadFile(File timingDataFile, String[] columnNames,
    		Map<String, String> bibNumberMappingTable,
    		Map<String, String> startGroupCodesMap, 
    		RaceDescriptor aRaceSpecification,
    		SeasonIdentifier season) throws RaceDataIOException {
		
		processTimingData(loadUnprocessedTimingData(timingDataFile, columnNames), columnNames, 
				bibNumberMappingTable, startGroupCodesMap, aRaceSpecification, season);
	}
	
	/**
	 * FileNotFoundException is caught before the general IOException so a missing file gets its
	 * own message; other I/O and runtime failures keep their cause.
	 */
	protected CSVInputDataReader loadUnprocessedTimingData(File dataFile, String[] columnNames) 
			throws RaceDataIOException {

		CSVInputDataReader dataReader = constructTimingDataReader(columnNames);

		try {
			dataReader.loadData(dataFile);
			return dataReader;
		} catch (FileNotFoundException ex) {
			throw new RaceDataIOException("Race results timing data file not found: '" + dataFile.getAbsolutePath() + "'");
		} catch (IOException | RuntimeException ex) {
			throw new RaceDataIOException(ex, 
					String.format("Error loading race results timing data file '%s': %s", 
							dataFile.getAbsolutePath(), ex.getMessage()));
		}
	}
	
	/**
	 * Same as the file variant but for text already in memory, so there is no separate not-found
	 * case.
	 */
	protected CSVInputDataReader loadUnprocessedTimingData(String data, String[] columnNames) throws RaceDataIOException {
		CSVInputDataReader dataReader = constructTimingDataReader(columnNames);
			
		try {
			dataReader.loadData(data);
			return dataReader;
		} catch (IOException | RuntimeException ex) {
			throw new RaceDataIOException(ex, "Error loading race results timing data: " + ex.getMessage());
		}
	}
	
	/**
	 * Returns true when the row is an option row that the caller must skip, and false for any row
	 * with fewer than three cells or another first cell.
	 */
	protected boolean processLoadOptionSetting(String[] entryValues) throws RaceDataIOException {
		if (entryValues.length >= 3 && "_SetDefault".equals(entryValues[0])) {
			String optionName = entryValues[1];
			String optionValue = entryValues[2];
			
			if (optionName.equals("Gender")) {
				Gender gender = Gender.getConstant(optionValue);
				// A literal "null" is accepted but leaves defaultGender as it was, because only a
				// non-null gender is assigned below.
				if (optionValue.equals("null")) {
					gender = null;
					optionValue = "";
				}
				// A non-empty name that getConstant cannot resolve throws, so a misspelled gender
				// stops the load.
				if (optionValue.length() > 0 && gender == null)
					throw new RaceDataIOException("Invalid default setting for " + optionName + ": " + optionValue);

				if (gender != null)
					defaultGender = gender;
				
				return true;
			}
			
			if (optionName.equals("Class")) {
				RaceClass<?> raceClass = resolveRaceClassName(optionValue);
				// Unlike gender, a literal "null" here clears defaultClass, e.g.
				// "_SetDefault,Class,null" turns the default class off for later rows.
				if (optionValue.equals("null")) {
					raceClass = null;
					optionValue = "";
				}
				if (optionValue.length() > 0 && raceClass == null)
					throw new RaceDataIOException("Invalid default setting for " + optionName + ": " + optionValue);

				defaultClass = raceClass;
				return true;
			}
			
			// Any option name other than Gender or Class on a "_SetDefault" row is an error.
			throw new RaceDataIOException("Unknown option: " + optionName + " (" + optionValue + ")");
		}
		
		return false;
	}
	
	protected void processCompetitorData(CSVInputDataReader dataReader, String[] columnNames,
    		Map<String, String> bibNumberMappingTable,
    		Class<? extends RaceClass<?>> ageClassClass,
    		SeasonIdentifier season) throws RaceDataIOException {
		
    	// Results are set to nulls first and set again only after every row succeeds, so an
    	// exception from any row skips the final setResults.
    	setResults(null, null);
		initLoadSpecifications(ageClassClass, season, bibNumberMappingTable, startGroupCodesMap);
		// Competitor data carries no race, so a placeholder descriptor for the season stands in.
		raceSpecification = RaceDescriptor.constructPlaceholderSpec(season);
		this.columnNames = columnNames;
		validateLoadSpecifications();
		
		List<String[]> competitorEntries = dataReader.getEntries();
		if (competitorEntries.size() > 0)
			checkEntryFormat(competitorEntries);
		
		RacerList competitors = constructEmptyRacerList();
		// Clearing here keeps defaults from an earlier load out of this one.
		clearOptionDefaults();
						
		for (String[] entryValues : competitorEntries) {
			Map<String, String> entryMap = dataReader.asEntryMap(entryValues);
			
			if (!processLoadOptionSetting(entryValues)) {
				Racer aRacer = racerFromCompetitorEntry(entryValues, entryMap);
				
				// Rows that are not kept are still parsed, so a malformed non-starter row throws.
				if (shouldProcessCompetitorEntry(entryValues, entryMap, aRacer))
					competitors.add(aRacer);
			}
		}
		
		clearOptionDefaults();	

		setResults(null, competitors);
	}
	
    protected void processTimingData(CSVInputDataReader dataReader, String[] columnNames,
    		Map<String, String> bibNumberMappingTable,
    		Map<String, String> startGroupCodesMap, 
    		RaceDescriptor aRaceSpecification,
    		SeasonIdentifier season) throws RaceDataIOException {
    	
    	setResults(null, null);
		initLoadSpecifications(aRaceSpecification, season, bibNumberMappingTable, startGroupCodesMap);
		this.columnNames = columnNames;
		validateLoadSpecifications();
		
		List<String[]> competitorEntries = dataReader.getEntries();
		if (competitorEntries.size() > 0)
			checkEntryFormat(competitorEntries);
		
		RacerList competitors = constructEmptyRacerList();
		// Racers and results are appended in pairs, so index i of each list comes from the same
		// row.
		List<RacerResult> resultsList = new ArrayList<RacerResult>(competitorEntries.size());
		clearOptionDefaults();
						
		for (String[] entryValues : competitorEntries) {
			Map<String, String> entryMap = dataReader.asEntryMap(entryValues);
			
			if (!processLoadOptionSetting(entryValues)) {
				Racer aRacer = racerFromCompetitorEntry(entryValues, entryMap);
				// Built after the racer because it reads the racer's age class, gender, bib number
				// and names.
				RaceEntryResult racerResult = racerResultFromCompetitorEntry(entryValues, entryMap, aRacer);
				
				competitors.add(aRacer);
				resultsList.add(racerResult);
			}
		}
		
		clearOptionDefaults();
		
		setResults(constructRaceResult(resultsList), competitors);
	}
	
	/**
	 * valueDescription and fieldValue track the field being worked on so the catch blocks can name
	 * it; class resolution runs from the Class column, through the gender prefix, year born and
	 * start group code, to defaultClass.
	 */
	protected Racer racerFromCompetitorEntry(String[] entryValues, Map<String, String> fieldMap) throws RaceDataIOException {
		String valueDescription = null, fieldValue = null;
		
		try {
			RaceClass<?> ageClass;
			RaceClass<?> calculatedAgeClass;
			
			Gender gender = null;
			
			// Try the bib number mapping table before using original bib number as fall-back
			valueDescription = "Bib";
			fieldValue = fieldMap.get("Bib");
			// A negative result marks a missing or invalid bib and rejects the row.
			int bibNumber = resolveBibNumber(fieldValue, entryValues);
			if (bibNumber < 0) {
				throw constructRacerDataException("Racer entry has missing or invalid bib number", entryValues);
			}
			
			String lastName, firstName;
			
			valueDescription = "Name";
			fieldValue = fieldMap.get("Name");
			// "Name" is parsed last-name-first, "NameFirstLast" first-name-first, and without
			// either column separate LastName and FirstName columns are read.
			boolean nameOrderLastFirst = true;
			
			if (fieldValue == null) {
				fieldValue = fieldMap.get("NameFirstLast");
				if (fieldValue != null)
					nameOrderLastFirst = false;
			}
			
			if (fieldValue != null) {
				String[] nameElements = parseNameField(fieldValue , nameOrderLastFirst);
				lastName = nameElements[RaceDataIOServices.INDEX_LAST_NAME];
				firstName = nameElements[RaceDataIOServices.INDEX_FIRST_NAME];
			} else {
				valueDescription = "LastName, FirstName";
				lastName = fieldMap.get("LastName");
				firstName = fieldMap.get("FirstName");
			}
			
			// A blank last name rejects the row, while a blank first name is replaced with
			// "(unknown)".
			if (lastName == null || lastName.trim().length() == 0) {
				throw constructRacerDataException("Racer entry has no name", entryValues);
			}
			if (firstName == null || firstName.trim().length() == 0) {
				firstName = "(unknown)";
			}
			
			valueDescription = "gender";
			gender = Gender.getConstant(fieldMap.get("Gender"));
			valueDescription = "yearBorn";
			int yearBorn = resolveYearBorn(fieldMap.get("YearBorn"), entryValues);

			valueDescription = "Class";
			fieldValue = fieldMap.get("Class");
			
			RaceClass<?> raceClass = resolveRaceClass(fieldValue);
			
			// Prefix gender to class spec if the class supplied doesn't start with a letter
			if (raceClass == null && fieldValue != null && fieldValue.length() > 0 && !Character.isLetter(fieldValue.charAt(0))) {
				// A class value such as "14" is retried as the gender's name plus "14", using the
				// row's gender or else the default gender.
				if (gender != null)
					raceClass = resolveRaceClass(gender.name + fieldValue);
				else if (defaultGender != null)
					raceClass = resolveRaceClass(defaultGender.name + fieldValue);
			}
			
			// Gender from class applies even if StartGroupCode is specified
			if (raceClass != null && gender == null) {
				gender = raceClass.getGender();
			}
			
			// Year-born-based age class applies even if StartGroupCode is specified
			calculatedAgeClass = resolveRaceClassFromYOB(gender, yearBorn);

			// An unresolved or unknown class falls back to the year-born class, which may itself
			// be null.
			if (raceClass == null || raceClass.isUnknown())
				raceClass = calculatedAgeClass;
			
			String startGroupCode = fieldMap.get("StartGroupCode");
				
			// A start group code, when given, determines the class
			if (startGroupCode != null && startGroupCode.length() > 0) {
				valueDescription = "Class (from StartGroupCode)";
				// The class resolved so far is passed along with the code.
				raceClass = resolveRaceClassFromStartGroupCode(startGroupCode, raceClass, entryValues);
			}
			
			// defaultClass is used only when no earlier step produced a class.
			if (raceClass == null)
				raceClass = defaultClass;

			// Only an age group class is checked against year born; an age group class that
			// differs from the one computed from the birth year rejects the row.
			if (raceClass != null && calculatedAgeClass != null && raceClass.isAgeGroupClass() && !raceClass.equals(calculatedAgeClass)) {
				throw constructRacerDataException("Inconsistent racer age class for age", entryValues);			
			}

			// A non-age-group class, such as an ability group, leaves the racer's age class to
			// come from the birth year.
			ageClass = (raceClass != null) && raceClass.isAgeGroupClass() ? raceClass : calculatedAgeClass;
			
			if (gender == null) {
				if (raceClass != null)
					gender = raceClass.getGender();	// Make sure gender is defined even when StartGroupCodes map not specified and age classes not given
				else if (defaultGender != null)
					gender = defaultGender;
			}
			// Gender comes from the Gender column, then the class, then the default; with none of
			// them the row is rejected.
			if (gender == null) {
				throw constructRacerDataException("Unable to determine racer gender", entryValues);
			}
			
			valueDescription = "USSA number";
			String ussaNumber = fieldMap.get("USSANumber");
			if (ussaNumber != null)
				ussaNumber = ussaNumber.toUpperCase();
			
			Racer aRacer = new Racer(bibNumber, lastName, firstName);
			aRacer.initCompetitionClassValuesLenient(gender, ageClass, null, yearBorn);
			// National class is filled from the season only when it is still unknown and the birth
			// year is known.
			if (aRacer.getNationalClass().isUnknown() && aRacer.isBirthYearKnown())
				aRacer.initNationalClass(season);
			aRacer.initLicenseValues(null, ussaNumber);

		    return aRacer;
		} catch (PropagatedException ex) {
			// Use the wrapped exception to strip out other exception message details
			if (ex.getCause() instanceof Exception)
				throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'", entryValues, ex.getCause());
			else
				throw ex;
		} catch (RuntimeException ex) {
			// Other runtime failures are wrapped with the current field, e.g. an unresolvable
			// class gives "Error processing Class value '...'".
			throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'", entryValues, ex);
		}
	}
	
	/**
	 * The result's class is resolved separately from the racer's class, so it can be an ability
	 * group class rather than an age class.
	 */
	protected RaceEntryResult racerResultFromCompetitorEntry(String[] entryValues, Map<String, String> fieldMap, Racer aRacer) throws RaceDataIOException {
		String valueDescription = null, fieldValue = null;
		
		try {
			RaceClass<?> racerAgeClass = aRacer.getAgeClass();
			RaceClass<?> raceClass = racerAgeClass;
			
			valueDescription = "Class";
			fieldValue = fieldMap.get("Class");
			
			raceClass = resolveRaceClass(fieldValue);
			
			// Prefix gender to class spec if the class supplied doesn't start with a letter
			if (raceClass == null && fieldValue != null && fieldValue.length() > 0 && !Character.isLetter(fieldValue.charAt(0)))
				raceClass = resolveRaceClass(aRacer.getGender().name + fieldValue);
			
			// The racer's age class is used only when the default class is absent or is not an
			// ability group class, so an ability-group default wins over age.
			if ((raceClass == null || raceClass.isUnknown()) && 
					aRacer.hasValidAgeClass() && 
					(defaultClass == null || !defaultClass.isAbilityGroupClass()))
				raceClass = racerAgeClass;

			String startGroupCode = fieldMap.get("StartGroupCode");

			// A start group code, when given, determines the class
			if (startGroupCode != null && startGroupCode.length() > 0) {
				valueDescription = "Class (from StartGroupCode)";
				raceClass = resolveRaceClassFromStartGroupCode(startGroupCode, raceClass, entryValues);
			}

			if (raceClass == null)
				raceClass = defaultClass;
			// Unlike the racer step, failing to find any class here rejects the row.
			if (raceClass == null) {
				throw constructRacerDataException("Unable to determine racer age class", entryValues);
			}
			
			// Any of these may be null when the column is absent.
			String firstRun = fieldMap.get("FirstRun"), secondRun = fieldMap.get("SecondRun"),
					total = fieldMap.get("Total");

			valueDescription = "RaceEntryResult creation";
			// The result is sized by the base class's nRaceRuns, which also picks the branch
			// below.
			RaceEntryResult racerResult = RaceEntryResult.createResult(
					aRacer.getBibNumber(), raceClass, aRacer.getLastName(), aRacer.getFirstName(), this.nRaceRuns);
			
			valueDescription = "timing data";
			// With one run only Total is passed; with two, both runs and Total; any other count
			// throws, and the catch below wraps that error with the "timing data" description.
			switch (nRaceRuns) {
				case 1:
					racerResult.setTimingData(total);
					break;
				case 2:
					racerResult.setTimingData(firstRun, secondRun, total);
					break;
				default:
					throw new UnsupportedOperationException("Invalid race runs count: " + nRaceRuns);
			}
		
			// Validation runs after the data is set so it checks the stored runs against the
			// total.
			racerResult.validateTimingData();
				
		    return racerResult;
		} catch (PropagatedException ex) {
			// Use the wrapped exception to strip out other exception message details
			if (ex.getCause() instanceof Exception)
				throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'", entryValues, ex.getCause());
			else
				throw ex;
		} catch (RuntimeException ex) {
			// The racer's bib and names in the message come from the row itself through
			// constructRacerDataException.
			throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'", entryValues, ex);
		}
	}
	
	/**
	 * Keeps a row when Total is absent, when getConstant yields null for it (e.g. an ordinary
	 * time), or when its status counts as a starter.
	 */
	protected boolean shouldProcessCompetitorEntry(String[] entryValues, Map<String, String> fieldMap, Racer aRacer) 
			throws RaceDataIOException {
		
		if (processNonStarters)
			return true;
		
		// competitor data carries no race, so the total's status tells a non-starter
		String total = fieldMap.get("Total");
		UnqualifiedResult totalStatus = (total == null) ? null : UnqualifiedResult.getConstant(total);
		return (totalStatus == null) || totalStatus.isStarter();
	}
	
	// ======================
	// Load Validation Errors
	// ======================
	
	@Override
	protected void validateLoadSpecifications() throws RaceDataIOException {
		// The base checks run first; then, with no start group map, any StartGroupCode column is
		// rejected because its codes could not be resolved.
		super.validateLoadSpecifications();
		if (startGroupCodesMap == null)
			for (int i = 0;i < columnNames.length;i++)
				if (columnNames[i].equals("StartGroupCode"))
					throw new RaceDataIOException("Specification for mapping start group code to age class is required but was not provided.");
	}
}
