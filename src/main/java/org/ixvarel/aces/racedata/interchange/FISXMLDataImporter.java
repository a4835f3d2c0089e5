package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.util.PropagatedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.Country;
import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;

/**
 * Class for processing FIS XML results timing data files, read by {@link FISXMLReader}.
 */
public class FISXMLDataImporter
		extends TimingSystemXMLDataImporter
{
	/**
	 * Column names for competitor entries: the values {@link FISXMLReader} reads for each competitor.
	 */
	public static final String[] COMPETITOR_ENTRY_COLUMN_NAMES =
			new String[] { "Bib", "LastName", "FirstName", "USSANumber", "Class", "Nation", "YearBorn", "Gender",
						   "Status", "FirstRun", "SecondRun", "Total" };


	/**
	 * Loads the competitor list for a race specified by the given timing data.
	 *
	 * @param timingData the unprocessed timing data.
	 * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
	 * @param ageClassClass the racer age class to use.
	 * @param season the race season.
	 * @param processNonStarters true to process all entries in the timing data, false to process only starting racers.
	 *
	 * @return the populated importer.
	 *
	 * @throws RaceDataIOException if an error occurs while loading the race timing data.
	 */
	public static FISXMLDataImporter importCompetitorData(
	                                       String timingData,
	                                       Map<String,String> bibNumberMappingTable,
	                                       Class<? extends RaceClass<?>> ageClassClass,
	                                       SeasonIdentifier season,
	                                       boolean processNonStarters)
	                                       throws RaceDataIOException
	{
		FISXMLDataImporter loader = new FISXMLDataImporter();
		loader.processNonStarters = processNonStarters;
		loader.loadCompetitorData(timingData, bibNumberMappingTable, ageClassClass, season);
		return loader;
	}

	/**
	 * Loads the race and competitor information contained in the given timing data.
	 *
	 * @param timingData the unprocessed timing data.
	 * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
	 * @param startGroupCodesMap {@link RaceClass} mapping for timing data start group codes; may be null.
	 * @param raceSpecification the race specification.
	 * @param season the race season.
	 *
	 * @return the populated importer.
	 *
	 * @throws RaceDataIOException if an error occurs while loading the race timing data.
	 */
	public static FISXMLDataImporter importTimingData(
	                                       String timingData,
	                                       Map<String,String> bibNumberMappingTable,
	                                       Map<String,String> startGroupCodesMap,
	                                       RaceDescriptor raceSpecification,
	                                       SeasonIdentifier season)
	                                       throws RaceDataIOException
	{
		FISXMLDataImporter loader = new FISXMLDataImporter();
		loader.loadData(timingData, bibNumberMappingTable, startGroupCodesMap, raceSpecification, season);
		return loader;
	}

	/**
	 * Determines whether the specified timing data is a FIS XML results document.
	 *
	 * @param timingData the timing data to analyze.
	 *
	 * @return true if the timing data format is supported.
	 */
	public static boolean isSupportedFormat(String timingData)
	{
		return FISXMLReader.isSupportedFormat(timingData);
	}


	/**
	 * Whether non-starting competitor entries are processed as well.
	 */
	protected boolean processNonStarters = false;


	protected FISXMLReader constructTimingDataReader()
	{
		return new FISXMLReader();
	}

	/**
	 * Queries whether the competitor entry represents a starting competitor
	 * (a competitor who did not start the second run only is a starter).
	 *
	 * @param entryValues the competitor entry values.
	 *
	 * @return true if the competitor entry represents a starting competitor.
	 */
	protected boolean isStarter(Map<String,Object> entryValues)
	{
		return "QLF".equals(entryValues.get("Status"))
				|| ((CompetitorResultValue<?>) entryValues.get("Total")).isStarter();
	}

	/**
	 * Loads the competitor list for a race specified by the given timing data.
	 * <p>
	 * No race specification other than the one read from the timing data is available after this load.
	 *
	 * @param timingData the unprocessed timing data.
	 * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
	 * @param ageClassClass the racer age class to use.
	 * @param season the race season.
	 *
	 * @throws RaceDataIOException if an error occurs while loading the race timing data.
	 */
	public void loadCompetitorData(
	                            String timingData,
	                            Map<String,String> bibNumberMappingTable,
	                            Class<? extends RaceClass<?>> ageClassClass,
	                            SeasonIdentifier season)
	                            throws RaceDataIOException
	{
		processCompetitorData(loadUnprocessedTimingData(timingData), bibNumberMappingTable, ageClassClass, season);
	}

	/**
	 * Loads the race and competitor information contained in the given timing data.
	 *
	 * @param timingData the unprocessed timing data.
	 * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
	 * @param startGroupCodesMap {@link RaceClass} mapping for timing data start group codes; may be null.
	 * @param aRaceSpecification the race specification.
	 * @param season the race season.
	 *
	 * @throws RaceDataIOException if an error occurs while loading the race timing data.
	 */
	public void loadData(String timingData,
	                     Map<String,String> bibNumberMappingTable,
	                     Map<String,String> startGroupCodesMap,
	                     RaceDescriptor aRaceSpecification,
	                     SeasonIdentifier season)
	                     throws RaceDataIOException
	{
		if (aRaceSpecification == null)
			throw new IllegalArgumentException("Race specification not provided");
		processTimingData(loadUnprocessedTimingData(timingData), bibNumberMappingTable, startGroupCodesMap,
						  aRaceSpecification, season);
	}

	protected FISXMLReader loadUnprocessedTimingData(String data)
	                                 throws RaceDataIOException
	{
		FISXMLReader dataReader = constructTimingDataReader();
		try
		{
			dataReader.load(data);
		}
		catch (RuntimeException ex)
		{
			throw new RaceDataIOException(ex, "Error loading race results timing data: " + ex.getMessage());
		}
		return dataReader;
	}

	protected void processCompetitorData(FISXMLReader dataReader,
	                                     Map<String,String> bibNumberMappingTable,
	                                     Class<? extends RaceClass<?>> ageClassClass,
	                                     SeasonIdentifier season)
	                                     throws RaceDataIOException
	{
		setResults(null, null);
		initLoadSpecifications(ageClassClass, season, bibNumberMappingTable, null);
		validateLoadSpecifications();

		// tentatively create a race specification
		RaceIdentifier raceID = new RaceIdentifier(dataReader.getRaceDate(), dataReader.getRaceLocation(),
												   dataReader.getRaceType(), null);
		raceSpecification = new RaceDescriptor(raceID, ageClassClass, null, CourseArrangement.UNKNOWN);

		RacerList competitors = constructEmptyRacerList();
		for (Map<String,Object> entryValues : dataReader.getCompetitorEntries())
		{
			if (shouldProcessCompetitorEntry(entryValues))
				competitors.add(racerFromCompetitorEntry(entryValues));
		}
		setResults(null, competitors);
	}

	protected void processTimingData(FISXMLReader dataReader,
	                                 Map<String,String> bibNumberMappingTable,
	                                 Map<String,String> startGroupCodesMap,
	                                 RaceDescriptor aRaceSpecification,
	                                 SeasonIdentifier season)
	                                 throws RaceDataIOException
	{
		setResults(null, null);
		initLoadSpecifications(aRaceSpecification, season, bibNumberMappingTable, startGroupCodesMap);
		validateLoadSpecifications();
		validateRaceSpecification(dataReader);

		List<Map<String,Object>> competitorEntries = dataReader.getCompetitorEntries();
		RacerList competitors = constructEmptyRacerList();
		List<RacerResult> resultsList = new ArrayList<RacerResult>(competitorEntries.size());

		for (Map<String,Object> entryValues : competitorEntries)
		{
			if (shouldProcessCompetitorEntry(entryValues))
			{
				Racer aRacer = racerFromCompetitorEntry(entryValues);
				RaceEntryResult racerResult = racerResultFromCompetitorEntry(entryValues, aRacer);
				competitors.add(aRacer);
				resultsList.add(racerResult);
			}
		}
		setResults(constructRaceResult(resultsList), competitors);
	}

	/**
	 * Constructs and initializes a Racer instance from a competitor entry.
	 *
	 * @param entryValues the competitor entry values.
	 * @return the initialized Racer instance.
	 */
	protected Racer racerFromCompetitorEntry(Map<String,Object> entryValues) throws RaceDataIOException
	{
		String[] values = toEntryValues(entryValues);
		String valueDescription = null;
		String fieldValue = null;

		try
		{
			valueDescription = "gender";
			fieldValue = (String) entryValues.get("Gender");
			Gender gender = Gender.getConstant(fieldValue);
			if (gender == null)
				throw constructRacerDataException("Invalid gender - '" + fieldValue + "' must be M, W or L", values);

			valueDescription = "bib";
			fieldValue = (String) entryValues.get("Bib");
			int bibNumber = resolveBibNumber(fieldValue, values);
			if (bibNumber < 0)
				throw constructRacerDataException("Racer entry has missing or invalid bib number", values);

			valueDescription = "name";
			String lastName = (String) entryValues.get("LastName");
			String firstName = (String) entryValues.get("FirstName");
			if (lastName == null)
				throw constructRacerDataException("Racer entry has no name", values);
			if (firstName == null)
				firstName = "(unknown)";

			valueDescription = "yearBorn";
			fieldValue = (String) entryValues.get("YearBorn");
			int yearBorn = resolveYearBorn(fieldValue, values);

			// an age class given in the entry applies, else the class follows from gender and year born
			valueDescription = "Class";
			fieldValue = (String) entryValues.get("Class");
			RaceClass<?> ageClass = resolveEntryRaceClass(fieldValue, gender);
			if (ageClass == null || !ageClass.isAgeGroupClass())
				ageClass = resolveRaceClassFromYOB(gender, yearBorn);
			RaceClass<?> nationalClass;
			if (ageClass != null)
				nationalClass = resolveNationalClass(gender, yearBorn);
			else
			{
				ageClass = RaceClass.getUnknownClass(raceClassClass, gender);
				nationalClass = RaceClass.getUnknownClass(nationalClassClass, gender);
			}

			// a foreign nation is the affiliation, else the USSA number gives it
			valueDescription = "Nation";
			fieldValue = (String) entryValues.get("Nation");
			Country nationality = (fieldValue != null) ? Country.getConstant(fieldValue) : null;
			RaceOrganization affiliation = null;
			if (nationality != null && nationality != Country.USA && nationality != Country.UNKNOWN)
				affiliation = RaceOrganization.getConstant(nationality.name);

			valueDescription = "USSA number";
			fieldValue = (String) entryValues.get("USSANumber");
			String ussaNumber = (fieldValue != null) ? fieldValue.toUpperCase() : null;

			Racer aRacer = new Racer(bibNumber, lastName, firstName);
			aRacer.initCompetitionClassValuesLenient(gender, ageClass, nationalClass, yearBorn);
			if (aRacer.getNationalClass().isUnknown() && aRacer.isBirthYearKnown())
				aRacer.initNationalClass(season);
			aRacer.initLicenseValues(affiliation, ussaNumber);

			return aRacer;
		}
		catch (PropagatedException ex)
		{
			if (ex.getCause() instanceof Exception)
				throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'",
												  values, ex.getCause());
			throw ex;
		}
		catch (RuntimeException ex)
		{
			throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'",
											  values, ex);
		}
	}

	/**
	 * Constructs and initializes a {@link RaceEntryResult} instance from a competitor entry and the racer
	 * represented by that entry.
	 *
	 * @param entryValues the competitor entry values.
	 * @param aRacer the associated racer.
	 *
	 * @return the initialized {@link RaceEntryResult} instance.
	 */
	protected RaceEntryResult racerResultFromCompetitorEntry(Map<String,Object> entryValues, Racer aRacer)
			throws RaceDataIOException
	{
		String[] values = toEntryValues(entryValues);
		String valueDescription = null;
		String fieldValue = null;

		try
		{
			valueDescription = "Class";
			fieldValue = (String) entryValues.get("Class");
			RaceClass<?> raceClass = resolveEntryRaceClass(fieldValue, aRacer.getGender());
			if ((raceClass == null || raceClass.isUnknown()) && aRacer.hasValidAgeClass())
				raceClass = aRacer.getAgeClass();

			// as for USSA SkiData, the nation/team value carries the start group code
			valueDescription = "StartGroupCode";
			fieldValue = (String) entryValues.get("Nation");
			if (startGroupCodesMap != null && fieldValue != null)
			{
				raceClass = resolveRaceClassFromStartGroupCode(fieldValue, raceClass, values);
				if (aRacer.getAgeClass().isUnknown() && raceClass != null && raceClass.isAgeGroupClass())
					aRacer.setAgeClass(raceClass);
			}

			if (raceClass == null || raceClass.isUnknown())
				throw constructRacerDataException("Unable to determine racer age class", values);

			valueDescription = "RaceEntryResult creation";
			RaceEntryResult racerResult = RaceEntryResult.createResult(aRacer.getBibNumber(), raceClass,
											aRacer.getLastName(), aRacer.getFirstName(), nRaceRuns);

			valueDescription = "timing data";
			CompetitorResultValue<?> total = (CompetitorResultValue<?>) entryValues.get("Total");
			switch (nRaceRuns)
			{
				case 1:
					racerResult.setTimingData(total);
					break;
				case 2:
					racerResult.setTimingData((CompetitorResultValue<?>) entryValues.get("FirstRun"),
											  (CompetitorResultValue<?>) entryValues.get("SecondRun"), total);
					break;
				default:
					throw new UnsupportedOperationException("Invalid race runs count: " + nRaceRuns);
			}
			racerResult.validateTimingData();

			return racerResult;
		}
		catch (PropagatedException ex)
		{
			if (ex.getCause() instanceof Exception)
				throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'",
												  values, ex.getCause());
			throw ex;
		}
		catch (RuntimeException ex)
		{
			throw constructRacerDataException("Error processing " + valueDescription + " value '" + fieldValue + "'",
											  values, ex);
		}
	}

	/**
	 * Returns the race class named by an entry's class value, for class numbers prefixed by the gender.
	 *
	 * @param className entry class value; may be null
	 * @param gender competitor gender
	 *
	 * @return resolved class, or {@code null} if the class is unknown
	 */
	protected RaceClass<?> resolveEntryRaceClass(String className, Gender gender)
	{
		RaceClass<?> raceClass = resolveRaceClass(className);
		if (raceClass == null && className != null && !Character.isLetter(className.charAt(0)))
			raceClass = resolveRaceClass(gender.name + className);
		return raceClass;
	}

	protected boolean shouldProcessCompetitorEntry(Map<String,Object> entryValues)
	{
		if (processNonStarters)
			return true;
		else
			return isStarter(entryValues);
	}

	/**
	 * Returns the values of a competitor entry in {@link #COMPETITOR_ENTRY_COLUMN_NAMES} order,
	 * for error reports.
	 *
	 * @param entryValues the competitor entry values.
	 *
	 * @return entry values as strings, empty where absent
	 */
	protected String[] toEntryValues(Map<String,Object> entryValues)
	{
		String[] values = new String[COMPETITOR_ENTRY_COLUMN_NAMES.length];
		for (int i = 0; i < values.length; ++i)
		{
			Object value = entryValues.get(COMPETITOR_ENTRY_COLUMN_NAMES[i]);
			values[i] = (value != null) ? value.toString() : "";
		}
		return values;
	}

	protected void validateRaceSpecification(FISXMLReader dataReader) throws RaceDataIOException
	{
		validateRaceSpecification(dataReader.getRaceType(), dataReader.getRaceDate(), dataReader.getRaceLocation());
	}
}
