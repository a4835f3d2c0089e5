/*
 * Settings-backed specification for scoring an event series. It adds keys for the last selected
 * scoring policy, the best-N finishes count, a formula name and flags for extra TSV outputs.
 * Specifications are either built new from a name and season, or loaded from settings files whose
 * names start with "Event-" and end with the file type's extension, one at a time or by scanning a
 * directory. All getters and setters read and write the underlying settings section rather than
 * fields of this class.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.toolbox.settings.SettingsSection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public class EventScoringSpecification extends SeriesScoringSpecification
{
    public static final String STANDARD_FILE_NAME_PREFIX = "Event-";
    
    public static final String SETTING_LAST_SELECTED_SCORING_POLICY = "selectedScoringPolicy";
    public static final String SETTING_BEST_N_FINISHES_COUNT = "bestN";
    public static final String SETTING_BERNARD_CUP_FORMULA = "bernardCupFormula";
    
    // -- STATIC - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    public static String composeFileName(String shortName)
    {
        // The prefix goes before the short name and FILE_TYPE adds its extension, e.g. short name
        // "Spring" yields the file name FILE_TYPE composes from "Event-Spring".
        return FILE_TYPE.composeFileName( STANDARD_FILE_NAME_PREFIX + shortName );
    }

    public static EventScoringSpecification createSpecification(String eventName, String shortName, SeasonIdentifier season, Class<? extends RaceClass<?>> ageClassClass, WorldCupPointsType scoringType)
    {
        return new EventScoringSpecification(eventName, shortName, season, ageClassClass, scoringType);
    }

    // -- EXTERNAL/UTIL
    private static final String PROPERTY_ALLOW_GENDER_STANDINGS_HACK = "scoringPolicy-allowComputeGenderWithSeparateDCourse";

    private static final String SETTING_GENERATE_BY_CLASS_TSV = "generateByClassTSV";

    private static final String SETTING_GENERATE_DIVISIONS_CUP_TSV = "generateDivisionsCupTSV";


    // -- CONSTRUCTION - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    public static synchronized EventScoringSpecification load(File configSettingsFile, SeasonIdentifier season) throws IOException
    {
        // Being static synchronized, this locks on the class, so concurrent calls through this
        // method load one file at a time.
        return new EventScoringSpecification(configSettingsFile, season);
    }
    public static List<EventScoringSpecification> loadAllFromDirectory(File aDirectory, SeasonIdentifier season) throws IOException
    {
        // Matching is case-insensitive. The extension suffix is whatever FILE_TYPE composes for an
        // empty name.
        String prefix = EventScoringSpecification.STANDARD_FILE_NAME_PREFIX.toLowerCase();
        String extensionSuffix = EventScoringSpecification.FILE_TYPE.composeFileName("").toLowerCase();
        
        // listFiles returns null when the path is not a readable directory, so callers must pass
        // an existing directory. Files are visited in whatever order the file system lists them.
        File[] fileList = aDirectory.listFiles();
        List<EventScoringSpecification> eventSpecs = new ArrayList<EventScoringSpecification>();
        
        for (int i = 0; i < fileList.length; i++)
        {
            File aFile = fileList[i];
            String fileName = aFile.getName().toLowerCase();
            
            if (fileName.startsWith(prefix) && fileName.endsWith(extensionSuffix))
            {
                // A file that fails to load throws IOException, which ends the scan and discards
                // the specifications already loaded.
                eventSpecs.add(EventScoringSpecification.load(aFile, season));
            }
        }
        return eventSpecs;
    }
    public static EventScoringSpecification loadFromDirectory(File aDirectory, String configSettingsFileName, SeasonIdentifier season) throws IOException
    {
        return load(new File(aDirectory, configSettingsFileName), season);
    }
    public EventScoringSpecification(File backingFile, SeasonIdentifier season) throws IOException
    {
        super(backingFile, season);
    }

    protected EventScoringSpecification(SettingsSection settings, SeasonIdentifier season)
    {
        super(settings, season);
    }
    
    protected EventScoringSpecification(String name, String shortName, SeasonIdentifier season, Class<? extends RaceClass<?>> ageClassClass, WorldCupPointsType scoringType)
    {
        // The superclass receives fresh settings from createSettings(null) together with the given
        // name, season, class and scoring type.
        super(createSettings(null), name, shortName, season, ageClassClass, scoringType);
    }

    
    
    // -- CONTROL/INPUT - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

    @Override
    protected String fileNamePrefix()
    {
        return STANDARD_FILE_NAME_PREFIX;
    }
    
    // -- ACCESS-SIMPLE - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
    public String getBernardCupFormula()
    {
        return getStringValueOrNull(SETTING_BERNARD_CUP_FORMULA);
    }

    public int getBestNFinishesCount(int defaultValue)
    {
        // defaultValue is handed to the settings lookup as its fallback.
        return getSettings().getIntValue(SETTING_BEST_N_FINISHES_COUNT, defaultValue);
    }
    
    public boolean getGenerateByClassTSV()
    {
        // Both TSV flags are read with false as the fallback value.
        return getSettings().getBooleanValue(SETTING_GENERATE_BY_CLASS_TSV, false);
    }

    public boolean getGenerateDivisionsCupTSV()
    {
        return getSettings().getBooleanValue(SETTING_GENERATE_DIVISIONS_CUP_TSV, false);
    }
    
    public String getLastSelectedScoringPolicy()
    {
        return getStringValueOrNull(SETTING_LAST_SELECTED_SCORING_POLICY);
    }

    
    
    public boolean getAllowGenderStandingsHACK()
    {
        // The no-argument form uses false as the fallback.
        return getAllowGenderStandingsHACK(false);
    }
    
    public boolean getAllowGenderStandingsHACK(boolean defaultValue)
    {
        return getSettings().getBooleanValue(PROPERTY_ALLOW_GENDER_STANDINGS_HACK, defaultValue);
    }
    
    public void setBernardCupFormula(String formulaName)
    {
        getSettings().setStringValue(SETTING_BERNARD_CUP_FORMULA, formulaName);
    }
    
    public void setBestNFinishesCount(int value)
    {
        getSettings().setIntValue(SETTING_BEST_N_FINISHES_COUNT, value);
    }
    
    public void setLastSelectedScoringPolicy(String policyName)
    {
        getSettings().setStringValue(SETTING_LAST_SELECTED_SCORING_POLICY, policyName);
    }

}
