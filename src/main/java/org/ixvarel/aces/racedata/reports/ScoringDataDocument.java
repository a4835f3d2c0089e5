/*
 * Base for XML scoring reports built with JDOM. getDocument builds the document lazily on its
 * first call, running the subclass's initDocument to create the root and DOCTYPE handling, then
 * buildDocumentContent to fill it. Shared helpers turn races, dates, racers, results and standings
 * into elements named by the constants here, and subclasses steer what is included through hooks
 * such as isQualified, shouldWriteRacerEntry and shouldWriteCategoryResults. Competitor elements
 * and result rows share one identifier built from the bib number, so result rows can refer back to
 * competitor entries. Two static flags decide whether a DOCTYPE and a schema namespace are
 * emitted.
 */
package org.ixvarel.aces.racedata.reports;

import com.valrono.javax.lang.ConstantValueWithDescription;

import org.jdom2.Comment;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.AllRacersCategory;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.StandingsCategory;
import org.ixvarel.aces.racedata.models.StandingsOrganizationType;
import org.ixvarel.aces.racedata.models.StandingsSummaryData;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.racedata.scoring.CategoryResultsList;
import org.ixvarel.aces.racedata.scoring.Standings;

/**
 * Base class for XML Document representations of scoring output, namely competitor results and standings.
 * 
 */
public abstract class ScoringDataDocument {

	/**
	 * Static and mutable, so changing either flag affects every document built afterwards, across
	 * all subclasses; they are read only when initDocument runs.
	 */
	public static boolean EMIT_DOCTYPE_DECL = false;
	public static boolean EMIT_SCHEMA_DECL = false;
	
	public static final String NAMESPACE_ATTR_PREFIX = "xmlns";
	
	public static final String XSI_NAMESPACE_PREFIX = "xsi";
	public static final String XSI_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";
	
	public static final Namespace XSI_NAMESPACE = Namespace.getNamespace(XSI_NAMESPACE_PREFIX, XSI_NAMESPACE_URI);
	
	public static final String NO_NAMESPACE_SCHEMA_ATTR = "noNamespaceSchemaLocation";
	
	public static final String EN_DATE = "date";
	public static final String AN_DATE_DAY = "day";
	public static final String AN_DATE_MONTH = "month";
	public static final String AN_DATE_YEAR = "year";
	
	public static final String EN_NAME = "name";
	public static final String AN_NAME = "name";
	public static final String EN_DESCRIPTION = "description";
	
	public static final String AN_ABBREVIATION = "abbrev";
	
	public static final String AN_CLASSES = "classes";
	
	public static final String AN_RACER_STATUS = "status";

	public static final String EN_POSITION = "position";
	public static final String AN_TIED = "tie";
	
	public static final String AN_SUMMARY_CATEGORY = "category";
	public static final String AN_NUM_STARTERS = "nStarters";
	public static final String AN_NUM_QUALIFIERS = "nQualifiers";
	public static final String AN_NUM_STARTS = "nStarts";
	public static final String AN_NUM_FINISHES = "nFinishes";
	
	public static final String EN_RACE = "race";
	public static final String EN_LOCATION = "location";
	public static final String EN_DISCIPLINE = "discipline";
	public static final String EN_RACE_ID = "raceID";
	public static final String EN_NRUNS = "nRuns";
	public static final String EN_COURSE_ARRANGEMENT = "courses";
	
	public static final String EN_SCORING_SECTION = "scoring";
	public static final String EN_COMPETITORS_SECTION = "competitors";
	
	public static final String EN_COMPETITOR = "competitor";
	public static final String AN_RACER_ID = "id";
	public static final String EN_GENDER = "gender";
	public static final String EN_CLASS = "class";
	public static final String EN_LAST_NAME = "lastName";
	public static final String EN_FIRST_NAME = "firstName";
	public static final String EN_BIB = "bib";
	public static final String EN_LICENSE = "license";
	public static final String EN_AFFILIATION = "affiliation";
	public static final String EN_YEAR_BORN = "yearBorn";
	
	public static final String EN_STANDINGS_SECTION = "standings";
	public static final String AN_SINGLE_CATEGORY = "singleCategory";
	public static final String EN_STANDINGS_SUMMARY = "standingsSummary";
	public static final String EN_SUMMARY_COMPETITORS = "competitorSummary";
	
	public static final String EN_GROUP_STANDINGS = "groupStandings";
	public static final String EN_COMPETITOR_RESULT = "racerResult";
	public static final String AN_RACER_ID_REF = "racerID";
	public static final String AN_RACER_AGE_CLASS = "ageClass";
	
	public static final String EN_AUX_INFO_SECTION = "auxInfo";
	public static final String EN_AUX_INFO_SOFTWARE_NAME = "softwareName";
	public static final String EN_AUX_INFO_SOFTWARE_VERSION = "softwareVersion";
	public static final String EN_AUX_INFO_SOFTWARE_DESCRIPTION = "softwareDescription";

	public static final String ATTR_VALUE_YES = "yes";
	public static final String ATTR_VALUE_NO = "no";

	/**
	 * Racer identifiers are this prefix followed by the bib number, e.g. bib 42 becomes rid42.
	 */
	public static final String RACER_ID_PREFIX = "rid";
	public static final String GENDER_MEN = "M";
	public static final String GENDER_WOMEN = "F";
	public static final String VALUE_TIED = ATTR_VALUE_YES;
	public static final String VALUE_SINGLE_CATEGORY_STANDINGS = ATTR_VALUE_YES;
	
	public static final String STATUS_DID_NOT_START = "DNS";
	public static final String STATUS_NOT_QUALIFIED = "DNQ";
	public static final String STATUS_QUALIFIED = "QLF";
	
	public static final Object ALL_RACERS_CATEGORY = AllRacersCategory.ALL_RACERS;
	public static final String VALUE_CATEGORY_ALL = "all";

	/**
	 * Static and mutable; the values in effect when a document is built are the ones written into
	 * its auxInfo section.
	 */
	public static String softwareName = "ACE Scoring";
	public static String softwareVersion = "5.0";
	public static String supportHref = "http://www.scoringvendor.example";
	
	/**
	 * Both stay null until initDocument runs; getDocument treats a null document as the sign that
	 * building is still needed.
	 */
	protected Document document;
	protected Element rootElement;
	
	/**
	 * Set by setReportPolicy before each standings-dependent section; this class only stores it.
	 */
	protected StandingsReportPolicy reportPolicy;

	protected ScoringDataDocument() {
	}
	
	/**
	 * Returns the new child, already attached, so callers can still add attributes to it.
	 */
	protected Element addTextElement(String elementName, String text, Element parent) {
		Element anElement = createTextElement(elementName, text);
		parent.addContent(anElement);
		
		return anElement; 
	}
	
	protected void appendOptionalCompetitorElements(Racer aRacer, Element competitorElement) {
		// A null racer, e.g. one the scoring data could not find for a result, adds nothing.
		if (aRacer == null) {
			return;
		}
		
		USSALicense license = aRacer.getUSSALicense();
		// The license element is written only when the license's string form passes validation.
		if (USSALicense.isValid(license.toString())) {
			competitorElement.addContent(createTextElement(EN_LICENSE, license.toString()));
		}
		
		RaceOrganization affiliation = aRacer.getAffiliation();
		// Unrecognized organizations are left out; a recognized one is written with its name
		// attribute, description text and abbrev attribute.
		if (affiliation != null && affiliation.isRecognizedOrganization()) {
			Element anElement = createConstantElement(EN_AFFILIATION, affiliation);
			anElement.setAttribute(AN_ABBREVIATION, affiliation.abbreviation);
			competitorElement.addContent(anElement);
		}
		
		// An unknown birth year is left out rather than written as a placeholder.
		if (aRacer.isBirthYearKnown()) {
			competitorElement.addContent(createTextElement(EN_YEAR_BORN, ""+aRacer.getBirthYear()));
		}
	}
	
	protected void buildDocument() {
		// Initialization must come first because content is added to the root element that
		// initDocument creates.
		initDocument();
		buildDocumentContent();
	}
	
	/**
	 * Empty hook; subclasses override it to add their sections in order.
	 */
	protected void buildDocumentContent() {
	}
	
	protected Element createAuxInfoSection() {
		Element aSection = new Element(EN_AUX_INFO_SECTION);
		
		addTextElement(EN_AUX_INFO_SOFTWARE_NAME, softwareName, aSection);
		addTextElement(EN_AUX_INFO_SOFTWARE_VERSION, softwareVersion, aSection);
		// The description joins name and version with a space and appends the support reference in
		// parentheses.
		addTextElement(EN_AUX_INFO_SOFTWARE_DESCRIPTION, softwareName + " " + softwareVersion + " ("+supportHref+")", aSection);
		
		return aSection;
	}
	
	/**
	 * Element order is fixed: id attribute, gender, class, last name, first name, bib, then
	 * optional license, affiliation and birth year. Racer details come from the scoring data; when
	 * no racer is found the optional elements are left out.
	 */
	protected Element createCompetitorElement(NamedRacerResult racerResult, RaceClass<?> aRaceClass) {
		Element anElement = new Element(EN_COMPETITOR);
		anElement.setAttribute(AN_RACER_ID, toRacerID(racerResult));
		anElement.addContent(createGenderElement(racerResult.getGender()));
		addTextElement(EN_CLASS, aRaceClass.name, anElement);
		addTextElement(EN_LAST_NAME, racerResult.getLastName(), anElement);
		addTextElement(EN_FIRST_NAME, racerResult.getFirstName(), anElement);
		addTextElement(EN_BIB, racerResult.getBib(), anElement);
		appendOptionalCompetitorElements(getScoringData().getRacer(racerResult), anElement);
		
		return anElement;
	}
	
	/**
	 * Same layout as the result-based variant, built straight from a racer whose details are
	 * already at hand.
	 */
	protected Element createCompetitorElement(Racer aRacer, RaceClass<?> aRaceClass) {
		Element anElement = new Element(EN_COMPETITOR);
		anElement.setAttribute(AN_RACER_ID, toRacerID(aRacer));
		anElement.addContent(createGenderElement(aRacer.getGender()));
		addTextElement(EN_CLASS, aRaceClass.name, anElement);
		addTextElement(EN_LAST_NAME, aRacer.getLastName(), anElement);
		addTextElement(EN_FIRST_NAME, aRacer.getFirstName(), anElement);
		addTextElement(EN_BIB, aRacer.getBib(), anElement);
		appendOptionalCompetitorElements(aRacer, anElement);
		
		return anElement;
	}
	
	protected Element createCompetitorPositionElement(NamedRacerResult racerResult) {
		Element anElement = createTextElement(EN_POSITION, ""+racerResult.getPosition());
		// Tied positions get tie="yes"; untied ones carry no tie attribute at all.
		if (racerResult.isTied()) {
			anElement.setAttribute(AN_TIED, VALUE_TIED);
		}
		
		return anElement;
	}
	
	protected Element createCompetitorResultElement(NamedRacerResult racerResult, Object category) {
		Element anElement = new Element(EN_COMPETITOR_RESULT);
		
		// Uses the same rule as the competitor id, so each row can be matched to its competitor
		// element; subclasses add position, points and other attributes.
		anElement.setAttribute(AN_RACER_ID_REF, toRacerID(racerResult));
		
		return anElement;
	}

	protected Element createConstantElement(String elementName, ConstantValueWithDescription<?> aConstant) {
		// The constant's name() becomes the name attribute and its description() the text.
		return createNamedTextElement(elementName, aConstant.name(), aConstant.description());
	}

	/**
	 * Create an text element whose content is a descriptive value, and whose
	 * name attribute gives a symbolic name for the value.
	 */
	protected Element createConstantElement(String elementName, String name, String description) {
		return createNamedTextElement(elementName, name, description);
	}

	protected Element createNamedTextElement(String elementName, String name, String text) {
		Element anElement = createTextElement(elementName, text);
		anElement.setAttribute(AN_NAME, name);
		
		return anElement;
	}
	
	protected Element createDateElement(RaceDate aDate) {
		// The text holds the rendered date, while the attributes give year, month index and day as
		// plain numbers.
		Element anElement = createTextElement(EN_DATE, aDate.toRenderingString());
		
		anElement.setAttribute(AN_DATE_YEAR, Integer.toString(aDate.getYear()));
		anElement.setAttribute(AN_DATE_MONTH, Integer.toString(aDate.getMonthIndex()));
		anElement.setAttribute(AN_DATE_DAY, Integer.toString(aDate.getDay()));
		
		return anElement;
	}
	
	protected Element createGenderElement(Gender gender) {
		return createTextElement(EN_GENDER, toGenderString(gender));
	}

	protected Element createRaceClassesConstantElement(Class<? extends RaceClass<?>> raceClassClass) {
		// The name attribute is the literal form of the race class family and the text is its
		// registered description.
		return createConstantElement(AN_CLASSES, RaceDataIOServices.raceClassToLiteral(raceClassClass),
			RaceClassRegistry.current().getDescription(raceClassClass));
	}
	
	/**
	 * Child order: race id, date, location (short name as attribute, full name as text),
	 * discipline basic type, number of runs, race classes, course arrangement.
	 */
	protected Element createRaceElement(RaceDescriptor aRace) {
		Element anElement = new Element(EN_RACE);
		
		addTextElement(EN_RACE_ID, aRace.getRaceId().toReferenceString(), anElement);
		anElement.addContent(createDateElement(aRace.getDate()));
		anElement.addContent(createConstantElement(EN_LOCATION, aRace.getLocation().name, aRace.getLocation().fullName));
		addTextElement(EN_DISCIPLINE, aRace.getType().basicType.name, anElement);
		addTextElement(EN_NRUNS, Integer.toString(aRace.getNumberOfRuns()), anElement);
		anElement.addContent(createRaceClassesConstantElement(aRace.getRaceClassClass()));
		anElement.addContent(createConstantElement(EN_COURSE_ARRANGEMENT, aRace.getCourseArrangement()));

		return anElement;
	}
	
	/**
	 * Create the element that describes the standings for a group of rated or age-classes.
	 */
	protected Element createStandingsSection(Standings standings) {
		// Writes the header and summary, then one groupStandings element per category in the order
		// of standings.categories(); categories whose result list fails shouldWriteCategoryResults
		// produce no element.
		StandingsOrganizationType orgType = standings.getOrganizationType();
		
		Element aSection = createStandingsSectionElement(standings);
		
		aSection.addContent(createStandingsSummaryElement(standings));
		
		for (StandingsCategory category : standings.categories()) {
			CategoryResultsList<?> categoryResultsList = standings.getCategoryResults(category); 
			if (shouldWriteCategoryResults(categoryResultsList)) {
				Element groupStandings = new Element(EN_GROUP_STANDINGS);
				
				groupStandings.setAttribute(AN_NAME, orgType.categoryName(category));
				addTextElement(EN_DESCRIPTION, orgType.categoryDescription(category), groupStandings);
	
				// Counts qualifiers among written rows only and keeps the last one seen in list
				// order.
				int nQualifiers = 0;
				NamedRacerResult lastQualifier = null;
				
				for (Object rr : categoryResultsList) {
					NamedRacerResult racerResult = (NamedRacerResult)rr;
					if (shouldWriteRacerEntry(racerResult)) {
						groupStandings.addContent(createCompetitorResultElement(racerResult, category));

						if (isQualified(racerResult)) {
							lastQualifier = racerResult;
							++nQualifiers;
						}
					}
				}
				
				// nQualifiers is written only when that last qualifier is tied; e.g. five
				// qualifiers with the fifth tied give nQualifiers="5", while an untied last
				// qualifier leaves the attribute out.
				if ((lastQualifier != null) && lastQualifier.isTied()) {
					groupStandings.setAttribute(AN_NUM_QUALIFIERS, ""+nQualifiers);
				}
				
				aSection.addContent(groupStandings);
			}
			
		}
		
		return aSection;
	}
	
	protected Element createStandingsSectionElement(Standings standings) {
		Element anElement = new Element(EN_STANDINGS_SECTION);
		
		anElement.setAttribute(AN_NAME, standings.organizationTypeName());
		// singleCategory="yes" marks an organization type that has exactly one category.
		if (standings.getOrganizationType().categories().size() == 1) {
			anElement.setAttribute(AN_SINGLE_CATEGORY, VALUE_SINGLE_CATEGORY_STANDINGS);
		}
		
		addTextElement(EN_DESCRIPTION, standings.organizationDescription(), anElement);
		
		return anElement;
	}
	
	protected Element createStandingsSummaryElement(Standings standings) {
		Element anElement = new Element(EN_STANDINGS_SUMMARY);
		
		// The two arrays are read in parallel by index, so qualifierStats must be at least as long
		// as competitorStats; each index yields one competitorSummary element.
		StandingsSummaryData[] competitorStats = standings.getCompetitorStatistics();
		StandingsSummaryData[] qualifierStats = standings.getQualifierStatistics();
		
		for (int i = 0; i < competitorStats.length; ++i) {
			Element statsElement = createSummaryCompetitorsElement(competitorStats[i], qualifierStats[i]);
			anElement.addContent(statsElement);
		}
		
		return anElement;
	}
	
	protected Element createSummaryCompetitorsElement(StandingsSummaryData competitorStats, StandingsSummaryData qualifierStats) {
		Element anElement = new Element(EN_SUMMARY_COMPETITORS);
		
		// The category must be the all-racers category or a Gender, otherwise toCategoryString
		// throws; nStarters comes from the competitor totals and nQualifiers from the qualifier
		// totals.
		anElement.setAttribute(AN_SUMMARY_CATEGORY, toCategoryString(competitorStats.getCategory()));
		anElement.setAttribute(AN_NUM_STARTERS, ""+competitorStats.getTotal());
		anElement.setAttribute(AN_NUM_QUALIFIERS, ""+qualifierStats.getTotal());
		
		return anElement;
	}
	
	protected Element createTextElement(String elementName, String text) {
		return new Element(elementName).setText(text);
	}
	
	protected Element getRootElement() {
		return rootElement;
	}

	public Document getDocument() {
		// Built only on the first call; later calls return the same Document, including any
		// changes callers made to it.
		if (document == null) {
			buildDocument();
		}
		
		return document;
	}

    protected abstract ScoringData<?> getScoringData();
	
	/**
	 * Template method for initializing the XML document.
	 */
	protected abstract void initDocument();

	protected void initDocument(String rootNodeName, DocType docType, String schemaURI) {
		// With the schema flag on, the schema URI becomes the root element's default namespace;
		// otherwise the root is in no namespace.
		String defaultNamespaceURI = (EMIT_SCHEMA_DECL) ? schemaURI : null;
		
		rootElement = new Element(rootNodeName, defaultNamespaceURI);
		document = new Document(rootElement, (EMIT_DOCTYPE_DECL) ? docType : null);
		// When the DOCTYPE is not emitted, its text is kept as a comment at index 0, ahead of the
		// root element.
		if (! EMIT_DOCTYPE_DECL) {
			document.getContent().add(0, new Comment(docType.toString()));
		}
		
		if (EMIT_SCHEMA_DECL) {
		}
	}
	
	protected void initDocument(String rootNodeName, String dtdURI, String schemaURI) {
		// The root node name doubles as the DocType's element name, with the DTD URI as its system
		// id.
		initDocument(rootNodeName, new DocType(rootNodeName, dtdURI), schemaURI);
	}
	
	protected boolean isAbilityClassCategory(Object category) {
		// True only for a RaceClass flagged as an ability group; any other category object, Gender
		// included, gives false.
		return (category instanceof RaceClass) && ((RaceClass<?>)category).isAbilityGroupClass();
	}

	protected boolean isAgeClassCategory(Object category) {
		return (category instanceof RaceClass) && ((RaceClass<?>)category).isAgeGroupClass();
	}
	
	protected abstract boolean isQualified(NamedRacerResult racerResult);
	
	protected void setReportPolicy(Standings standings) {
		// Looks up the policy registered for the standings' category class.
		setReportPolicy(StandingsReportPolicyRegistry.getReportPolicy(standings.categoryClass()));
	}

	protected void setReportPolicy(StandingsReportPolicy reportPolicy) {
		this.reportPolicy = reportPolicy;
	}
	
	protected boolean shouldWriteCategoryResults(CategoryResultsList<?> categoryResultsList) {
		// Null and empty lists are skipped, so no empty groupStandings element is written.
		return (categoryResultsList != null) && categoryResultsList.size() > 0;
	}
	
	protected boolean shouldWriteRacerEntry(NamedRacerResult racerResult) {
	    // Default writes every row; subclasses narrow it.
	    return true;
	}
	
	protected String toCategoryString(Object category) {
		// Compared by identity against the single all-racers instance; e.g. Gender.WOMEN maps to
		// F, and any other object throws IllegalArgumentException.
		if (category == ALL_RACERS_CATEGORY) { // singleton object
			return VALUE_CATEGORY_ALL;
		} else if (category instanceof Gender) {
			return toGenderString((Gender)category);
		} else {
			throw new IllegalArgumentException("UNKNOWN STATISTICS CATEGORY: "+category);
		}
	}
	
	protected String toGenderString(Gender gender) {
		// Only Gender.MEN maps to M; every other value maps to F.
		return (gender == Gender.MEN) ? GENDER_MEN : GENDER_WOMEN;
	}
	
	protected String toRacerID(NamedRacerResult racerResult) {
	    return RACER_ID_PREFIX+racerResult.getBibNumber();
	}
	

	protected String toRacerID(Racer aRacer) {
	    return RACER_ID_PREFIX+aRacer.getBibNumber();
	}
	
}
