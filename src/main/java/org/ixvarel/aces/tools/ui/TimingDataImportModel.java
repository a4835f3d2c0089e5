/*
 * Holds the state behind a timing-data import screen: the loaded timing text and its detected
 * format, the column order used to read CSV data, and an optional start-group-code to class
 * mapping. Data flows from loadTimingData (files into two text documents and a format), through
 * loadColumnSpecs and loadStartGroupSpecs (column names and mapping), to importRaceResult or
 * importRacerList, which hand it all to the importer for the current format. A change of format
 * resets the column names to that format's defaults. Predicates derived from the format and the
 * column list tell callers which specs are allowed, expected or required. The bib-number mapping
 * is loaded lazily and cached in the session's working set.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.io.FileSystemReference;
import com.valrono.javax.lang.SystemConstants;
import com.valrono.javax.swing.PlainTextDocument;
import com.valrono.mv.BooleanHolder;
import com.valrono.mv.swing.ListHolder;
import com.valrono.mv.swing.TableHolder;
import com.valrono.mv.swing.TableRow;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.ixvarel.aces.racedata.interchange.FISXMLDataImporter;
import org.ixvarel.aces.racedata.interchange.TimingDataFormat;
import org.ixvarel.aces.racedata.interchange.TimingDataSource;
import org.ixvarel.aces.racedata.interchange.TimingSystemCSVDataImporter;
import org.ixvarel.aces.racedata.interchange.TimingSystemDataImporter;
import org.ixvarel.aces.racedata.interchange.USSASkiDataImporter;
import org.ixvarel.aces.racedata.io.CSVSpecDataReader;
import org.ixvarel.aces.racedata.io.RaceDataIOConstants;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceDate;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.foundation.models.RaceDataComponentModel;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class TimingDataImportModel extends RaceDataComponentModel
{
   private static final Class<TimingDataImportModel> THIS_CLASS = TimingDataImportModel.class;

   /**
    * Composed with the cfg file type; getBibNumberMappingTable resolves it inside the working-set
    * configuration directory.
    */
   public static final String  BIB_IMPORT_MAPPING_SPECS_FILE_NAME =
         RaceDataIOConstants.FILE_TYPE_CFG.composeFileName("BibNumberImportMapping");

   /**
    * Key under which the loaded bib mapping table is cached as a working-set resource; the
    * class-name prefix keeps it apart from other resource names.
    */
   protected static final String  RESOURCE_NAME_BIB_NUMBER_MAPPING_TABLE =
         THIS_CLASS.getName() + ".BibNumberMappingTable";

   protected static final String COLUMN_SPECS_DIRECTORY_NAME = "RaceResultsImportColumnSpecs";
   protected static final String LAST_SELECTED_CSV_COLUMN_ORDER_TOOL_OPTION = "selectedCSVColumnOrder";

   /**
    * Default column names per format, applied whenever the format changes; NULL maps to an empty
    * array so the column list has a non-null value before any data is loaded.
    */
   protected static final Map<TimingDataFormat,String[]> DEFAULT_COLUMN_NAME_SPECS =
      new HashMap<TimingDataFormat,String[]>() { {
         put( TimingDataFormat.NULL, new String[ 0 ] );
         put( TimingDataFormat.CSV, TimingSystemCSVDataImporter.SPLIT_SECOND_TIMING_DATA_COLUMN_NAMES );
         put( TimingDataFormat.SKIDATA, USSASkiDataImporter.COMPETITOR_ENTRY_COLUMN_NAMES );
         put( TimingDataFormat.FISXML, FISXMLDataImporter.COMPETITOR_ENTRY_COLUMN_NAMES );
      } };

   /**
    * Values for columnSpecsSource, recording whether the current column names came from a spec
    * file or from the first line of the timing data.
    */
   protected static final String COLUMN_SPECS_SOURCE_SPEC_FILE = "file";
   protected static final String COLUMN_SPECS_SOURCE_TIMING_DATA = "timingData";

   /**
    * defaultColumnSpecFile picks the 1-run name when numberOfRuns is exactly 1 and the other name
    * for any other count.
    */
   protected static final String INTERNAL_RACE_DATA_1RUN_COLUMN_ORDER_FILE_NAME = "NormalizedInternalResultsColumnOrder-1Run.cfg";
   protected static final String INTERNAL_RACE_DATA_2RUN_COLUMN_ORDER_FILE_NAME = "NormalizedInternalResultsColumnOrder.cfg";

   protected static final String START_GROUP_SPECS_DIRECTORY_NAME = "StartGroupCodeSpecs";
   protected static final String DEFAULT_START_GROUP_SPECS_FILE_NAME = "StandardStartGroupCodes.cfg";
   protected static final String LAST_SELECTED_START_GROUP_SPECS_TOOL_OPTION = "selectedStartGroupCodes";

   /**
    * Headers shown while start-group mapping is enabled; the empty array below replaces them when
    * it is disabled.
    */
   protected static final String[] START_GROUP_CODES_COLUMN_NAMES = new String[] { "StartGroupCode", "Class" };
   protected static final String[] DISABLED_START_GROUP_CODES_COLUMN_NAMES = new String[] { };

   /**
    * Cell positions in each start-group row; they must stay in the same order as
    * START_GROUP_CODES_COLUMN_NAMES.
    */
   protected static final int INDEX_START_GROUP_CODE = 0;
   protected static final int INDEX_START_GROUP_AGE_CLASS = 1;

   protected static final int START_GROUP_CODES_ROW_SIZE = START_GROUP_CODES_COLUMN_NAMES.length;

   /**
    * Orders rows by the code in cell 0 using plain String order, so "10" sorts before "9"; a
    * non-String code cell would throw ClassCastException.
    */
   protected static final Comparator<TableRow> START_GROUP_CODES_SORTER = new Comparator<TableRow>()
      {
         @Override
         public int compare( TableRow tr1, TableRow tr2 )
         {
            return (((String) tr1.get( 0 )).compareTo( (String) tr2.get( 0 ) ));
         }
      };

   /**
    * Only affects which internal column-order file defaultColumnSpecFile chooses.
    */
   protected int numberOfRuns;
   protected Class<? extends RaceClass<?>> raceClassClass;

   /**
    * Set true by each successful loadTimingData; nothing in this class sets it back to false.
    */
   protected BooleanHolder hasTimingDataHolder;

   protected TimingDataFormat timingDataFormat;
   /**
    * Null until the first loadTimingData, so composeTimingDataArchivePreamble must not run before
    * a load.
    */
   protected File[] timingDataFiles;
   protected PlainTextDocument timingDataFileNamesModel;
   protected PlainTextDocument timingDataModel;

   /**
    * Null until column specs are loaded from a file or from the timing data.
    */
   protected String columnSpecsSource;
   protected File timingDataColumnSpecsDirectory;
   protected String[] timingDataColumnNames;
   protected ListHolder timingDataColumnsModel;

   protected File startGroupSpecsDirectory;
   protected File startGroupSpecsFile;
   /**
    * Null means no mapping loaded; kept in step with the rows in startGroupCodesMapHolder.
    */
   protected Map<String,String> startGroupCodesMap;
   protected TableHolder startGroupCodesMapHolder;


   public TimingDataImportModel( Class<? extends RaceClass<?>> raceClassClass )
   {
      // Defaults to a two-run race.
      this( 2, raceClassClass );
   }


   public TimingDataImportModel( int numberOfRuns, Class<? extends RaceClass<?>> raceClassClass )
   {
      // super() must run first so getSessionManager is usable, because initializeModels builds
      // directories from the session's configuration directory.
      super();
      this.setNumberOfRuns( numberOfRuns );
      this.setRaceClassClass( raceClassClass );
      this.initializeModels();
   }


   /**
    * One row per map entry, then sorted by start group code; an empty map yields an empty list.
    */
   protected List<TableRow> buildStartGroupMappingTableRows( Map<String,String> mappingTable )
   {
      List<TableRow> tableRows = new ArrayList<TableRow>();
      for (Map.Entry<String,String> entry : mappingTable.entrySet())
      {
         tableRows.add( this.constructStartGroupCodeRow( entry.getKey(), entry.getValue() ) );
      }
      Collections.sort( tableRows, START_GROUP_CODES_SORTER );
      return tableRows;
   }

   protected String composeStartGroupsSpecFileDescription( File aFile )
   {
      // Path is made relative to the user data directory for display in the archive preamble.
      return (FileSystemReference.computeRelativePath( aFile, this.getSessionManager().getUserDataDirectory() ));
   }


   protected String composeTimingDataFileDescription( File aFile )
   {
      return (FileSystemReference.computeRelativePath( aFile, this.getSessionManager().getUserDataDirectory() ));
   }


   /**
    * Builds header lines, each starting "# ": a dated title, one Input line per loaded file, for
    * CSV a "CSV Column Order:" line followed by the names as CSV, an optional start-group file
    * line, and a closing "# " line. For example, two CSV files with no start-group file give six
    * lines.
    */
   protected String composeTimingDataArchivePreamble()
   {
      final String IMPORT_HEADER_TITLE = "Timing Data Import";
      final String IMPORT_HEADER_INPUT_TAG = "Input";
      final String IMPORT_HEADER_CSV_COLUMN_ORDER_TAG = "CSV Column Order";
      final String IMPORT_HEADER_START_GROUP_SPECS_TAG = "Start group specs file";

      StringBuffer sb = new StringBuffer( 512 );

      // Title line...

      sb.append( "# " );
      sb.append( IMPORT_HEADER_TITLE + " (" + RaceDate.today().toStandardString() + ")" );
      sb.append( SystemConstants.NEW_LINE );

      // File name lines...

      for (int i=0; i<this.timingDataFiles.length; i++)
      {
         sb.append( "# " );
         sb.append( IMPORT_HEADER_INPUT_TAG + ": " + this.composeTimingDataFileDescription( this.timingDataFiles[ i ] ) );
         sb.append( SystemConstants.NEW_LINE );
      }

      // CSV Column Order lines...

      if (this.timingDataFormat == TimingDataFormat.CSV)
      {
         sb.append( "# " );
         sb.append( IMPORT_HEADER_CSV_COLUMN_ORDER_TAG );
         sb.append( ":" );
         sb.append( SystemConstants.NEW_LINE );
         sb.append( "# " );
         // Column names are written as a single CSV record so the order used for this import is
         // kept with the archived data.
         sb.append( RaceDataIOServices.toCSVString( this.timingDataColumnNames ) );
         sb.append( SystemConstants.NEW_LINE );
      }

      // Start group specs file line...

      if (this.startGroupSpecsFile != null)
      {
         sb.append( "# " );
         sb.append( IMPORT_HEADER_START_GROUP_SPECS_TAG + ": " + this.composeStartGroupsSpecFileDescription( this.startGroupSpecsFile ) );
         sb.append( SystemConstants.NEW_LINE );
      }

      // Blank line...

      sb.append( "# " );
      // Trailing "# " line separates the header from the data that follows it.
      sb.append( SystemConstants.NEW_LINE );

      return (sb.toString());
   }


   /**
    * Builds a two-cell row with the code at INDEX_START_GROUP_CODE and the class name at
    * INDEX_START_GROUP_AGE_CLASS.
    */
   protected TableRow constructStartGroupCodeRow( String startGroupCode, String raceClassName )
   {
      TableRow aRow = new TableRow( null, START_GROUP_CODES_ROW_SIZE );

      aRow.add( INDEX_START_GROUP_CODE, startGroupCode );
      aRow.add( INDEX_START_GROUP_AGE_CLASS, raceClassName );

      return (aRow);
   }


   public File defaultColumnSpecsDirectory()
   {
      return (this.timingDataColumnSpecsDirectory);
   }


   public File defaultStartGroupSpecsDirectory()
   {
      return (this.startGroupSpecsDirectory);
   }


   /**
    * Uses the file name remembered by importRaceResult, or the standard file name if none is
    * saved, resolved inside the start group specs directory; the file is not checked for
    * existence.
    */
   public File defaultStartGroupSpecsFile()
   {
      String specFileName = this.getSessionManager().getToolOption( RaceResultsImportTool.TOOL_ID,
                                                                    LAST_SELECTED_START_GROUP_SPECS_TOOL_OPTION,
                                                                    DEFAULT_START_GROUP_SPECS_FILE_NAME );
      return (new File( this.startGroupSpecsDirectory, specFileName ));
   }


   /**
    * Falls back to the user data directory when the timing-system source directory is unset or
    * does not exist on disk.
    */
   public File defaultTimingDataFileDirectory()
   {
      File aDirectory = this.getSessionManager().getTimingSystemFilesSourceDirectory();

      if (aDirectory == null || !aDirectory.exists())
      {
         aDirectory = this.getSessionManager().getUserDataDirectory();
      }

      return (aDirectory);
   }


   /**
    * Returns a spec only for CSV data read from the session's race data directory, choosing the
    * internal column order file by run count; it returns null in every other case, including when
    * that file is missing. The argument must be non-null because equals is called on it.
    */
   public File defaultColumnSpecFile( File timingDataFilesDirectory )
   {
      if (!this.isTimingDataColumnSpecAllowed()) return (null);

      if (timingDataFilesDirectory.equals( this.getSessionManager().getRaceDataDirectory() ))
      {
         String internalColumnOrderSpecFileName =
               (this.numberOfRuns == 1 ? INTERNAL_RACE_DATA_1RUN_COLUMN_ORDER_FILE_NAME
                                       : INTERNAL_RACE_DATA_2RUN_COLUMN_ORDER_FILE_NAME);
         File columnSpecFile = new File( this.defaultColumnSpecsDirectory(), internalColumnOrderSpecFileName );

         return (columnSpecFile.exists() ? columnSpecFile : null);
      }

      return (null);
   }


   /**
    * The first call loads the table from the config file and caches it; a null load result is
    * replaced by an immutable empty map and cached too, so later calls reuse the cached map
    * without reading the file again.
    */
   @SuppressWarnings("unchecked")
   protected Map<String,String> getBibNumberMappingTable()
               throws RaceDataIOException
   {
      Map<String,String> mappingTable =
            (Map<String,String>) this.getSessionManager().getWorkingSetResource( RESOURCE_NAME_BIB_NUMBER_MAPPING_TABLE );

      if (mappingTable == null)
      {
         File specFile = new File( this.getSessionManager().getWorkingSetConfigurationDirectory(),
                                   BIB_IMPORT_MAPPING_SPECS_FILE_NAME );

         mappingTable = TimingSystemDataImporter.loadBibNumberMappingTable( specFile );

         if (mappingTable == null) mappingTable = Collections.emptyMap();

         this.getSessionManager().registerWorkingSetResource( RESOURCE_NAME_BIB_NUMBER_MAPPING_TABLE,
                                                              mappingTable );
      }

      return (mappingTable);
   }


   public BooleanHolder getHasTimingDataHolder()
   {
      return (this.hasTimingDataHolder);
   }


   public Map<String,String> getStartGroupCodesMap()
   {
      return (this.startGroupCodesMap);
   }


   public TableHolder getStartGroupCodesMapHolder()
   {
      return (this.startGroupCodesMapHolder);
   }

   /**
    * Returns the document's current text, which includes any edits made through the document and
    * any "#" inserted by loadColumnSpecs.
    */
   public String getTimingData()
   {
      return (this.getTimingDataModel().getText());
   }

   public String[] getTimingDataColumnNames()
   {
      return (this.timingDataColumnNames);
   }


   public ListHolder getTimingDataColumnsModel()
   {
      return (this.timingDataColumnsModel);
   }


   public PlainTextDocument getTimingDataFileNamesModel()
   {
      return (this.timingDataFileNamesModel);
   }


   public TimingDataFormat getTimingDataFormat()
   {
      return (this.timingDataFormat);
   }


   public PlainTextDocument getTimingDataModel()
   {
      return (this.timingDataModel);
   }


/* Convenience Methods */

   public TimingSystemDataImporter importRaceResult( RaceDescriptor raceSpecification )
               throws RaceDataIOException
   {
      // Text and season are read once and passed to the importer chosen by format; only the CSV
      // importer receives the column names.
      String timingData = this.getTimingData();
      SeasonIdentifier season = this.getSessionManager().getRaceCalendar().getSeason();
      TimingSystemDataImporter loader;

      if (this.timingDataFormat == TimingDataFormat.CSV)
      {
         loader = TimingSystemCSVDataImporter.importTimingData( timingData,
                                                                this.getTimingDataColumnNames(),
                                                                this.getBibNumberMappingTable(),
                                                                this.getStartGroupCodesMap(),
                                                                raceSpecification,
                                                                season );
      }
      else if (this.timingDataFormat == TimingDataFormat.SKIDATA)
      {
         loader = USSASkiDataImporter.importTimingData( timingData,
                                                        this.getBibNumberMappingTable(),
                                                        this.getStartGroupCodesMap(),
                                                        raceSpecification,
                                                        season );
      }
      else if (this.timingDataFormat == TimingDataFormat.FISXML)
      {
         loader = FISXMLDataImporter.importTimingData( timingData,
                                                        this.getBibNumberMappingTable(),
                                                        this.getStartGroupCodesMap(),
                                                        raceSpecification,
                                                        season );
      }
      else
      {
         // Reached for NULL, that is, before any timing data has been loaded.
         throw new IllegalStateException( "Unknown timing system data format for race results: " + this.timingDataFormat );
      }

      // Runs only after the importer call returned without throwing, so a failed import does not
      // update the remembered start-group file name.
      if (this.startGroupSpecsFile != null)
         this.getSessionManager().saveToolOption( RaceResultsImportTool.TOOL_ID,
                                                  LAST_SELECTED_START_GROUP_SPECS_TOOL_OPTION,
                                                  this.startGroupSpecsFile.getName() );

      return (loader);
   }


   /**
    * Same dispatch as importRaceResult, but the start-group map is passed only to the CSV importer
    * and no tool option is saved.
    */
   public TimingSystemDataImporter importRacerList( boolean processNonStarters )
               throws RaceDataIOException
   {
      String timingData = this.getTimingData();
      SeasonIdentifier season = this.getSessionManager().getRaceCalendar().getSeason();
      TimingSystemDataImporter loader;

      if (this.timingDataFormat == TimingDataFormat.CSV)
      {
         loader = TimingSystemCSVDataImporter.importCompetitorData( timingData,
                                                                    this.getTimingDataColumnNames(),
                                                                    this.getBibNumberMappingTable(),
                                                                    this.getStartGroupCodesMap(),
                                                                    this.raceClassClass,
                                                                    season, processNonStarters );
      }
      else if (this.timingDataFormat == TimingDataFormat.SKIDATA)
      {
         loader = USSASkiDataImporter.importCompetitorData( timingData,
                                                            this.getBibNumberMappingTable(),
                                                            this.raceClassClass,
                                                            season, processNonStarters );
      }
      else if (this.timingDataFormat == TimingDataFormat.FISXML)
      {
         loader = FISXMLDataImporter.importCompetitorData( timingData,
                                                            this.getBibNumberMappingTable(),
                                                            this.raceClassClass,
                                                            season, processNonStarters );
      }
      else
      {
         throw new IllegalStateException( "Unknown timing system data format for racer list import: " + this.timingDataFormat );
      }

      return (loader);
   }

   protected void initializeModels()
   {
      // Resets every model to its empty state; the format starts as NULL, so the column list
      // starts empty.
      this.hasTimingDataHolder = new BooleanHolder( false );

      this.timingDataFormat = TimingDataFormat.NULL;
      this.timingDataFiles = null;
      this.timingDataFileNamesModel = new PlainTextDocument();
      this.timingDataModel = new PlainTextDocument();

      this.columnSpecsSource = null;
      // Both spec directories sit under the user configuration directory; they are built here but
      // not created.
      this.timingDataColumnSpecsDirectory = new File( this.getSessionManager().getUserConfigurationDirectory(),
                                                      COLUMN_SPECS_DIRECTORY_NAME );
      this.timingDataColumnsModel = new ListHolder();
      this.setTimingDataColumnNames( DEFAULT_COLUMN_NAME_SPECS.get( this.timingDataFormat ) );

      this.startGroupSpecsDirectory = new File( this.getSessionManager().getUserConfigurationDirectory(),
                                                START_GROUP_SPECS_DIRECTORY_NAME );
      this.startGroupSpecsFile = null;
      this.startGroupCodesMap = null;
      this.startGroupCodesMapHolder = new TableHolder();
   }


   public boolean isStartGroupCodesMapAllowed()
   {
      // Allowed for any SKIDATA input, and for CSV input only when its columns include
      // StartGroupCode.
      return (this.timingDataFormat == TimingDataFormat.SKIDATA || this.isStartGroupCodesMapRequired());
   }

   public boolean isStartGroupCodesMapDefined()
   {
      // An empty map counts as undefined, the same as no map.
      return (this.startGroupCodesMap != null && this.startGroupCodesMap.size() > 0);
   }

   public boolean isStartGroupCodesMapExpected()
   {
      if (this.isStartGroupCodesMapRequired()) return (true);

      // Also expected whenever the race class defines ability-group class constants, even if the
      // format does not require a mapping.
      return (RaceClass.getAbilityGroupClassConstants( this.raceClassClass ) != null);
   }

   public boolean isStartGroupCodesMapRequired()
   {
      final String startGroupsColumnName = "StartGroupCode";

      // Checks the list model, not the array; both hold the same names because
      // setTimingDataColumnNames fills them together. The match is exact and case-sensitive.
      return (this.timingDataFormat == TimingDataFormat.CSV &&
              this.timingDataColumnsModel.indexOf( startGroupsColumnName ) != -1);
   }

   public boolean isTimingDataColumnSpecAllowed()
   {
      // Currently the same rule as required: only CSV data takes a column spec.
      return (this.isTimingDataColumnSpecRequired());
   }


   public boolean isTimingDataColumnSpecRequired()
   {
      return (this.timingDataFormat == TimingDataFormat.CSV);
   }


   /**
    * Reads the CSV column names from the first line of the timing text. When several files were
    * loaded, that line is the "# name" header added by loadTimingData, so the second line is used
    * and its offset is remembered.
    */
   public void loadColumnSpecs() throws IOException
   {
      String timingData = this.getTimingData();
      BufferedReader aReader = new BufferedReader( new StringReader( timingData ) );
      String colOrderSpec;
      int colOrderSpecOffset = 0;

      try
      {
         colOrderSpec = aReader.readLine();
         // Several files loaded together: the first line names the first file
         if (this.timingDataFiles != null && this.timingDataFiles.length > 1 &&
             ("# " + this.timingDataFiles[ 0 ].getName()).equals( colOrderSpec ))
         {
            // Offset of the character after the first '\n'; for "# a.csv\nBib,Time" this gives 8,
            // the start of the column line.
            colOrderSpecOffset = timingData.indexOf( '\n' ) + 1;
            colOrderSpec = aReader.readLine();
         }
      }
      catch (IOException ex)
      {
         // StringReader does not do real I/O; an empty spec here leads to the "no column
         // specifications" exception below.
         colOrderSpec = "";
      }

      if (colOrderSpec != null)
      {
         colOrderSpec = colOrderSpec.trim();
      }

      if (colOrderSpec == null || colOrderSpec.length() == 0)
      {
         throw (new IOException( "No column specifications found in first line of timing data" ));
      }

      // Only one leading '#' is stripped after trimming, so "#Bib,Time" becomes "Bib,Time".
      boolean inputLineWasCommented = (colOrderSpec.charAt( 0 ) == '#');
      if (inputLineWasCommented)
      {
         colOrderSpec = colOrderSpec.substring( 1, colOrderSpec.length() );
      }

      // Only the first parsed record is used; any further records from the line are ignored.
      List<String[]> specsList = CSVSpecDataReader.loadValues( colOrderSpec );
      if (specsList.size() == 0)
      {
         throw (new IOException( "No column specifications found in first line of timing data" ));
      }

      // The source is recorded before the names are applied, so it is updated even when the names
      // match the current ones.
      this.columnSpecsSource = COLUMN_SPECS_SOURCE_TIMING_DATA;
      this.setTimingDataColumnNames( specsList.get( 0 ) );

      // Marks the spec line as a comment in the document, so a second call finds it already
      // commented and does not insert another '#'.
      if (!inputLineWasCommented)
      {
         try
         {
            this.getTimingDataModel().insertString( colOrderSpecOffset, "#", null );
         }
         catch (BadLocationException ex2) { }   // Ignore
      }
   }


   /**
    * The spec file must hold exactly one record: an empty file or one with two or more records
    * throws, and the current names stay unchanged.
    */
   public void loadColumnSpecs( File specsFile ) throws IOException
   {
      List<String[]> specsList = CSVSpecDataReader.loadValues( specsFile );

      if (specsList.size() == 0)
      {
         throw (new IOException( "No column specifications found in " + specsFile.getAbsolutePath() ));
      }

      if (specsList.size() > 1)
      {
         throw (new IOException( "Invalid column specifications file: " + specsFile.getAbsolutePath() ));
      }

      this.columnSpecsSource = COLUMN_SPECS_SOURCE_SPEC_FILE;
      this.setTimingDataColumnNames( specsList.get( 0 ) );
   }


   public void loadColumnSpecs( String columnSpecsFileName ) throws IOException
   {
      // A bare name is resolved inside the column specs directory.
      this.loadColumnSpecs( new File( this.defaultColumnSpecsDirectory(), columnSpecsFileName ) );
   }


   public void loadStartGroupSpecs( File aFile )
      throws RaceDataIOException
   {
      // The map is loaded and rows are built before any field changes, so a RaceDataIOException
      // leaves the previous map, rows and file in place.
      Map<String,String> mappingTable = TimingSystemDataImporter.loadStartGroupCodeMap( aFile );
      List<TableRow> tableRows = this.buildStartGroupMappingTableRows( mappingTable );

      // Map, table rows and file are replaced together so the three stay consistent.
      this.startGroupCodesMap = mappingTable;
      this.getStartGroupCodesMapHolder().clear();
      this.getStartGroupCodesMapHolder().addAll( tableRows );
      this.startGroupSpecsFile = aFile;
   }


   public void loadTimingData( File[] files ) throws IOException
   {
      // One file gives its relative path as the description and its text unchanged. Several files
      // give a description made of the first path followed by ", name" for each other file, and
      // text in which each file's data comes after a "# name" line, with files separated by a new
      // line. An empty array takes the multi-file branch and yields format NULL and empty text.
      int nFiles = files.length;
      TimingDataFormat previousTimingDataFormat = this.timingDataFormat;
      TimingDataFormat inputFormat;
      String inputFilesDescription;
      String inputData;

      if (nFiles == 1)
      {
         File aFile = files[ 0 ];
         TimingDataSource timingDataSource = TimingDataSource.forFile( aFile );

         inputFormat = timingDataSource.getFormat();
         inputFilesDescription = this.composeTimingDataFileDescription( aFile );
         inputData = timingDataSource.getTimingData();
      }
      else
      {
         StringBuffer sbFilesDescription = new StringBuffer();
         StringBuffer sbTimingData = new StringBuffer();

         inputFormat = TimingDataFormat.NULL;

         for (int i=0; i<files.length; i++)
         {
            File aFile = files[ i ];
            TimingDataSource timingDataSource = TimingDataSource.forFile( aFile );

            if (i == 0)
            {
               inputFormat = timingDataSource.getFormat();
               sbFilesDescription.append( this.composeTimingDataFileDescription( aFile ) );
            }
            else
            {
               if (timingDataSource.getFormat() != inputFormat)
               {
                  // Thrown before any field changes, so the previously loaded data stays intact.
                  throw (new IOException( "Selected files must have the same timing data format" ));
               }

               sbFilesDescription.append( ", " );
               sbFilesDescription.append( aFile.getName() );
               sbTimingData.append( SystemConstants.NEW_LINE );
            }

            sbTimingData.append( "# " );
            sbTimingData.append( aFile.getName() );
            sbTimingData.append( SystemConstants.NEW_LINE );
            sbTimingData.append( timingDataSource.getTimingData() );
         }

         inputFilesDescription = sbFilesDescription.toString();
         inputData = sbTimingData.toString();
      }

      // The state is assigned only after every file has been read successfully.
      this.timingDataFormat = inputFormat;
      this.timingDataFiles = files;
      this.getTimingDataFileNamesModel().setText( inputFilesDescription );
      this.getTimingDataModel().setText( inputData );

      // Column names reset only when the format changes, so a column order already applied to CSV
      // data survives loading another CSV file.
      if (this.timingDataFormat != previousTimingDataFormat)
      {
         this.setTimingDataColumnNames( DEFAULT_COLUMN_NAME_SPECS.get( this.timingDataFormat ) );
      }

      this.getHasTimingDataHolder().setValue( true );
   }


   public void setNumberOfRuns( int numberOfRuns )
   {
      this.numberOfRuns = numberOfRuns;
   }


   public void setRaceClassClass( Class<? extends RaceClass<?>> raceClassClass )
   {
      this.raceClassClass = raceClassClass;
   }


   /**
    * Stores the array as given and refills the list model from it, so both views hold the same
    * names.
    */
   protected void setTimingDataColumnNames( String[] columnNames )
   {
      this.timingDataColumnNames = columnNames;
      this.timingDataColumnsModel.clear();
      this.timingDataColumnsModel.addAll( Arrays.asList( columnNames ) );
   }


   /**
    * Enabling only sets the mapping headers while no map is loaded. Disabling drops the map, its
    * rows and the selected file, and always switches to the empty header set.
    */
   public void updateStartGroupSpecs( boolean enabled )
   {
      if (enabled)
      {
         if (this.startGroupCodesMap == null)
         {
            this.getStartGroupCodesMapHolder().setColumnNames( START_GROUP_CODES_COLUMN_NAMES );
         }
      }
      else
      {
         if (this.startGroupCodesMap != null)
         {
            this.startGroupCodesMap = null;
            this.getStartGroupCodesMapHolder().clear();
            this.startGroupSpecsFile = null;
         }

         this.getStartGroupCodesMapHolder().setColumnNames( DISABLED_START_GROUP_CODES_COLUMN_NAMES );
      }
   }


   /**
    * Reports a problem only when CSV columns include StartGroupCode but no non-empty mapping has
    * been loaded.
    */
   public void validateSpecifications( ValidationResult validationResult )
   {
      if (this.isStartGroupCodesMapRequired() && !this.isStartGroupCodesMapDefined())
      {
         validationResult.reportProblem(
               "You must specify how to map start group codes to age classes in order to" +
               " interpret values in the timing data StartGroupCode" +
               " field." );

         return;
      }
   }
}
