package org.ixvarel.aces.racedata.interchange;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.toolbox.text.csv.CSVFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.io.CSVSpecDataReader;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.CompetitorResultValue;
import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassHelper;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RaceType;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.UnqualifiedResult;
import org.ixvarel.aces.racedata.scoring.RaceStandings;

/**
 * Abstract superclass for timing system data importers.
 * <p>
 * Instances of subclasses 
 * will load data from various timing systems' proprietary formats
 * and create/populate objects in the {@link org.ixvarel.aces.racedata.models} 
 * representing race or season results.
 *
 */
public abstract class TimingSystemDataImporter
{
    //********************************************************************************************
    //  Field Constants
    //********************************************************************************************
    protected static final Map<String,String> EMPTY_BIBS_MAP
            = Collections.unmodifiableMap( new HashMap<>() );
    
    //********************************************************************************************
    //  Static Methods
    //********************************************************************************************
    public static UnqualifiedResult computeUnqualifiedResultStatus( 
                                            CompetitorResultValue<?> firstRun,
                                            CompetitorResultValue<?> secondRun,
                                            String resultStatus ) 
    {
        // Refines a reported DNS for a two-run entry when exactly one run was started. In that
        // case the result is DNF if the started run finished; otherwise it is that run's own
        // value, taken as an UnqualifiedResult. Any other reported status is returned as mapped,
        // and so is DNS when both runs or neither run started.
        UnqualifiedResult   result = UnqualifiedResult.getConstant( resultStatus );
        
        if ( result == UnqualifiedResult.DNS)
        {
            if ( firstRun.isStarter() && ! secondRun.isStarter() )
            {
                // A run that finished does not stand as a non-start, so under an overall DNS it
                // reports DNF.
                return firstRun.isFinisher() ? UnqualifiedResult.DNF : (UnqualifiedResult) firstRun;
            }
            else if ( ! firstRun.isStarter() && secondRun.isStarter() )
            {
                return secondRun.isFinisher() ? UnqualifiedResult.DNF : (UnqualifiedResult) secondRun;
            }
        } 
        return result;
    }
    
    /**
     * Column 0 of each row is a bib as it appears in timing data, and column 1 is the bib
     * resolveBibNumber uses in its place. A null or missing file is not an error and returns null;
     * setBibNumberMappingTable turns that null into the empty map.
     */
    public static Map<String,String> loadBibNumberMappingTable( File aFile )
            throws RaceDataIOException 
    {
        Map<String,String>  mappingTable;
        List<String[]>      specs;
        
        if ( aFile != null && aFile.exists() ) {

            try {
                specs = CSVSpecDataReader.loadValues( aFile );
                mappingTable = new HashMap<>( specs.size() );
                // Both columns are trimmed. For a duplicate key, the last row wins. A row with
                // fewer than two values fails with an index exception, which is reported below as
                // a RaceDataIOException naming the file.
                for ( String[] spec : specs )
                    mappingTable.put( spec[0].trim(), spec[1].trim() );
                return mappingTable;
            }
            catch ( IOException | RuntimeException ex ) {
                // RuntimeException is caught as well, so a malformed row surfaces as a load error
                // with the file path.
                throw new RaceDataIOException( ex,
                        "Error loading bib number import mapping specifications file '"
                            + aFile.getAbsolutePath() + "': " + ex.getMessage() );
            }
        }
        else
            return null;
    } 
    
    /**
     * The columns are reversed relative to the bib table: column 1, trimmed, is the start group
     * code key, and column 0, untrimmed, is the class name. Unlike the bib table, a missing file
     * here is an error; only a null file returns null.
     */
    public static Map<String,String> loadStartGroupCodeMap( File aFile )
            throws RaceDataIOException 
    {
        Map<String,String>  mappingTable;
        List<String[]>      specs;
        
        if ( aFile == null )
            return null;

        try {
            specs = CSVSpecDataReader.loadValues( aFile );
            mappingTable = new HashMap<>( specs.size() );
            // The class name is not trimmed, so any spaces around column 0 reach the class name
            // lookup unchanged.
            for ( String[] spec : specs )
                mappingTable.put( spec[1].trim(), spec[0] );
            return mappingTable;
        }
        catch ( FileNotFoundException ex ) {
            // This catch must stay ahead of the IOException one, or the subclass catch would not
            // compile. Its exception carries only the message, not the cause.
            throw new RaceDataIOException( "Start group mapping specifications file not found: '"
                                                + aFile.getAbsolutePath() + "'" );
        }
        catch ( IOException | RuntimeException ex ) {
            throw new RaceDataIOException( ex,
                    "Error loading start group mapping specifications file '" 
                        + aFile.getAbsolutePath() + "': " + ex.getMessage() );
        }
    } 
    
    //********************************************************************************************
    //  Instance Fields
    //********************************************************************************************
    protected RaceDescriptor                    raceSpecification;
    protected SeasonIdentifier                  season;
    /**
     * Never null once setBibNumberMappingTable has run.
     */
    protected Map<String,String>                bibNumberMappingTable;
    protected RaceClassHelper                   raceClassHelper;
    /**
     * -1 when the load has no race specification; otherwise the run count of the specified race
     * type.
     */
    protected int                               nRaceRuns;
    protected Class<? extends RaceClass<?>>     raceClassClass;
    /**
     * Null unless the class type is division, international or national.
     */
    protected Class<? extends RaceClass<?>>     nationalClassClass;
    protected EvaluableAction                   getRaceClassAction;
    protected EvaluableAction                   convertNationalClassAction;
    protected Map<String,String>                startGroupCodesMap;
    protected RacerList                         competitorList;
    protected RaceResult                        raceResult;
    
    //********************************************************************************************
    //  Constructors
    //********************************************************************************************
    protected TimingSystemDataImporter()
    {
    }
    
    //********************************************************************************************
    //  Methods
    //********************************************************************************************
    /**
     * Constructs a RaceDataIOException instance for an invalid racer entry 
     * to be thrown during data loading. 
     * 
     * @param problem           short description of the error
     * @param entryValues       CSV string values being parsed when error occurred
     * 
     * @return  synthesized RaceDataIOException
     */
    protected RaceDataIOException constructRacerDataException(  String problem, 
                                                                String[] entryValues ) 
    {
        // The reformatted line goes both into the exception's first argument and into its message.
        String  csvString = toOriginalInputLine( entryValues );
        
        return new RaceDataIOException( csvString, problem + ": " + csvString );
    }
    
    /**
     * Constructs a RaceDataIOException instance for an invalid racer entry 
     * to be thrown during data loading. This version includes the message
     * of a lower level exception.
     * 
     * @param problem           short description of the error
     * @param entryValues       CSV string values being parsed when error occurred
     * @param ex                underlying exception that detected the error
     * 
     * @return  corresponding RaceDataIOException
     */        
    protected RaceDataIOException constructRacerDataException(  String problem, 
                                                                String[] entryValues, 
                                                                Throwable ex ) 
    {
        String  csvString = toOriginalInputLine( entryValues );
        
        // Only the cause's message is kept; the Throwable itself is not passed to the new
        // exception.
        return new RaceDataIOException( csvString, problem + " (" + csvString + "): " + ex.getMessage() );
    }
    
    /**
     * Returns a basic RacerList based on the settings in this importer.
     * <p>
     * This method can be overridden by specific importer implementations 
     * to change the RacerList construction parameters to fit the specific 
     * importer needs.
     * 
     * @return  empty racer list for this importer's season and race class type
     */
    protected RacerList constructEmptyRacerList()
    {
        // The organization is left UNKNOWN; subclasses that know it override this method.
        return new RacerList( this.season, RaceOrganization.UNKNOWN, this.raceClassClass );
    }
    
    /**
     * Creates a RaceResult containing given racer results using the race description
     * in this loader. 
     * <p>
     * Ranking of all competitors is performed.
     * 
     * @param racerResults      results of the individual racers
     * 
     * @return race result with canonical standings
     */
    protected RaceResult constructRaceResult( List<RacerResult> racerResults )
    {
        RaceResult  aRaceResult = new RaceResult( this.raceSpecification, racerResults );
        
        // Every competitor is ranked each time this runs. Callers get the result returned by
        // RaceStandings.
        return RaceStandings.computeCanonicalStandings( aRaceResult );
    }
    /**
     * Returns the full race class name corresponding to the given Start Group Code
     * for this importer's start groups map. 
     * <p>
     * Returns null if the group code is unknown, or the start group codes map
     * is not initialized for this importer.
     * <p>
     * Note: importer instances should initialize the start group codes map
     * in initLoadSpecifications() or setStartGroupCodesMap().
     * 
     * @param startGroupCode    start group code to be looked up
     * 
     * @return class name mapped to the start group code, or {@code null}
     */
    protected String getClassNameOfStartGroup( String startGroupCode )
    {
        // An unmapped code and a null map both yield null.
        return startGroupCodesMap != null ? startGroupCodesMap.get( startGroupCode ) : null;
    }
    
    /**
     * Returns the competitor list for this import
     * 
     * @return import competitor list
     */
    public RacerList getCompetitorList()
    {
        return this.competitorList;
    }
    
    /**
     * Returns the race result for this import
     * 
     * @return import race result
     */
    public RaceResult getRaceResult()
    {
        return this.raceResult;
    }
    
    /**
     * Returns the specifications for the race in the last race result imported.
     * <p>
     * Returns null if no import has been performed since this
     * TimingSystemDataImporter object was constructed or the last call to 
     * {@link #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map)}.
     * 
     * @return  the last imported race's specification, or {@code null} if the 
     *          last race imported did not include a recognizable race specification.
     * 
     * @see #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map)
     * @see #initLoadSpecifications(org.ixvarel.aces.racedata.models.RaceDescriptor, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map)
     */
    public RaceDescriptor getRaceSpecification()
    {
        return this.raceSpecification;
    }
    
    /**
     * Initializes race data load parameters in this importer based on the 
     * calling parameters.
     * <p>
     * This method should be called before each load operation to 
     * initialize or reset field values before load processing; after 
     * a call to this method the next load operation will not support 
     * a race specification in the import data.
     * 
     * @param ageClassClass         non-null concrete subclass of {@link RaceClass}
     *                              to be used to resolve age classes to be loaded.
     * @param season                non-null season identifier for the races to be loaded
     * @param bibNumberMappingTable mapping table of baseline bib numbers to numbers to 
     *                              be applied to throughout a multi-day season; 
     *                              may be null
     * @param startGroupCodesMap    map of start group codes to class names to be used 
     *                              to override bib number class for each competitor
     * 
     * @see #getRaceSpecification() 
     */
    protected void initLoadSpecifications( Class<? extends RaceClass<?>> ageClassClass,
                                           SeasonIdentifier season, 
                                           Map<String,String> bibNumberMappingTable, 
                                           Map<String,String> startGroupCodesMap )
    {
        // With no specification, nRaceRuns of -1 marks the run count as unknown.
        // validateRaceSpecification needs a specification, so it applies only after the
        // RaceDescriptor overload.
        this.raceSpecification = null;
        this.nRaceRuns = - 1;
        
        // Order matters here: initRaceClassLoadSpecifications uses the RaceClassHelper created by
        // initSeasonContext.
        initSeasonContext( season );
        initRaceClassLoadSpecifications( ageClassClass );
        setBibNumberMappingTable( bibNumberMappingTable );
        setStartGroupCodesMap( startGroupCodesMap );
    }
    
    /**
     * Initializes race data load parameters in this importer based on the 
     * calling parameters.
     * <p>
     * This method should be called before each load operation to 
     * initialize or reset field values before load processing.
     * 
     * @param raceSpecification     descriptor of race
     * @param season                non-null season identifier for the races to be loaded
     * @param bibNumberMappingTable mapping table of baseline bib numbers to numbers to 
     *                              be applied to throughout a multi-day season; 
     *                              may be null
     * @param startGroupCodesMap    map of start group codes to class names to be used 
     *                              to override bib number class for each competitor
     * 
     * @see #getRaceSpecification() 
     */
    protected void initLoadSpecifications( RaceDescriptor raceSpecification, 
                                           SeasonIdentifier season, 
                                           Map<String,String> bibNumberMappingTable, 
                                           Map<String,String> startGroupCodesMap )
    {
        // raceSpecification must be non-null here; the next line dereferences it.
        this.raceSpecification = raceSpecification;
        this.nRaceRuns = raceSpecification.getType().nRuns;
        
        // Season context must come first, as in the other overload, because the class setup reads
        // raceClassHelper.
        initSeasonContext( season );
        initRaceClassLoadSpecifications( raceSpecification.getRaceClassClass() );
        setBibNumberMappingTable( bibNumberMappingTable );
        setStartGroupCodesMap( startGroupCodesMap );
    }
    
    /** 
     * Initializes season context.  Sets season and {@link RaceClassHelper}.
     * <p>
     * Extracted for use in subclasses for use without calling {@link #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) }
     * or {@link #initLoadSpecifications(org.ixvarel.aces.racedata.models.RaceDescriptor, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) }.
     * 
     * @param season    season identifier for the races to be loaded
     */
    protected void initSeasonContext( SeasonIdentifier season )
    {
        this.season = season;
        // A new helper is built for each season, so class-for-age lookups follow that season.
        this.raceClassHelper = new RaceClassHelper( this.season );
    }
    
    /**
     * Sets the initialization of the race class-related load specifications for 
     * this importer.
     * 
     * @param aRaceClassClass       non-null concrete subclass of {@link RaceClass}
     *                              to be used to resolve age classes to be loaded.
     */
    protected void initRaceClassLoadSpecifications( Class<? extends RaceClass<?>>  aRaceClassClass )
    {
        // Derives the name resolver and the national class conversion for the given class type.
        // Division and international types get their national class type from the helper, plus a
        // converter from it into this type. A national type is its own national class and has no
        // converter. Any other type gets neither, which leaves nationalClassClass null for age
        // lookups in resolveNationalClass.
        RaceClassType   raceClassType;
                
        this.raceClassClass = aRaceClassClass;
        this.getRaceClassAction = RaceClass.getResolveNameAction( this.raceClassClass );
        // Needs raceClassHelper, so initSeasonContext must run before this method.
        raceClassType = this.raceClassHelper.getRaceClassType( this.raceClassClass );
        
        if ( raceClassType.isDivisionClass() )
        {
            this.nationalClassClass = this.raceClassHelper.getNationalClassClass( 
                                                this.raceClassClass );
            this.convertNationalClassAction = RaceClass.getConverter( this.nationalClassClass, 
                                                                      this.raceClassClass );
        }
        else if ( raceClassType.isInternationalClass() )
        {
            this.nationalClassClass = this.raceClassHelper.getNationalClassClass( 
                                                this.raceClassClass );
            this.convertNationalClassAction = RaceClass.getConverter( this.nationalClassClass, 
                                                                      this.raceClassClass );
        }
        else
        {
            // With no converter set, resolveRaceClassViaNationalClass returns null for every name.
            this.nationalClassClass = raceClassType.isNationalClass()
                                            ? raceClassClass
                                            : null;
            this.convertNationalClassAction = null;
        }
    }
    
    /**
     * Extracts racer name elements from a properly escaped and/or quoted
     *  CSV token.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param nameField         CSV name token to be parsed
     * @param nameOrderLastFirst if {@code true} the first element of the CSV
     *                          name token is the last name, the second is the 
     *                          first name; if {@code false}, the first element
     *                          is the first name, the second is the last name
     * 
     * @return  array with [0] = last name, [1] = first name
     */
    protected String[] parseNameField( String nameField, boolean nameOrderLastFirst )
    {
        // The elements come back in field order. When the field puts the first name first, they
        // are swapped in place, so the result is always [last, first]. The swap needs at least two
        // elements.
        String[]    nameElements = RaceDataIOServices.parseRaceEntryName( nameField );
     
        if ( ! nameOrderLastFirst )
        {
            String      temp = nameElements[0];
            
            nameElements[0] = nameElements[1];
            nameElements[1] = temp;
        }
        return nameElements;
    }
    
    /**
     * Converts the bib number in the given CSV String token 
     * to a bib number.  Returns -1 for a field value of {@code null} 
     * or empty (legal non-racer).
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param fieldValue            CSV token containing the bib number
     * @param entryValues           CSV entry values
     * 
     * @return  bib number value represented by the given string
     * 
     * @throws RaceDataIOException  if the given string is not a valid bib number
     */
    protected int resolveBibNumber( String fieldValue, String[] entryValues )
                            throws RaceDataIOException 
    {
        // Converts a bib field. The text is trimmed, replaced by its mapped value if the mapping
        // table has one, and then parsed. For example, with the mapping "12" -> "112", a field of
        // " 12 " yields 112. A null or blank field yields -1, a legal non-racer, not an error.
        String  bibNumberString;
        
        if ( fieldValue == null 
             || ( bibNumberString = fieldValue.trim() ).length() == 0 )
            return -1; // legal non-racer
        else 
        {
            String  mappedBibNumber;
            int     bibNumber;
            
            // Mapping keys are trimmed at load, which matches the trimmed text looked up here. The
            // table must already be set through setBibNumberMappingTable, which turns null into an
            // empty map.
            if ( ( mappedBibNumber = this.bibNumberMappingTable.get( bibNumberString ) ) 
                    != null )
                bibNumberString = mappedBibNumber;
            
            try {
                bibNumber = Integer.parseInt( bibNumberString );
                return bibNumber;
            }
            catch ( NumberFormatException ex )
            {
                // The message quotes the raw field, not the mapped text that failed to parse.
                throw constructRacerDataException( 
                            "Invalid bib - '" + fieldValue + "' is not a legal bib number", 
                            entryValues );
            }
        }
    }
    
    /**
     * Returns the national race class for a competitor with the given 
     * gender and age.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param gender        competitor gender
     * @param yearBorn      competitor year of birth
     * 
     * @return  national class for given gender and age
     */
    protected RaceClass<?> resolveNationalClass( Gender gender, int yearBorn )
    {
        // A null gender or a non-positive year yields null instead of an age lookup. Age is
        // computed against this.season, so initSeasonContext must have run.
        if ( gender != null && yearBorn > 0 )
        {
            int         currentAge = Racer.computeRacerAge( yearBorn, this.season);
            
            return this.raceClassHelper.raceClassForAge( gender, 
                                                         currentAge, 
                                                         this.nationalClassClass );
        }
        else
            return null;
    }
    
    /**
     * Returns the race class corresponding the given race class name literal 
     * for this importer's race class type.
     * <p>
     * If no such race class name exists for this importer's race class type,
     * {@code null} is returned.
     * <p>
     * Note: modifications to this method are not expected to change the method
     * signature.
     * 
     * @param gender                    gender of the class
     * @param className                 partial name of the class in the importer's 
     *                                  race class type, without leading gender letter.
     * 
     * @return race class for given gender and literal, or {@code null} if no such 
     *         class exists
     */
    protected RaceClass<?> resolveRaceClass( Gender gender, String className )
    {
        return resolveRaceClass( gender, className, this.raceClassClass );
    }
    
    /**
     * Returns the race class corresponding the given race class name literal 
     * with context of a particular race class type.
     * <p>
     * If no such race class name exists for the given race class type,
     * {@code null} is returned.
     * <p>
     * Note: modifications to this method are not expected to change the method
     * signature.
     * 
     * @param gender                    gender of the class
     * @param className                 partial name of the class in the given 
     *                                  race class type, without leading gender letter.
     * @param aRaceClassClass           subclass of {@code RaceClass} for the class 
     *                                  type to be resolved
     * 
     * @return race class for given gender and literal, or {@code null} if no such 
     *         class exists
     */
    protected RaceClass<?> resolveRaceClass( Gender gender, 
                                             String className, 
                                             Class<? extends RaceClass<?>> aRaceClassClass )
    {
        // The helper receives the gender's letter followed by className as given. Only null or
        // blank names are rejected, and className is not trimmed in the literal.
        if ( gender == null || className == null || className.trim().isEmpty() )
            return null;
        else
            return this.raceClassHelper.raceClassFromLiteral( gender.letter + className, 
                                                              aRaceClassClass );
    }
    
    /**
     * Returns the race class value corresponding to a given gender and birth year.
     * <p>
     * Returns {@code null} if the year born is not valid.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param gender        competitor gender
     * @param yearBorn      competitor year of birth
     * @return race class, or {@code null} if year is not valid
     */
    protected RaceClass<?> resolveRaceClassFromYOB( Gender gender, int yearBorn  )
    {
        return resolveRaceClassFromYOB( gender, yearBorn, this.raceClassClass );
    }
    
    /**
     * Returns the race class value corresponding to a given gender, birth year, 
     * and race class type.
     * <p>
     * Returns {@code null} if the year born is not valid.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param gender                competitor gender
     * @param yearBorn              competitor year of birth
     * @param aRaceClassClass       subclass of {@code RaceClass} for the class 
     *                              type to be resolved
     * 
     * @return race class, or {@code null} if year is not valid
     */
    protected RaceClass<?> resolveRaceClassFromYOB( Gender gender, 
                                                    int yearBorn, 
                                                    Class<? extends RaceClass<?>> aRaceClassClass 
                                                  )
    {
        // Non-positive years are treated as absent. Age is taken relative to this.season.
        if ( gender == null || yearBorn <= 0 )
            return null;
        else
        {
            int     currentAge = Racer.computeRacerAge( yearBorn, this.season);
            
            return this.raceClassHelper.raceClassForAge( gender, 
                                                         currentAge, 
                                                         aRaceClassClass );
        }
    }
    
    /**
     * Returns the RaceClass value corresponding to the given race class name
     * literal, or {@code null} if the literal does not match any class name value.
     * <p>
     * If the given literal does not precisely match the name of a class in the race 
     * class type in this importer, the import of a national class name literal is 
     * performed if appropriate.
     * <p>
     * Note: modifications to this method are not expected to change the method
     * signature.
     * 
     * @param raceClassName     may be null or empty
     * 
     * @return resolved class or {@code null} if the class is unknown
     */
    protected RaceClass<?> resolveRaceClass( String raceClassName )
    {
        RaceClass<?>    raceClass;
        
        // Exact name resolution is tried first. Only when it gives null is the name read as a
        // national class literal and converted. A null name returns null without calling either
        // resolver.
        if ( raceClassName == null )
            return null;
        else if ( ( raceClass = resolveRaceClassName( raceClassName ) ) != null )
            return raceClass;
        else
            return resolveRaceClassViaNationalClass( raceClassName );
    }
    
    /**
     * Resolution method for race class name; override to provide alternate 
     * resolution for valid class name (e.g., to perform case coercion).
     * <p>
     * This feature is not intended to support invalid class names mapping 
     * to internationally-standard values, or any values in general.
     * See {@link #resolveRaceClassViaNationalClass(java.lang.String)}
     * for a method that can perform mapping by default 
     * for non-international class names (e.g., for USSA class names).
     * 
     * @param className     full race class name
     * @return resolved class, or {@code null} if the name is unknown
     */
    protected RaceClass<?> resolveRaceClassName( String className )
    {
        // Locks on the resolver action itself, so threads that hold the same action object
        // evaluate it one at a time. The action must have been set by
        // initRaceClassLoadSpecifications, because synchronizing on null throws
        // NullPointerException.
        synchronized (this.getRaceClassAction) 
        {
            // resolve gender and class name from the field
            return (RaceClass<?>) ( this.getRaceClassAction.evaluate( className ) );
        }
    }
    
    /**
     * Returns the refined race class for a competitor based on the 
     * <em>Start Group Code</em> extracted from the competitor's 
     * bib number.
     * <p>
     * If the start group code does not map to a valid class name,
     * or is {@code null}, {@code raceClass} is returned.
     * <p>
     * If {@code raceClass} is {@code null}, the class mapped from the
     * start group code is returned, unless {@code startGroupCode} maps 
     * to an unknown race class, in which case {@code null} is returned.
     * <p>
     * If {@code raceClass} is unknown, the class mapped from the start 
     * group code is returned if it is not unknown itself.
     * <p>
     * If the {@code startGroupCode} gender does not match the 
     * gender of {@code raceClass}, a {@code RaceDataIOException} is thrown.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param startGroupCode    nullable String containing start group code 
     *                          from bib number extension; may contain a license 
     *                          number in place of a start group code
     * @param raceClass         current race class assigned to the competitor
     * @param entryValues       CSV entry values
     * 
     * @return race class to be used for the competitor results
     * 
     * @throws RaceDataIOException  if the start group code implies a class 
     *                              that is not compatible with {@code raceClass}
     *                              (e.g., a conflicting ability level class)
     */
    protected RaceClass<?> resolveRaceClassFromStartGroupCode( 
                                String startGroupCode, 
                                RaceClass<?> raceClass,
                                String[] entryValues )
                            throws RaceDataIOException 
    {
        String      startGroupClassName;
        RaceClass<?> startGroupClass;
        
        startGroupClassName = getClassNameOfStartGroup( startGroupCode );
        // A null or unmapped code gives a null name, which resolveRaceClass returns as null. That
        // case counts as no start group requirement.
        startGroupClass = resolveRaceClass( startGroupClassName );
        
        // The order of these tests matters. The gender check runs before either unknown check, so
        // a start group class whose gender differs from raceClass throws even when the start group
        // class is unknown. After that: an unknown start group class keeps raceClass; an unknown
        // raceClass takes the start group class; identical classes are kept; an age group
        // raceClass gives way to an ability group start group class. Any other pair is a conflict
        // and throws.
        if ( startGroupClass == null )
            return raceClass; // no start group requirement detected
        else if ( raceClass == null )
            return startGroupClass.isUnknown()
                        ? raceClass // return null
                        : startGroupClass;
        else if ( raceClass.getGender() != startGroupClass.getGender() )
            throw constructRacerDataException( 
                        "Inconsistent gender on class: start group code '" 
                            + startGroupCode + "' mapped to " 
                            + startGroupClass + " but class value was " 
                            + raceClass, entryValues );
        else if ( startGroupClass.isUnknown() )
            return raceClass; // start group code gives no guidance
        else if ( raceClass.isUnknown() )
            return startGroupClass;
        else if ( startGroupClass == raceClass )
            return raceClass;
        else if ( raceClass.isAgeGroupClass() && startGroupClass.isAbilityGroupClass() )
            return startGroupClass;
        else            
            throw constructRacerDataException( 
                        "Inconsistent class: start group code '" 
                            + startGroupCode + "' mapped to " 
                            + startGroupClass + " but class value was " 
                            + raceClass, entryValues );
    }
    
    /**
     * Resolution of the name of a non-international class (e.g., United States
     * Alpine class name) to a class name value within this importer's 
     * international race class type.
     * <p>
     * Returns {@code null} if {@code raceClassName} does not map to a valid 
     * international class name.
     * 
     * @param raceClassName     national race class name
     * @return converted race class, or {@code null}
     */
    protected RaceClass<?> resolveRaceClassViaNationalClass( String raceClassName )
    {
        // Works only when a converter exists, which means division or international class types.
        // The name must first resolve as a literal of nationalClassClass; otherwise the result is
        // null.
        RaceClass<?>    usClass;
        
        if ( this.convertNationalClassAction != null 
             && ( usClass = this.raceClassHelper
                                    .raceClassFromLiteral( raceClassName, 
                                                           this.nationalClassClass ) 
             ) != null 
            )
            return (RaceClass<?>) this.convertNationalClassAction.evaluate( usClass );
        else
            return null;
    }
    
    /**
     * Converts the year born in the given integer field value to an 
     * {@code int} value.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param fieldValue            CSV token containing the year born
     * @param entryValues           CSV entry values
     * 
     * @return  year born value represented by the given string
     * 
     * @throws RaceDataIOException  if the given string is not a valid year
     */
    protected int resolveYearBorn( String fieldValue, String[] entryValues )
                            throws RaceDataIOException 
    {
        try 
        {
            // NumberFormatException is a subclass of IllegalArgumentException, so numeric parse
            // failures are reported here as well.
            return Racer.parseYear( fieldValue );
        }
        catch ( IllegalArgumentException ex )
        {
            throw constructRacerDataException( 
                            "Invalid year born field: '" + fieldValue + "'", 
                            entryValues );
        }
    }
    
    /**
     * Sets this importer's bib number mapping table for load operations.
     * <p>
     * Note - this method is normally called by 
     * {@link #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map)} 
     * or {@link #initLoadSpecifications(org.ixvarel.aces.racedata.models.RaceDescriptor, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) }.  
     * 
     * @param bibNumberMappingTable     bib number mapping table; {@code null} 
     *                                  sets an empty table
     * 
     * @see #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) 
     * @see #initLoadSpecifications(org.ixvarel.aces.racedata.models.RaceDescriptor, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) 
     */
    protected void setBibNumberMappingTable( Map<String,String> bibNumberMappingTable )
    {
        // Keeps the field non-null so resolveBibNumber can look up without a null check. The
        // shared empty map is unmodifiable, so writes to it throw.
        this.bibNumberMappingTable = bibNumberMappingTable != null
                                        ? bibNumberMappingTable
                                        : EMPTY_BIBS_MAP;
    }
    
    /**
     * Entry validation runs before either field is assigned, so if it throws, the previous result
     * and list stay in place. A null list is stored without validation.
     */
    protected void setResults(  RaceResult raceResult, RacerList competitors )
    {
        if ( competitors != null )
            competitors.validateEntries();
        this.raceResult = raceResult;
        this.competitorList = competitors;
    }
    
    /**
     * Sets the racer start group codes to class names mapping table for this importer.
     * 
     * @param startGroupCodesMap    map of start group codes to class names; may be null
     * 
     * @see #initLoadSpecifications(java.lang.Class, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) 
     * @see #initLoadSpecifications(org.ixvarel.aces.racedata.models.RaceDescriptor, org.ixvarel.aces.racedata.models.SeasonIdentifier, java.util.Map, java.util.Map) 
     */
    protected void setStartGroupCodesMap( Map<String,String> startGroupCodesMap )
    {
        // Stored as given. Null is allowed and means every code maps to no class; the bib table,
        // by contrast, replaces null with an empty map.
        this.startGroupCodesMap = startGroupCodesMap;
    }
    
    /**
     * Constructs and returns the input line from which the given CSV String 
     * value array was parsed.
     * <p>
     * <strong>NOTE: </strong> This method has protected scope as it may be 
     * overridden to implement parser-specific methods.
     * 
     * @param entryValues       CSV entry values
     * 
     * @return line being parsed when error was discovered
     */
    protected String toOriginalInputLine( String[] entryValues )
    {
        // Error messages quote this reformatted text of the parsed values.
        return new CSVFormatter().format( entryValues );
    }
    
    /**
     * Throws a {@code RaceDataIOException} if the current load season is not valid.
     * 
     * @throws RaceDataIOException  if {@code season} is {@code null} or has 
     *                              a start year other than a positive integer value
     */
    protected void validateLoadSpecifications() throws RaceDataIOException
    {
        // Only the season is checked, and a positive startYear is the whole requirement. When no
        // season is set, the message shows "null".
        if ( season != null && season.startYear > 0 )
            return;
        else
            throw new RaceDataIOException( "Invalid season start year: " + season );
    }
    
    /**
     * Ensures that the given raceType and raceDate match the race type specified 
     * for this importer.
     * <p>
     * Throws a {@code RaceDataIOException} if either the race type or 
     * race date do not match, indicating an invalid race data format is loaded.
     * Race location is currently not validated.
     * <p>
     * Modifications to this method are not expected to change the method
     * signature.
     * 
     * @param raceType          loaded race type
     * @param raceDate          loaded race date
     * @param raceLocation      loaded race location
     * 
     * @throws RaceDataIOException  if the race type or date does not match
     */
    protected void validateRaceSpecification(   RaceType raceType, 
                                                RaceDate raceDate, 
                                                RaceLocation raceLocation )
                throws RaceDataIOException 
    {
        // Type is compared by identity and date by equals; location is never compared. This needs
        // the specification set by the RaceDescriptor overload of initLoadSpecifications, because
        // the other overload leaves it null.
        if ( this.raceSpecification.getType() != raceType )
            throw new RaceDataIOException( "Invalid race data: loading " 
                                            + raceSpecification.getType().description
                                            + " (loaded results from " 
                                            + raceType.description + ")" );
        else if ( ! raceSpecification.getDate().equals( raceDate ) )
            throw new RaceDataIOException( "Invalid race data: loading race date " 
                                            + raceSpecification.getDate()
                                            + " (loaded results from " 
                                            + raceDate + ")" );
    }
}
