/*
 * Reads one Split Second alpine race XML document and exposes its header values and competitors to
 * the inherited reader fields. validateFormat runs first: it checks the root element, finds the
 * data section named by the CurrentSex text, and stores that section and its Header child in
 * headerSection and dataSection. loadData then resolves the race type, date and location from the
 * header, and finally turns each Comp element into a map of column values. That order matters
 * because competitor parsing reads raceType.nRuns to decide whether one run or two runs are read.
 */
package org.ixvarel.aces.racedata.interchange;

import static org.ixvarel.aces.racedata.interchange.SplitSecondConstants.*;

import com.valrono.javax.io.FileType;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataXMLReader;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceTime;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.UnqualifiedResult;

/**
 * SST-USSA-FIS race data
 * 
 */

public class SplitSecondAlpineDataReader
		extends RaceDataXMLReader
{
	// ===========================================
	// Static fields
	// ===========================================

	public static final Map<String,RaceType> SST_RACE_TYPES_MAP;

	static {
		// Keys are the Split Second discipline code strings ("1" to "4") from
		// SplitSecondConstants. resolveRaceType looks up the header RaceType text here and rejects
		// any code that is absent.
		SST_RACE_TYPES_MAP = new HashMap<String,RaceType>() {{
			put(RACE_TYPE_DH, RaceType.DH);
			put(RACE_TYPE_SL, RaceType.SL);
			put(RACE_TYPE_GS, RaceType.GS);
			put(RACE_TYPE_SG, RaceType.SG);
		}};
	}

	// baseline date from which SST race dates are counted in days
	public static final String SST_BASE_DATE = "01-Jan-1900";


	// ===========================================
	// Static methods
	// ===========================================

	public static boolean isSupportedFormat(String textData) {
		// A reader is built only to call the instance check isSupportedFormatX; no data is loaded
		// into it.
		SplitSecondAlpineDataReader dataReader = new SplitSecondAlpineDataReader();
		return dataReader.isSupportedFormatX(textData);
	}


	// ===========================================
	// Fields
	// ===========================================

	protected Element headerSection;
	/**
	 * Both fields are set by validateFormat, and loadData sets them back to null in header-only
	 * mode. dataSection is the root child named by CurrentSex, e.g. "Men", and headerSection is
	 * that section's Header child.
	 */
	protected Element dataSection;


	// ===========================================
	// Instance methods
	// ===========================================

	protected Map<String, Object> competitorEntryFromElement(Element compElement, String defaultGender) throws RaceDataIOException
	{
		/*
		<Comp>
			<Bib></Bib>
			<Name></Name>
			<StartNumber></StartNumber> -> we ignore this & use Bib (for now)
			<USSANumber></USSANumber>
			<Team></Team>
			<CompClass></CompClass>
			<YearOfBirth></YearOfBirth>
			<Time1>
				<MicroStart></MicroStart>
				<MicroFinish></MicroFinish>
				<Status></Status>
				<SystemStart></SystemStart>
			</Time1>
			<Time2>
				<MicroStart></MicroStart>
				<MicroFinish></MicroFinish>
				<Status></Status>
			</Time2>
			<MastersSex></MastersSex>
		</Comp>
		*/
		String[][] COMP_INFO_SPECS = {
			{COMP_NAME, COMP_NAME},
			{COMP_BIB, COMP_BIB},
			{COMP_LICENSE, COMP_LICENSE},
			{"Class", COMP_CLASS},
			{COMP_TEAM, COMP_TEAM},
			{"YearBorn", COMP_YOB},
			{"Gender", COMP_GENDER}
		};
		
		// Only the first column is used here, as the map keys that hold each run's result in
		// two-run races; the Time1 and Time2 elements are read through the constants directly.
		String[][] COMP_TIMES_SPECS = {
			{"FirstRun", COMP_TIME1},
			{"SecondRun", COMP_TIME2}
		};
		
		// Ends up as the single run's result, or the combination of both runs, and is stored under
		// "Total".
		CompetitorResultValue<?> result;

		Map<String,Object> compValues = new HashMap<String,Object>();
		// Each spec row is {map key, XML element name}, so for example the MastersSex element is
		// collected under the key "Gender" and CompClass under "Class".
		for (int i=0; i<COMP_INFO_SPECS.length; i++) {
			String elementName = COMP_INFO_SPECS[i][1];
			String colName = COMP_INFO_SPECS[i][0];
			collectCompElementValue(compElement, elementName, colName, compValues);
		}
		// raceType must already be resolved. Single-run races store only "Total"; two-run races
		// also store "FirstRun" and "SecondRun" and derive "Total" from the pair.
		if (raceType.nRuns == 1) {
			Element compTimeElt  = compElement.getChild(COMP_TIME1);
			result = competitorRunTimeFromElement(compTimeElt);
		} else {
			Element compTime1Elt  = compElement.getChild(COMP_TIME1);
			CompetitorResultValue<?> resultRun1 = competitorRunTimeFromElement(compTime1Elt);
			Element compTime2Elt  = compElement.getChild(COMP_TIME2);
			CompetitorResultValue<?> resultRun2 = competitorRunTimeFromElement(compTime2Elt);
			compValues.put(COMP_TIMES_SPECS[0][0], resultRun1);
			compValues.put(COMP_TIMES_SPECS[1][0], resultRun2);
			result = competitorResultFromRuns(resultRun1, resultRun2);
		}
		compValues.put("Total", result);

		// The entry takes the section default only when no "Gender" key was collected from
		// MastersSex.
		if (!compValues.containsKey("Gender")) {
			// no gender for this competitor; use the gender of the data section
			compValues.put("Gender", defaultGender);
		}
		return compValues;
	}

	protected CompetitorResultValue<?> competitorResultFromRuns(CompetitorResultValue<?> resultRun1,
			CompetitorResultValue<?> resultRun2)
	{
		throw new UnsupportedOperationException("Not yet implemented");
	}

	protected CompetitorResultValue<?> competitorRunTimeFromElement(Element compTimeElement) throws RaceDataIOException
	{
		// A missing Time1 or Time2 element means the competitor has no entry for that run, and DNS
		// is returned.
		if (compTimeElement == null) {
			// competitor was entered but did not show up for the scheduled run
			return UnqualifiedResult.DNS;
		}

		// Status text "2" maps to DNF and "4" maps to DSQ. "1" means the run has a time, and any
		// other value raises an error that names the competitor.
		String statusCode = compTimeElement.getChildTextTrim(COMP_TIME_STATUS);
		if (statusCode.equals(COMP_STATUS_DNF))
			return UnqualifiedResult.DNF;
		if (statusCode.equals(COMP_STATUS_DSQ))
			return UnqualifiedResult.DSQ;
		if (!statusCode.equals(COMP_STATUS_HAS_TIME))
		{
			// The parent of a TimeN element is its Comp element, which is where the competitor's
			// Name is read for the message.
			String competitorName = compTimeElement.getParentElement().getChildTextTrim(COMP_NAME);
			throw new RaceDataIOException("Invalid SST competitor entry: unknown status=" + statusCode +
				" in " + compTimeElement.getName() + " for " + competitorName);
		}

		// actual run times are not read from this file format, so a zero time is returned

		return RaceTime.ZERO;
	}

	protected List<Map<String, Object>> getCompetitorEntries() throws RaceDataIOException
	{
		// This overload reads the section chosen by validateFormat, so it is only meaningful after
		// that method has run.
		return getCompetitorEntries(dataSection);
	}

	protected List<Map<String, Object>> getCompetitorEntries(Element raceDataSection) throws RaceDataIOException
	{
		List<?> compElements = raceDataSection.getChildren(COMPETITOR_ENTRY);
		int nEntries = compElements.size();
		// A section with no Comp children returns an immutable empty list rather than a new
		// ArrayList.
		if (nEntries == 0)
			return Collections.emptyList();
		List<Map<String, Object>> compEntries = new ArrayList<Map<String, Object>>(nEntries);

		// The default is "M" only when the section element is named "Men"; any other name,
		// including "Women", gives "F".
		String defaultGender = raceDataSection.getName().equals(RACE_DATA_MEN) ? "M" : "F";
		for (Object elt : compElements)
		{
			Element compElement = (Element)elt;
			Map<String,Object> compEntry = competitorEntryFromElement(compElement, defaultGender);
			compEntries.add(compEntry);
		}
		return compEntries;
	}

	@Override
	protected void loadData() throws RaceDataIOException
	{
		// validateFormat both checks the structure and sets the section fields that the resolve
		// methods below read. It throws before anything else is assigned.
		validateFormat();
		if (loadHeaderOnly) {
			headerSection = null;
			dataSection = null;
			document = null;
			return;
		}

		// The race type is resolved before the competitor entries because
		// competitorEntryFromElement branches on raceType.nRuns.
		this.raceType = resolveRaceType();
		this.raceDate = resolveRaceDate();
		this.raceLocation = resolveRaceLocation();
		this.competitorEntries = getCompetitorEntries();
	}

	protected RaceDate resolveRaceDate() throws RaceDataIOException
	{
		// getChildTextTrim gives null when the RaceDate element is absent, which is reported as a
		// missing element.
		String encodedRaceDate = headerSection.getChildTextTrim(HEADER_RACE_DATE);
		if (encodedRaceDate == null)
			throw new RaceDataIOException("Invalid SST race data file format: missing <" + HEADER_RACE_DATE + ">");

		int nDays;
		try {
			nDays = Integer.parseInt(encodedRaceDate);
		}
		catch (NumberFormatException ex) {
			throw new RaceDataIOException("Invalid SST race data file format: invalid <" + HEADER_RACE_DATE + "> '" + encodedRaceDate + "'");
		}

		// adjust the SST day count to an offset from the base date
		nDays -= 2;

		// After the subtraction, the day offset is added to the calendar of a RaceDate built from
		// the base date. For example, RaceDate text "45" becomes nDays 43, and 01-Jan-1900 plus 43
		// days gives 13-Feb-1900.
		RaceDate raceDate = new RaceDate(SST_BASE_DATE);
		raceDate.getCalendarDate().add(Calendar.DATE, nDays);
		return raceDate;
	}

	protected String resolveRaceLocation()
	{
		return headerSection.getChildTextTrim(HEADER_AREA_NAME);
	}

	protected RaceType resolveRaceType() throws RaceDataIOException
	{
		String raceTypeCode = headerSection.getChildTextTrim(HEADER_RACE_TYPE);
		String numRuns = headerSection.getChildTextTrim(HEADER_NUM_RUNS);
		// Both RaceType and NumRuns are required, and a missing value in either one produces the
		// same error.
		if ((raceTypeCode == null) || (numRuns == null))
			throw new RaceDataIOException("Invalid SST race data file format: no race type in header");
		
		RaceType raceType = SST_RACE_TYPES_MAP.get(raceTypeCode);
		if (raceType == null)
			throw new RaceDataIOException("Invalid SST race data file format: unknown displine code '" + raceTypeCode + "'");

		int nRunsActual;
		try {
			nRunsActual = Integer.parseInt(numRuns);
		}
		catch (NumberFormatException ex) {
			throw new RaceDataIOException("Invalid SST race data file format: invalid <" + HEADER_NUM_RUNS + "> '" + numRuns + "'");
		}

		int nRunsStandard = raceType.nRuns;
		// When the header's run count differs from the discipline's standard count,
		// getRunCountVariant picks the matching variant. An IllegalArgumentException from it is
		// reported with both the actual and the expected counts.
		if (nRunsActual != nRunsStandard) {
			try {
				raceType = raceType.getRunCountVariant(nRunsActual);
			}
			catch (IllegalArgumentException ex) {
				throw new RaceDataIOException("Invalid SST race data file format: header section contains " + HEADER_NUM_RUNS +
					"=" + nRunsActual + " (" + nRunsStandard + " expected)");
			}
		}

		return raceType;
	}

	protected void validateFormat() throws RaceDataIOException
	{
		Element rootElement = getRootElement();
		String elementName = ELEMENT_ALPINE_RACE;
		// The root must be the SST_USSA_FIS_Race element. Its CurrentSex text then names a sibling
		// element (e.g. "Men"), which must exist and must contain a Header child.
		if ((rootElement == null) || (!rootElement.getName().equals(elementName)))
			throw new RaceDataIOException("Invalid Split Second race data file: not a <" + elementName + "> document");

		elementName = CURRENT_GENDER;
		String dataSectionName = rootElement.getChildTextTrim(elementName);
		if (dataSectionName == null)
			throw new RaceDataIOException("Invalid SST race data file: no <" + elementName + "> element");

		dataSection = rootElement.getChild(dataSectionName);
		if (dataSection == null)
			throw new RaceDataIOException("Invalid SST race data file format: no <" + dataSectionName + "> element");

		headerSection = dataSection.getChild(SECTION_HEADER);
		if (headerSection == null)
			throw new RaceDataIOException("Invalid SST race data file: no <" + SECTION_HEADER + "> element");
	}

	// ===========================================
	// Actions
	// ===========================================

	public static void describeRace(File aFile, PrintStream out)
	{
		// Prints one header line and the competitor count for a file, using placeholders for a
		// null type, date or location. Any exception is printed instead of being thrown, so a
		// caller looping over files carries on.
		out.println("SST file: " + aFile.getName());
		try {
			SplitSecondAlpineDataReader dataReader = new SplitSecondAlpineDataReader();
			dataReader.loadFile(aFile);

			RaceType raceType = dataReader.raceType;
			RaceDate raceDate = dataReader.raceDate;
			String location = dataReader.raceLocation;
			out.println("...header: " + (raceType != null ? raceType.name : "<undefined discipline>") + " on " +
			        (raceDate != null ? raceDate.toStandardString() : "<no date>") + " at " + 
			        (location != null ? location : "<no location>"));
			out.println("...competitors: " + dataReader.competitorEntries.size());
		}
		catch (Exception ex) {
			out.println("\n***ERROR: " + ex.toString());
		}
	}

	public static void main(String[] args)
	{
		// individual files
		File sstDir = SST_ALPINE_DATA_DIR;
		// Scans the aaaTestSkiXML subfolder of the data directory and sorts the files by name.
		// Only regular files with an XML extension whose names start with "aaatest", in any case,
		// are described.
		File dataDir = new File(sstDir, "aaaTestSkiXML");
		File[] files = dataDir.listFiles();
		Arrays.sort(files);
		System.out.println("\n###TEST SST XML READER###");
		for (int i=0; i < files.length; i++)
		{
			File aFile = files[i];
			String fileName = aFile.getName();
			if (aFile.isFile() && FileType.XML.sameExtension(aFile) &&
				fileName.toLowerCase().startsWith("aaatest"))
			{
				describeRace(aFile, System.out);
			}
		}
		System.out.println("...done");
	}

}
