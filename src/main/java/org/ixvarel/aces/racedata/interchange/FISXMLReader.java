/*
 * Reads an XML race result file with a Fisresults root into the header fields and per-competitor
 * value maps that RaceDataXMLReader holds. loadData first runs validateFormat, which checks the
 * root, the Raceheader, its Sector and gender attributes and the sector's data section, and stores
 * these in fields. It then resolves the race type from the discipline and the count of Course
 * elements, and resolves the date and place. Finally it walks the classified section and then the
 * unclassified one. Each entry becomes a map of competitor columns plus Status, FirstRun, optional
 * SecondRun and Total. Every data element name is built from the stored sector, so validation must
 * come before any other loading step.
 */
package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.io.FileType;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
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

public class FISXMLReader extends RaceDataXMLReader
{
	/**
	 * Each pair maps the column key stored in an entry map to the child element read under
	 * Competitor. For Gender, the element name is swapped at run time for genderIdentifier, which
	 * is whichever header attribute name was found.
	 */
	private static final String[][] COMPETITOR_INFO_FIELD_SPECS = new String[][]
		{
			{ "LastName",	"Lastname" },
			{ "FirstName",	"Firstname" },
			{ "USSANumber",	"NAT_code" },
			{ "Class",		"Class" },
			{ "Nation",		"Nation" },
			{ "YearBorn",	"Yearofbirth" },
			{ "Gender",		"Gender" }
		};
	
	/**
	 * headerSection and dataSection are set by validateFormat and cleared again for header-only
	 * loads. The resolve and load methods dereference them without null checks, so validation has
	 * to run first.
	 */
	protected Element headerSection;
	protected Element dataSection;
	/**
	 * For a sector value S, the code looks up S_race, S_classified, S_notclassified, S_ranked,
	 * S_notranked and S_result.
	 */
	protected String sector;
	protected String genderIdentifier;
	/**
	 * Holds the header gender when it is also a valid competitor gender, with "L" turned into "W".
	 * Otherwise it is null and every competitor must carry its own gender element.
	 */
	protected String defaultGender;
	protected String dataSectionName;
	
	
	public static boolean isSupportedFormat(String textData)
	{
		// isSupportedFormatX is an instance method, so a throwaway reader is built just for the
		// check.
		return (new FISXMLReader()).isSupportedFormatX(textData);
	}
	
	public FISXMLReader()
	{
		// With this false, loadData goes on to parse the race type, date, place and competitors
		// instead of stopping after validation.
		this.loadHeaderOnly = false;
	}
	
	@Override
	protected Object resolveColValue(String colName, String value)
	{
		// Only a competitor Gender of "L" is rewritten, to "F"; all other columns and values pass
		// through unchanged.
		if (colName.equals("Gender") && value.equals("L")) return "F";
		else return value;
	}
	
	protected Map<String,Object> competitorEntryValuesFromElement(Element compEntryElement, boolean isRanked) throws RaceDataIOException
	{
		Map<String,Object> compEntryValues = new HashMap<String,Object>();
		
		// collect bib first for error messages
		String value = compEntryElement.getChildTextTrim("Bib");
		// Bib is stored before anything else so that competitorDescription can name it in later
		// error messages.
		compEntryValues.put("Bib", value);
		
		// collect competitor data
		Element compElement = compEntryElement.getChild("Competitor");
		for (String[] spec : COMPETITOR_INFO_FIELD_SPECS)
		{
			String colName = spec[0];
			String elementName = spec[1];
			if (colName.equals("Gender")) elementName = genderIdentifier;
			collectCompElementValue(compElement, elementName, colName, compEntryValues);
		}
		
		// get either (1) total time, or (2) run count and no total time, and create run results
		
		String competitorDescription =
				String.format("%s, %s - bib %s", compEntryValues.get("LastName"), compEntryValues.get("FirstName"), compEntryValues.get("Bib"));
		String attributeName = "Status";
		String status = compEntryElement.getAttributeValue(attributeName);
		if (status == null || status.isEmpty())
			throwInvalidXmlException(String.format("missing required result %s attribute for competitor %s", attributeName, competitorDescription));
		// "QLF" marks a ranked result. Any other status must match an UnqualifiedResult constant,
		// or the entry is rejected.
		boolean isQualified = status.equals("QLF");
		UnqualifiedResult notRankedStatus = (isQualified ? null : UnqualifiedResult.getConstant(status));
		if (!isQualified && notRankedStatus == null)
			throwInvalidXmlException(String.format("invalid result %s attribute '%s' for competitor %s", attributeName, status, competitorDescription));
		
		// Holds the run in which an unqualified competitor stopped; it stays 0 for qualified ones.
		// Two-run races use it to decide which run gets the status.
		int notQualifiedRun = 0;
		if (!isQualified)
		{
			String elementName = "Run";
			value = compEntryElement.getChildTextTrim(elementName);
			if (value == null)
				throwInvalidXmlException(String.format("missing required <%s> for unranked competitor %s", elementName, competitorDescription));
			try { notQualifiedRun = Integer.parseInt(value); }
			catch (NumberFormatException ex)
			{
				throwInvalidXmlException(String.format("invalid %s '%s' for unranked competitor %s", elementName, value, competitorDescription));
			}
		}
		
		String resultElementName = sector + "_result";
		Element resultElement = compEntryElement.getChild(resultElementName);
		// A missing result element is replaced by an empty one. The getChild calls below then
		// return null and fall back to their defaults instead of failing.
		if (resultElement == null) resultElement = new Element(resultElementName);
		CompetitorResultValue<?> result = null, resultRun2 = null, resultRun1 = null;
		
		if (raceType.nRuns == 1)
		{
			resultRun1 = competitorRunTimeFromElement(resultElement.getChild("Timerun1"), competitorDescription, null);
			resultRun2 = null;
			
			if (isQualified)
			{	// ranked
				// In a one-run race, a missing or blank Totaltime takes the run 1 value.
				result = competitorRunTimeFromElement(resultElement.getChild("Totaltime"), competitorDescription, resultRun1);
			}
			else
			{	// unranked
				// An unranked one-run competitor with no run time gets the status constant as both
				// run 1 and total.
				if (resultRun1 == null) resultRun1 = notRankedStatus;
				result = resultRun1;
			}
		}
		else
			if (raceType.nRuns == 2)
			{
				resultRun1 = competitorRunTimeFromElement(resultElement.getChild("Timerun1"), competitorDescription, null);
				resultRun2 = competitorRunTimeFromElement(resultElement.getChild("Timerun2"), competitorDescription, null);
				
				if (isQualified)
				{	// ranked
					// The two-run total has no fallback, so it stays null when Totaltime is absent
					// or blank.
					result = competitorRunTimeFromElement(resultElement.getChild("Totaltime"), competitorDescription, null);
				}
				else
				{	// unranked
					// Example: Run is 2 and both times are absent. Run 2 takes the status
					// constant, and run 1 becomes DNS because notQualifiedRun is not 1.
					if (resultRun1 == null)
					{
						if (notQualifiedRun == 1) resultRun1 = notRankedStatus;
						else resultRun1 = UnqualifiedResult.DNS;
					}
					if (resultRun2 == null)
					{
						if (notQualifiedRun == 2) resultRun2 = notRankedStatus;
						else resultRun2 = UnqualifiedResult.DNS;
					}
					// The total for an unranked two-run competitor comes from combining both run
					// values with the raw status string.
					result = TimingSystemDataImporter.computeUnqualifiedResultStatus(resultRun1, resultRun2, status);
				}
			}
			else
			{
				throwInvalidXmlException("Race with " + raceType.nRuns + " not yet supported");
			}
		
		compEntryValues.put("Status", status);
		compEntryValues.put("FirstRun", resultRun1);
		// The SecondRun key is present only for two-run races, since resultRun2 stays null for one
		// run.
		if (resultRun2 != null) compEntryValues.put("SecondRun", resultRun2);
		compEntryValues.put("Total", result);
		
		// A gender read from the competitor element wins; the header default applies only when the
		// competitor has none.
		if (!compEntryValues.containsKey("Gender"))
			if (defaultGender != null) compEntryValues.put("Gender", defaultGender);
			else throwInvalidXmlException(String.format("required gender value missing for competitor %s", competitorDescription));
		
		return compEntryValues;
	}
	
	/**
	 * Returns valueIfAbsent when the element is missing or its trimmed text is empty. Otherwise a
	 * matching status constant is tried before parsing the text as a race time. Unparsable text
	 * raises RaceDataIOException naming the element and the value.
	 */
	protected CompetitorResultValue<?> competitorRunTimeFromElement(Element compTimeElement, String competitorDescription,
																	CompetitorResultValue<?> valueIfAbsent) throws RaceDataIOException
	{
		if (compTimeElement == null) return valueIfAbsent;
		String value = compTimeElement.getTextTrim();
		if (value.isEmpty()) return valueIfAbsent;
		
		CompetitorResultValue<?> resultValue = UnqualifiedResult.getConstant(value);
		if (resultValue == null)
			try { resultValue = RaceTime.fromString(value); }
			catch (IllegalArgumentException ex)
			{
				throw new RaceDataIOException(String.format(
						"Invalid competitor result entry: invalid <%s> result '%s' for %s",
						compTimeElement.getName(), value, competitorDescription));
			}
		
		return resultValue;
	}
	
	public List<Map<String,Object>> getCompetitorEntries() { return this.competitorEntries; }
	
	/**
	 * Classified entries come before unclassified ones in the returned list, and either section
	 * may be absent.
	 */
	protected List<Map<String,Object>> loadCompetitorEntries() throws RaceDataIOException
	{
		String classifiedCompetitorsSection = sector + "_classified";
		String unclassifiedCompetitorsSection = sector + "_notclassified";
		
		List<Map<String,Object>> competitors = new ArrayList<Map<String,Object>>();
		competitors.addAll(loadCompetitorEntries(dataSection.getChild(classifiedCompetitorsSection), true));
		competitors.addAll(loadCompetitorEntries(dataSection.getChild(unclassifiedCompetitorsSection), false));
		
		return competitors;
	}
	
	protected List<Map<String,Object>> loadCompetitorEntries(Element competitorsSection, boolean isClassified) throws RaceDataIOException
	{
		// A missing section, or one with no entry elements, yields an immutable empty list; the
		// caller only copies from it with addAll.
		if (competitorsSection == null) return Collections.emptyList();
		String entryElementName = (isClassified ? sector + "_ranked" : sector + "_notranked");
		List<Element> resultElements = competitorsSection.getChildren(entryElementName);
		
		int nEntries = resultElements.size();
		if (nEntries == 0) return Collections.emptyList();
		
		List<Map<String,Object>> competitorEntries = new ArrayList<Map<String,Object>>(nEntries);
		for (Element compElement : resultElements)
		{
			Map<String,Object> compEntryValues = this.competitorEntryValuesFromElement(compElement, isClassified);
			competitorEntries.add(compEntryValues);
		}
		
		return competitorEntries;
	}
	
	@Override
	protected void loadData() throws RaceDataIOException
	{
		// validateFormat sets sector, headerSection and dataSection, which every later step
		// depends on.
		this.validateFormat();
		
		if (loadHeaderOnly)
		{
			// A header-only load drops the parsed tree after validation, so the race type, date,
			// place and competitors are not resolved here.
			headerSection = null;
			dataSection = null;
			document = null;
			return;
		}
		
		// The race type must be resolved before the competitors, because entry parsing branches on
		// raceType.nRuns.
		this.raceType = resolveRaceType();
		this.raceDate = resolveRaceDate();
		this.raceLocation = resolveRaceLocation();
		
		this.competitorEntries = loadCompetitorEntries();
	}
	
	protected RaceDate resolveRaceDate() throws RaceDataIOException
	{
		String raceheaderElementName = "Raceheader";
		String elementName = "Racedate";
		Element dateElement = headerSection.getChild(elementName);
		if (dateElement == null)
			throwInvalidXmlException(String.format("missing required <%s> in <%s>", elementName, "Raceheader"));
		// getChildTextTrim returns null for a missing child, and Integer.parseInt(null) throws
		// NumberFormatException. A missing part is therefore reported through the same catch as a
		// non-numeric one.
		String day = dateElement.getChildTextTrim("Day");
		String monthIndex = dateElement.getChildTextTrim("Month");
		String year = dateElement.getChildTextTrim("Year");
		
		RaceDate raceDate = null;
		try { raceDate = new RaceDate(Integer.parseInt(year), Integer.parseInt(monthIndex), Integer.parseInt(day)); }
		catch (NumberFormatException ex)
		{
			throwInvalidXmlException(String.format("invalid race date yyyy-mm-dd='%s-%s-%s'",
					normalizeDateValue(year, 4, "?"),
					normalizeDateValue(monthIndex, 2, "?"),
					normalizeDateValue(day, 2, "?")));
		}
		// throwInvalidXmlException always throws, so raceDate is non-null whenever this line is
		// reached.
		return raceDate;
	}
	
	/**
	 * Left-pads value with fillChar up to nDigits; longer values are returned unchanged. A null or
	 * empty value gives nDigits "?" characters whatever fillChar is. Examples: ("7", 2, "?") gives
	 * "?7" and (null, 4, "?") gives "????".
	 */
	protected String normalizeDateValue(String value, int nDigits, String fillChar)
	{
		String normalizedValue = "";
				
		if (value == null || value.length() == 0)
			for (int i = 0; i < nDigits; ++i) normalizedValue += "?";
		else
		{
			normalizedValue = value;
			while (normalizedValue.length() < nDigits)
				normalizedValue = fillChar + normalizedValue;
		}
		
		return normalizedValue;
	}
	
	protected String resolveRaceLocation()
	{
		// Returns null when there is no Place element; describeRace prints a placeholder for that
		// case.
		String raceLocationName = headerSection.getChildTextTrim("Place");
		return raceLocationName;
	}
	
	protected RaceType resolveRaceType() throws RaceDataIOException
	{
		String raceheaderElementName = "Raceheader";
		String elementName = "Discipline";
		String discipline = headerSection.getChildTextTrim(elementName);
		if (discipline == null)
			throwInvalidXmlException(String.format("missing required <%s> element in <%s>", elementName, "Raceheader"));
		
		elementName = "Course";
		// The actual run count is the number of Course elements in the data section. Example: a
		// discipline whose standard is 1 run but which has 2 Course elements is swapped for
		// getRunCountVariant(2). If that variant is rejected, the IllegalArgumentException becomes
		// an invalid-XML error.
		int nRuns = dataSection.getChildren(elementName).size();
		if (nRuns == 0)
			throwInvalidXmlException(String.format("missing required <%s> elements with run data in <%s>", elementName, dataSectionName));
		
		RaceType raceType = RaceType.getConstant(discipline);
		if (raceType == null)
			throwInvalidXmlException(String.format("unknown discipline '%s' in <%s>", discipline, "Raceheader"));
		int nRunsStandard = raceType.nRuns;
		if (nRuns != nRunsStandard)
			try { raceType = raceType.getRunCountVariant(nRuns); }
			catch (IllegalArgumentException ex)
			{
				throwInvalidXmlException(String.format(" %s race with %s runs not supported (%s expected)",
							discipline, nRuns, nRunsStandard));
			}
		
		return raceType;		
	}
	
	/**
	 * Always throws. Callers rely on this to stop right after a failed check, for example before
	 * status.equals runs on a null status.
	 */
	protected void throwInvalidXmlException(String reason) throws RaceDataIOException
	{
		throw new RaceDataIOException("Invalid FIS XML file: " + reason);
	}
		
	protected void validateFormat() throws RaceDataIOException
	{
		String fisresultsDocumentRootName = "Fisresults";
		String raceheaderElementName = "Raceheader";
		
		Element rootElement = this.getRootElement();
		
		String elementName = fisresultsDocumentRootName;
		if (rootElement == null || !rootElement.getName().equals(elementName))
			throwInvalidXmlException(String.format("not a <%s> document", elementName));
		
		elementName = raceheaderElementName;
		headerSection = rootElement.getChild(elementName);
		if (headerSection == null)
			throwInvalidXmlException(String.format("missing required <%s> element of <%s>", elementName, fisresultsDocumentRootName));
		
		String attributeName = "Sector";
		String attributeValue = headerSection.getAttributeValue(attributeName);
		if (attributeValue == null)
			throwInvalidXmlException(String.format("missing required %s attribute for <%s>", attributeName, raceheaderElementName));
		// The sector must be in the supported set, because it prefixes every data element name
		// looked up later.
		if (!FISXMLConstants.SUPPORTED_SECTORS.contains(attributeValue))
			throwInvalidXmlException(String.format("invalid %s '%s' for <%s>", attributeName, attributeValue, raceheaderElementName));
		this.sector = attributeValue;
		
		attributeName = "Gender";
		attributeValue = headerSection.getAttributeValue(attributeName);
		// Falls back to a Sex attribute. The attribute name actually found is kept in
		// genderIdentifier, so competitor gender is read from a child element of the same name.
		if (attributeValue == null)
		{
			attributeName = "Sex";
			attributeValue = headerSection.getAttributeValue(attributeName);
		}
		if (attributeValue == null)
			throwInvalidXmlException(String.format("missing required %s attribute for <%s>", "Gender", raceheaderElementName));
		if (!FISXMLConstants.SUPPORTED_HEADER_GENDERS.contains(attributeValue))
			throwInvalidXmlException(String.format("invalid %s '%s' for <%s>", attributeName, attributeValue, raceheaderElementName));
		this.genderIdentifier = attributeName; //Gender or Sex
		
		// Header genders outside the competitor set leave defaultGender null, so each competitor
		// must then supply its own gender.
		if (FISXMLConstants.SUPPORTED_COMP_GENDERS.contains(attributeValue))
		{
			if (attributeValue.equals("L")) attributeValue = "W";
			defaultGender = attributeValue;
		}
		else this.defaultGender = null;
		
		elementName = sector + "_race";
		dataSection = rootElement.getChild(elementName);
		if (dataSection == null)
			throwInvalidXmlException(
				String.format("missing required <%s> element of <%s>", elementName, fisresultsDocumentRootName));
		dataSectionName = elementName;
	}
	
	/**
	 * Any exception is caught and printed, so one bad file does not stop the loop in main. Header
	 * values that were not set print placeholders.
	 */
	public static void describeRace(File aFile, PrintStream out)
	{
		out.println("\nFIS XML file: " + aFile.getName());
		try
		{
			FISXMLReader dataReader = new FISXMLReader();
			dataReader.loadFile(aFile);
			
			RaceType raceType = dataReader.raceType;
			RaceDate raceDate = dataReader.raceDate;
			String location = dataReader.raceLocation;
			out.println("...header: " +
					((raceType != null) ? raceType.name : "<undefined discipline>") + " on " +
					((raceDate != null) ? raceDate.toStandardString() : "<no date>") + " at " +
					((location != null) ? location : "<no location>"));
			out.println("...competitors: " + dataReader.competitorEntries.size());
		}
		catch (Exception ex) { out.println("***ERROR: " + ex.toString() + "\n"); }
	}
	
	public static void main(String[] args)
	{
		File sstDir = SplitSecondConstants.SST_ALPINE_DATA_DIR;
		File dataDir = new File(sstDir, "aaaTestSkiXML");
		File files[] = dataDir.listFiles();
		// Sorting makes the output follow file name order.
		Arrays.sort(files);
		
		System.out.println("\n###TEST FIS XML READER###");
		
		for (int i = 0; i < files.length; ++i)
		{
			File aFile = files[i];
			String fileName = aFile.getName();
			// Only regular XML files are described, skipping names that start with "aaatest" in
			// any letter case.
			if (aFile.isFile() && FileType.XML.sameExtension(aFile) && !fileName.toLowerCase().startsWith("aaatest"))
				describeRace(aFile, System.out);
		}

		System.out.println("...done");
	}	
}
