package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.util.PropagatedException;
import com.valrono.toolbox.text.csv.CSVFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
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
import org.ixvarel.aces.racedata.models.USSALicense;

/**
 * Class for processing USSA timing data files.
 */
public class USSASkiDataImporter
extends TimingSystemDataImporter
{
    /*==================================================================================================================
     * CONSTANTS
     */

    /**
     * Column names for competitor entries, provided for use in category descriptors for saved race results files.
     */
    public static final String[] COMPETITOR_ENTRY_COLUMN_NAMES =
        new String[] { "tag", "Gender", "Result", "position", "Bib", "startNumber (optional)", "FISNumber",
                       "LastName", "FirstName", "YearBorn", "nationality/team", "FIS points", "Total",
                       "RacePoints", "FirstRun", "SecondRun", "USSANumber", "USSA points", "Club (optional)" };


    /*==================================================================================================================
     * CLASS METHODS
     */

    /**
     * Loads the competitor list for a race specified by the given timing data.
     *
     * @param timingData the unprocessed timing data.
     * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
     * @param ageClassClass the racer age class to use.
     * @param season the race season.
     * @param processNonStarters true to process all entries in the timing data, false to process only starting racers.
     *
     * @return the populated {@link TimingSystemDataImporter}.
     *
     * @throws RaceDataIOException if an error occurs while loading the race timing data.
     */
    public static USSASkiDataImporter
    importCompetitorData(final String timingData, final Map<String, String> bibNumberMappingTable,
                         final Class<? extends RaceClass<?>> ageClassClass, final SeasonIdentifier season,
                         final boolean processNonStarters)
    throws RaceDataIOException
    {
        USSASkiDataImporter loader = new USSASkiDataImporter();
        // This must be set before loading, because shouldProcessCompetitorEntry consults it for
        // every entry.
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
     * @return the populated {@link TimingSystemDataImporter}.
     *
     * @throws RaceDataIOException if an error occurs while loading the race timing data.
     */
    public static USSASkiDataImporter
    importTimingData(final String timingData, final Map<String, String> bibNumberMappingTable,
                     final Map<String, String> startGroupCodesMap, final RaceDescriptor raceSpecification,
                     final SeasonIdentifier season)
    throws RaceDataIOException
    {
        USSASkiDataImporter loader = new USSASkiDataImporter();
        loader.loadData(timingData, bibNumberMappingTable, startGroupCodesMap, raceSpecification, season);

        return loader;
    }

    /**
     * Determines whether the specified race timing data set is in the USSA semicolon-delimited data format.
     *
     * @param timingData the timing data to analyze.
     *
     * @return true if the timing data format is supported.
     */
    public static boolean isSupportedFormat(final String timingData)
    {
        return USSASkiDataReader.isSupportedFormat(timingData);
    }

    /**
     * Whether non-starting competitor entries are processed as well.
     */
    protected boolean processNonStarters = false;

    /**
     * Provides the {@link TimingDataReader} instance used to load race timing data.
     *
     * @return the provider-specific timing data reader instance.
     */
    protected USSASkiDataReader
    constructTimingDataReader()
    {
        return new USSASkiDataReader();
    }

    /**
     * Queries whether the competitor entry represents a starting competitor.
     *
     * @param entryValues the competitor entry values.
     *
     * @return true if the competitor entry represents a starting competitor.
     */
    protected boolean
    isStarter(final String[] entryValues)
    {
        String competitorStatus = entryValues[2];
        // Statuses beginning with "DNS" mark non-starters, except exactly "DNS2", which counts as
        // a starter. The trailing digit names the affected run, so "DNS2" concerns only the second
        // run. Any other status, including an empty one, counts as a starter.
        return competitorStatus.startsWith("DNS") ? "DNS2".equals(competitorStatus) : true;
    }

    /**
     * Loads the competitor list for a race specified by the given timing data.
     * <p>
     * This method is provided for creating competitor list files and other utility uses. No race specification data
     * will be available after using this method to retrieve the competitor results.
     *
     * @param timingData the unprocessed timing data.
     * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
     * @param ageClassClass the racer age class to use.
     * @param season the race season.
     *
     * @throws RaceDataIOException if an error occurs while loading the race timing data.
     */
    public void
    loadCompetitorData(final String timingData, final Map<String, String> bibNumberMappingTable,
                       final Class<? extends RaceClass<?>> ageClassClass, final SeasonIdentifier season)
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
    public void
    loadData(final String timingData, final Map<String, String> bibNumberMappingTable,
             final Map<String, String> startGroupCodesMap, final RaceDescriptor aRaceSpecification,
             final SeasonIdentifier season)
    throws RaceDataIOException
    {
        // This is checked before the data is read, so a missing specification fails without
        // parsing anything.
        if (aRaceSpecification == null)
        {
            throw new IllegalArgumentException("Race specification not provided");
        }

        processTimingData(loadUnprocessedTimingData(timingData), bibNumberMappingTable, startGroupCodesMap,
                          aRaceSpecification, season);
    }

    /**
     * Loads the race timing data from the specified source using the class-defined {@link TimingDataReader}
     * implementation.
     *
     * @param data the timing data or a resource identifier.
     *
     * @return the loaded timing data reader
     *
     * @throws RaceDataIOException if an error occurs while loading the timing data.
     */
    protected USSASkiDataReader
    loadUnprocessedTimingData(String data)
    throws RaceDataIOException
    {
        USSASkiDataReader dataReader = constructTimingDataReader();

        try
        {
            dataReader.loadData(data);
        }
        catch (RuntimeException ex)
        {
            // Unchecked failures while reading are reported as RaceDataIOException so callers
            // handle a single exception type.
            throw new RaceDataIOException(ex, "Error loading race results timing data: " + ex.getMessage());
        }

        return dataReader;
    }

    /**
     * Processes the given unprocessed timing data to populate the competitor list.
     *
     * @param dataReader the unprocessed timing data.
     * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
     * @param ageClassClass the racer age class to use.
     * @param season the race season.
     *
     * @throws RaceDataIOException if an error occurs while loading the race timing data.
     */
    protected void
    processCompetitorData(USSASkiDataReader dataReader,
                          final Map<String, String> bibNumberMappingTable,
                          final Class<? extends RaceClass<?>> ageClassClass, final SeasonIdentifier season)
    throws RaceDataIOException
    {
        // Results are cleared first so a failure partway through leaves no competitors or results
        // from an earlier load.
        setResults(null, null);
        initLoadSpecifications(ageClassClass, season, bibNumberMappingTable, null);
        validateLoadSpecifications();

        // tentatively create a race specification
        RaceIdentifier raceID = new RaceIdentifier(dataReader.getRaceDate(), dataReader.getRaceLocation(),
                                                   dataReader.getRaceType(), null);
        // Race date, location and type come from the timing data. Course arrangement is unknown
        // and no national class is given.
        raceSpecification = new RaceDescriptor(raceID, ageClassClass, null, CourseArrangement.UNKNOWN);

        List<String[]> competitorEntries = dataReader.getCompetitorEntries();
        RacerList competitors = constructEmptyRacerList();

        for (String[] entryValues : competitorEntries)
        {
            if (shouldProcessCompetitorEntry(entryValues))
            {
                Racer aRacer = racerFromCompetitorEntry(entryValues);
                competitors.add(aRacer);
            }
        }

        setResults(null, competitors);
    }

    /**
     * Processes the given unprocessed timing data to populate the race results.
     *
     * @param dataReader the unprocessed timing data.
     * @param bibNumberMappingTable optional mappings of bib or start numbers to racer bib numbers.
     * @param startGroupCodesMap {@link RaceClass} mapping for timing data start group codes; may be null.
     * @param aRaceSpecification the race specification.
     * @param season the race season.
     *
     * @throws RaceDataIOException if an error occurs while loading the race timing data.
     */
    protected void
    processTimingData(USSASkiDataReader dataReader, final Map<String, String> bibNumberMappingTable,
                      final Map<String, String> startGroupCodesMap, final RaceDescriptor aRaceSpecification,
                      final SeasonIdentifier season)
    throws RaceDataIOException
    {
        // Results are cleared first so a failure partway through leaves no results from an earlier
        // load.
        setResults(null, null);
        // The specification must be installed before validateRaceSpecification, which checks it
        // against the reader's race type, date and location.
        initLoadSpecifications(aRaceSpecification, season, bibNumberMappingTable, startGroupCodesMap);
        validateLoadSpecifications();
        validateRaceSpecification(dataReader);

        List<String[]> competitorEntries = dataReader.getCompetitorEntries();
        RacerList competitors = constructEmptyRacerList();
        // Results stay in the same order as the competitors, one per processed entry.
        List<RacerResult> resultsList = new ArrayList<RacerResult>(competitorEntries.size());

        for (String[] entryValues : competitorEntries)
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
    protected Racer
    racerFromCompetitorEntry(final String[] entryValues)
    throws RaceDataIOException
    {
        // These track the field being read so the catch blocks can name it in the error message.
        // Each step assigns them before touching its column.
        String valueDescription = null;
        String fieldValue = null;

        try
        {
            valueDescription = "gender";
            fieldValue = entryValues[1];
            Gender gender = Gender.getConstant(fieldValue);

            if (gender == null)
            {
                throw constructRacerDataException("Invalid gender - '" + fieldValue + "' must be M or F", entryValues);
            }

            valueDescription = "bib";
            fieldValue = entryValues[4];
            int bibNumber = resolveBibNumber(fieldValue, entryValues);

            // resolveBibNumber signals a missing or unmappable bib with a negative value.
            if (bibNumber < 0)
            {
                throw constructRacerDataException("Racer entry has missing or invalid bib number", entryValues);
            }

            valueDescription = "lastName";
            String lastName = entryValues[7];
            valueDescription = "firstName";
            String firstName = entryValues[8];

            if ((lastName == null) || (lastName.trim().length() == 0))
            {
                throw constructRacerDataException("Racer entry has no name", entryValues);
            }

            // A blank first name may mean the full name sits in the last-name column in last-first
            // order, so it is split. If no first name can be found, the last name is kept whole
            // and "(unknown)" is used.
            if ((firstName == null) || (firstName.trim().length() == 0))
            {
                boolean nameOrderLastFirst = true;
                String[] nameElements = parseNameField(lastName, nameOrderLastFirst);

                if (!"".equals(nameElements[RaceDataIOServices.INDEX_FIRST_NAME]))
                {
                    lastName = nameElements[RaceDataIOServices.INDEX_LAST_NAME];
                    firstName = nameElements[RaceDataIOServices.INDEX_FIRST_NAME];
                }
                else
                {
                    firstName = "(unknown)";
                }
            }

            valueDescription = "yearBorn";
            fieldValue = entryValues[9];
            int yearBorn = resolveYearBorn(fieldValue, entryValues);
            /*
             * The age and national racer classes are determined from gender and year-born; both fall back to the
             * unknown class when no age class can be resolved.
             */
            valueDescription = "age class (from gender/yearBorn)";
            RaceClass<?> ageClass = resolveRaceClassFromYOB(gender, yearBorn);
            RaceClass<?> nationalClass;

            // The national class is only resolved from birth year when an age class was found.
            // Otherwise both fall back to their unknown classes.
            if (ageClass != null)
            {
                nationalClass = resolveRaceClassFromYOB(gender, yearBorn, nationalClassClass);
            }
            else
            {
                ageClass = RaceClass.getUnknownClass(raceClassClass, gender);
                nationalClass = RaceClass.getUnknownClass(nationalClassClass, gender);
            }

            valueDescription = "USSA number";
            // The number is upper-cased before the affiliation lookup and is also the value stored
            // on the racer.
            String ussaNumber = entryValues[16].toUpperCase();
            RaceOrganization licenseAffiliation = USSALicense.getAffiliation(ussaNumber);
            RaceOrganization affiliation = null;

            // Affiliation is only derived when the USSA number yields no organization or a foreign
            // one. Otherwise it stays null and only the USSA number goes to initLicenseValues.
            if ((licenseAffiliation == null) || (licenseAffiliation == RaceOrganization.FOREIGN))
            {
                valueDescription = "affiliation";

                // A foreign license maps the nationality column to the organization named after
                // that country. USA and UNKNOWN nationalities leave the affiliation null.
                if (licenseAffiliation == RaceOrganization.FOREIGN)
                {
                    fieldValue = entryValues[10];
                    Country nationality = Country.getConstant(fieldValue);

                    if ((nationality != null) && (nationality != Country.USA) && (nationality != Country.UNKNOWN))
                    {
                        affiliation = RaceOrganization.getConstant(nationality.name);
                    }
                }
                else
                {
                    // Without a license affiliation, the team column is tried first and the club
                    // column second. USSA itself and unrecognized organizations are skipped in
                    // both, leaving the affiliation null.
                    fieldValue = entryValues[10];
                    RaceOrganization orgCandidate;
                    orgCandidate = RaceOrganization.getConstant(fieldValue);

                    if ((orgCandidate != null) && orgCandidate.isRecognizedOrganization()
                            && (orgCandidate != RaceOrganization.USSA))
                    {
                        affiliation = orgCandidate;
                    }
                    else
                    {
                        fieldValue = entryValues[18];
                        orgCandidate = RaceOrganization.getConstant(fieldValue);

                        if ((orgCandidate != null) && orgCandidate.isRecognizedOrganization()
                                && (orgCandidate != RaceOrganization.USSA))
                        {
                            affiliation = orgCandidate;
                        }
                    }
                }
            }

            Racer aRacer = new Racer(bibNumber, lastName, firstName);
            aRacer.initCompetitionClassValuesLenient(gender, ageClass, nationalClass, yearBorn);

            // A national class still unknown after lenient initialization is derived from the
            // season, but only when a birth year is known.
            if (aRacer.getNationalClass().isUnknown() && aRacer.isBirthYearKnown())
            {
                aRacer.initNationalClass(season);
            }

            aRacer.initLicenseValues(affiliation, ussaNumber);

            return aRacer;
        }
        catch (PropagatedException ex)
        {
            // PropagatedException is caught ahead of the general RuntimeException handler. When it
            // carries an Exception cause, that cause is reported with the racer entry. Any other
            // cause, including none, is rethrown unchanged and never wrapped as a racer data
            // error.
            if (ex.getCause() instanceof Exception)
            {
                throw constructRacerDataException("Error processing " + valueDescription + " value '" +
                                                  fieldValue + "'", entryValues, ex.getCause());
            }

            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw constructRacerDataException("Error processing " + valueDescription + " value '" +
                                              fieldValue + "'", entryValues, ex);
        }
    }

    /**
     * Constructs and initializes a {@link RaceEntryResult} instance from a competitor entry and the racer represented
     * by that entry.
     *
     * @param entryValues the competitor entry values.
     * @param aRacer      the associated racer.
     *
     * @return the initialized {@link RaceEntryResult} instance.
     */
    protected RaceEntryResult
    racerResultFromCompetitorEntry(final String[] entryValues, final Racer aRacer)
    throws RaceDataIOException
    {
        String valueDescription = null;
        String fieldValue = null;

        try
        {
            RaceClass<?> racerAgeClass = aRacer.getAgeClass();
            RaceClass<?> raceClass = racerAgeClass;
            valueDescription = "StartGroupCode";
            // Column 10 is read as nationality/team when building the racer, but here it is
            // treated as the start group code.
            String startGroupCode = entryValues[10];

            if ((startGroupCodesMap != null) && (startGroupCode.length() > 0))
            {
                // The mapped class only replaces the racer's age class when the racer's own class
                // is unknown and the mapped class is an age group class. A known age class is
                // never overwritten.
                raceClass = resolveRaceClassFromStartGroupCode(startGroupCode, raceClass, entryValues);

                if (racerAgeClass.isUnknown() && raceClass.isAgeGroupClass())
                {
                    aRacer.setAgeClass(raceClass);
                }
            }

            // After any start group mapping, a known class is required. Entries whose age class
            // could not be resolved from birth year or start group code are rejected here.
            if ((raceClass == null) || raceClass.isUnknown())
            {
                throw constructRacerDataException("Unable to determine racer age class", entryValues);
            }

            String resultStatus = entryValues[2];
            // Only the exact status "QLF" is a finisher. Every other status, such as "DNF1", takes
            // the place of the total time.
            boolean isFinisher = resultStatus.equals("QLF");
            String firstRun = entryValues[14];
            String secondRun = entryValues[15];
            String total = isFinisher ? entryValues[12] : resultStatus;

            if (!isFinisher)
            {
                // A non-finisher's status ends in the run it affects. For example, "DNF2" becomes
                // the second run's value if that column is blank, and "DSQ1" becomes the first
                // run's value. Any other last character leaves both runs untouched. An empty
                // status throws here and is reported as a racer data error.
                char affectedRun = resultStatus.charAt(resultStatus.length() - 1);

                switch (affectedRun)
                {
                    case '1':
                        if ((firstRun == null) || (firstRun.length() == 0))
                        {
                            firstRun = resultStatus;
                        }
                        resultStatus = "";
                        break;

                    case '2':
                        if ((secondRun == null) || (secondRun.length() == 0))
                        {
                            secondRun = resultStatus;
                        }
                        resultStatus = "";
                        break;

                    default:
                        break;
                }
            }

            valueDescription = "RaceEntryResult creation";
            RaceEntryResult racerResult = RaceEntryResult.createResult(aRacer.getBibNumber(), raceClass,
                                                                       aRacer.getLastName(), aRacer.getFirstName(),
                                                                       nRaceRuns);

            valueDescription = "timing data";

            // A one-run race records only the total. A two-run race records both run values plus
            // the total. Any other run count is rejected and surfaces as a racer data error.
            switch (nRaceRuns)
            {
                case 1:
                    racerResult.setTimingData(total);
                    break;

                case 2:
                    racerResult.setTimingData(firstRun, secondRun, total);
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
            {
                throw constructRacerDataException("Error processing " + valueDescription + " value '" +
                                                  fieldValue + "'", entryValues, ex.getCause());
            }

            throw ex;
        }
        catch (RuntimeException ex)
        {
            throw constructRacerDataException("Error processing " + valueDescription + " value '" +
                                              fieldValue + "'", entryValues, ex);
        }
    }

    /**
     * Queries whether the competitor entry represents a competitor that should be processed.
     *
     * @param entryValues the competitor entry values.
     *
     * @return true if the competitor entry represents a competitor that must be processed.
     */
    protected boolean
    shouldProcessCompetitorEntry(final String[] entryValues)
    {
        // When non-starters are processed, every entry is kept regardless of status.
        if (processNonStarters)
        {
            return true;
        }

        return isStarter(entryValues);
    }

    /**
     * Returns a CSV-formatted line based on the entry values parsed from an original input line.
     *
     * @param entryValues the input line entry values.
     *
     * @return the reconstructed original input line.
     */
    @Override
    protected String
    toOriginalInputLine(final String[] entryValues)
    {
        // The semicolon delimiter matches the USSA input format, so the line reads like the source
        // line.
        return new CSVFormatter(";").format(entryValues);
    }

    /**
     * Validates the USSA race result specification information using timing data values obtained from the specified
     * timing data reader.
     *
     * @param dataReader the timing data reader.
     *
     * @throws RaceDataIOException if the race result descriptor is not valid or is incomplete
     */
    protected void
    validateRaceSpecification(USSASkiDataReader dataReader)
    throws RaceDataIOException
    {
        validateRaceSpecification(dataReader.getRaceType(), dataReader.getRaceDate(), dataReader.getRaceLocation());
    }
}
