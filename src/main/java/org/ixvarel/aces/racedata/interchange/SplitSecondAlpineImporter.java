/*
 * Imports Split Second alpine race data into the importer base class by way of
 * SplitSecondAlpineDataReader. The static factories each create an importer and run one kind of
 * load. A timing load first parses the text with the reader, wrapping runtime failures as
 * RaceDataIOException. It then resets the results, sets up and validates the load specifications,
 * and checks the race specification against the reader's header values. Finally it converts each
 * competitor entry map that shouldProcessCompetitorEntry accepts into a Racer and a result.
 * processNonStarters is the only state of its own, and it controls that filter.
 */
package org.ixvarel.aces.racedata.interchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceEntryResult;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;

/**
 * Split Second Timing XML data file loader
 * 
 */
public class SplitSecondAlpineImporter
		extends TimingSystemXMLDataImporter
{

	public static SplitSecondAlpineImporter importCompetitorData(
	                                       String timingData,
	                                       Map<String,String> bibNumberMappingTable,
			                               Class<? extends RaceClass<?>> ageClassClass,
			                               SeasonIdentifier season,
			                               boolean processNonStarters)
	                                       throws RaceDataIOException
	{
		SplitSecondAlpineImporter loader = new SplitSecondAlpineImporter();
		// The flag is set before loading because entry filtering during processing reads it.
		loader.processNonStarters = processNonStarters;
		loader.loadCompetitorData(timingData, bibNumberMappingTable, ageClassClass, season);
		return loader;
	}

	public static SplitSecondAlpineImporter importTimingData(
	                                       String timingData,
	                                       Map<String,String> bibNumberMappingTable,
	                                       Map<String,String> startGroupCodesMap,
		                                   RaceDescriptor raceSpecification,
			                               SeasonIdentifier season)
	                                       throws RaceDataIOException
	{
		SplitSecondAlpineImporter loader = new SplitSecondAlpineImporter();
		// The flag keeps its default of false here, so entry filtering goes through isStarter.
		loader.loadData(timingData, bibNumberMappingTable, startGroupCodesMap, raceSpecification, season);
		return loader;
	}

	public static boolean isSupportedFormat(String timingData)
	{
		// ENABLE_XML is a local constant. While it is false, the reader's format check is not run
		// and every text is reported as unsupported.
		boolean ENABLE_XML = false;
		if (ENABLE_XML)
			return SplitSecondAlpineDataReader.isSupportedFormat(timingData);
		else {
			return false;
		}
	}


	// ===========================================
	// Fields
	// ===========================================

	protected boolean processNonStarters = false;


	// ===========================================
	// Protected methods
	// ===========================================

	protected SplitSecondAlpineDataReader constructTimingDataReader()
	{
		// loadUnprocessedTimingData obtains its reader through this method, so a subclass can
		// supply a different reader.
		return new SplitSecondAlpineDataReader();
	}

	protected boolean isStarter(Map<String,Object> entryValues)
	{
		// FIX THIS: sort out datatypes
		boolean disabled = true;
		if (disabled)
			throw new UnsupportedOperationException("FIX THIS - sort out datatypes");

		String competitorStatus = "";
		boolean isStarter = !competitorStatus.startsWith("DNS");
		if (isStarter)
			return true;
		else
			return "DNS2".equals(competitorStatus);
	}


	// ===========================================
	// Public methods
	// ===========================================

	public void loadCompetitorData(
	                            String timingData,
	                            Map<String,String> bibNumberMappingTable,
		                        Class<? extends RaceClass<?>> ageClassClass,
		                        SeasonIdentifier season)
	                            throws RaceDataIOException
	{
		// The text is parsed into a reader first, and the loaded reader is then handed to the
		// competitor processing step.
		processCompetitorData(loadUnprocessedTimingData(timingData), bibNumberMappingTable, ageClassClass, season);
	}

	public void loadData(String timingData,
		                 Map<String,String> bibNumberMappingTable,
		                 Map<String,String> startGroupCodesMap,
		                 RaceDescriptor aRaceSpecification,
		                 SeasonIdentifier season)
		                 throws RaceDataIOException
	{
		// A null specification is rejected before any parsing takes place.
		if (aRaceSpecification == null)
			throw new IllegalArgumentException("Race specification not provided");
		processTimingData(loadUnprocessedTimingData(timingData), bibNumberMappingTable, startGroupCodesMap, aRaceSpecification, season);
	}

	protected SplitSecondAlpineDataReader loadUnprocessedTimingData(String data)
                                     throws RaceDataIOException
	{
		SplitSecondAlpineDataReader dataReader = constructTimingDataReader();
		try {
			// Runtime failures while loading are rethrown as RaceDataIOException, with the
			// original exception kept as the cause.
			dataReader.load(data);
		}
		catch (RuntimeException ex) {
			throw new RaceDataIOException(ex, "Error loading race data: " + ex.getMessage());
		}
		return dataReader;
	}

	protected void processCompetitorData(SplitSecondAlpineDataReader dataReader,
			                             Map<String,String> bibNumberMappingTable,
			                             Class<? extends RaceClass<?>> ageClassClass,
			                             SeasonIdentifier season)
		                                 throws RaceDataIOException
	{
		throw new UnsupportedOperationException("Loading racer entries from XML not yet implemented");
	}

	protected void processTimingData(SplitSecondAlpineDataReader dataReader,
		                             Map<String,String> bibNumberMappingTable,
		                             Map<String,String> startGroupCodesMap,
		                             RaceDescriptor aRaceSpecification,
		                             SeasonIdentifier season)
		                             throws RaceDataIOException
	{
		// discard any previously loaded results
		setResults(null, null);

		// Specifications are initialised before they are validated, and both steps run before the
		// reader's header values are checked against them.
		initLoadSpecifications(aRaceSpecification, season, bibNumberMappingTable, startGroupCodesMap);
		validateLoadSpecifications();
		validateRaceSpecification(dataReader);

		// Racers and results are added in pairs, so the same index in both lists refers to the
		// same competitor entry.
		List<Map<String,Object>> competitorEntries = dataReader.getCompetitorEntries();
		RacerList competitors = constructEmptyRacerList();
		List<RacerResult> resultsList = new ArrayList<RacerResult>(competitorEntries.size());

		for (Map<String,Object> entryValues : competitorEntries) {
			if (shouldProcessCompetitorEntry(entryValues)) {
				Racer aRacer = racerFromCompetitorEntry(entryValues);
				RaceEntryResult racerResult = racerResultFromCompetitorEntry(entryValues, aRacer);
				competitors.add(aRacer);
				resultsList.add(racerResult);
			}
		}
		// Results are stored only after every entry converts; an exception partway through leaves
		// the null results set at the start of this method.
		setResults(constructRaceResult(resultsList), competitors);
	}

	protected Racer racerFromCompetitorEntry(Map<String,Object> entryValues) throws RaceDataIOException
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	protected RaceEntryResult racerResultFromCompetitorEntry(Map<String,Object> entryValues, Racer aRacer) throws RaceDataIOException
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	protected boolean shouldProcessCompetitorEntry(Map<String, Object> entryValues)
	{
		// When processNonStarters is true, every entry is kept; otherwise isStarter decides.
		if (processNonStarters)
			return true;
		else
			return isStarter(entryValues);
	}

	protected void validateRaceSpecification(SplitSecondAlpineDataReader dataReader) throws RaceDataIOException
	{
		// Passes the reader's resolved race type, date and location to the inherited check.
		validateRaceSpecification(dataReader.getRaceType(), dataReader.getRaceDate(), dataReader.getRaceLocation());
	}
}
