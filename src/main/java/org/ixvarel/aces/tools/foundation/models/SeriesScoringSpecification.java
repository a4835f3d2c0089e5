/*
 * Stores a scoring series definition as values in a settings file holder: the name, description,
 * age class type, world cup points type and a sorted list of race strings. The short name and
 * season are kept only in fields. The race list is read from settings into a cache on first use.
 * addRace and removeRace edit that cache and then write the whole list back, which keeps the two
 * in step. Subclasses supply the file name prefix that setFile requires, and the part of the file
 * name after the prefix must match the short name or, if none is set yet, becomes it.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.io.FileSystemReference;
import com.valrono.javax.io.FileType;
import com.valrono.javax.lang.ClassX;
import com.valrono.toolbox.settings.SettingsSection;
import com.valrono.toolbox.settings.StandardSettingsFileHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ixvarel.aces.racedata.io.RaceDataIOConstants;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.io.RaceDataIOServices;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public abstract class SeriesScoringSpecification extends StandardSettingsFileHolder
{
    public static final FileType FILE_TYPE = RaceDataIOConstants.FILE_TYPE_CFG;

    private static final String SETTING_NAME = "name";
    private static final String SETTING_DESCRIPTION = "description";
    private static final String SETTING_AGE_CLASSES = "ageClasses";
    private static final String SETTING_WORLD_CUP_POINTS = "worldCupPoints";
    private static final String SETTING_RACE_LIST = "raceList";

    private String shortName;
    private SeasonIdentifier season;
    /**
     * Cached race list, null until getRaceSpecifications first loads it; addRace and removeRace
     * edit it in place.
     */
    private List<String> raceSpecifications;

    public SeriesScoringSpecification(File backingFile, SeasonIdentifier season) throws IOException
    {
        super(backingFile);
        setSeason(season);
    }

    protected SeriesScoringSpecification(SettingsSection settings, SeasonIdentifier season)
    {
        super(settings);
        setSeason(season);
    }

    protected SeriesScoringSpecification(SettingsSection settings,
                                         String name, String shortName, SeasonIdentifier season,
                                         Class<? extends RaceClass<?>> ageClassClass, WorldCupPointsType scoringType)
    {
        // The season field is set before any settings value is written into the given section.
        this(settings, season);
        setName(name);
        // The short name is held only in the field and is not written to settings.
        this.shortName = shortName;
        setAgeClassClass(ageClassClass);
        setWorldCupPointsType(scoringType);
    }

    public void addRace(RaceIdentifier raceID)
    {
        // The race is stored in its CSV string form, so equal races compare as equal strings when
        // sorted or removed.
        addRace(RaceDataIOServices.csvStringFromRace(raceID));
    }

    public void addRace(String raceSpecification)
    {
        // Duplicates are not checked, so adding the same race twice stores it twice.
        getRaceSpecifications().add(raceSpecification);

        // Keep the race specifications sorted
        Collections.sort(getRaceSpecifications());
        // Writes the whole sorted list back to settings, replacing the stored race list.
        setRaceListEntries(getRaceSpecifications());
    }

    protected abstract String fileNamePrefix();

    public Class<? extends RaceClass<?>> getAgeClassClass()
    {
        // Parsing uses the season as well as the stored literal.
        return RaceDataIOServices.raceClassFromLiteral(getSettings().getStringValue(SETTING_AGE_CLASSES), getSeason());
    }

    public String getDescription()
    {
        return getStringValue(SETTING_DESCRIPTION);
    }

    public String getName()
    {
        return getSettings().getStringValue(SETTING_NAME);
    }

    protected List<String> getRaceListEntries()
    {
        return getSettings().getStringValueList(SETTING_RACE_LIST);
    }

    public List<RaceIdentifier> getRaces()
    {
        List<String> raceIdSpecs = getRaceSpecifications();
        // The IDs come out in the same sorted order as the stored strings, each one parsed by
        // toRaceID.
        List<RaceIdentifier> raceIDs = new ArrayList<RaceIdentifier>(raceIdSpecs.size());

        for (String raceSpec : raceIdSpecs)
        {
            raceIDs.add(toRaceID(raceSpec));
        }

        return raceIDs;
    }

    public RaceIdentifier getRace(int index)
    {
        // The index refers to the sorted list; an index out of range throws
        // IndexOutOfBoundsException.
        return toRaceID(getRaceSpecification(index));
    }

    public String getRaceSpecification(int index)
    {
        return getRaceSpecifications().get(index);
    }

    public List<String> getRaceSpecifications()
    {
        if (raceSpecifications == null)
        {
            // Any later edit to this cached list reaches the settings only when it is written back
            // with setRaceListEntries.
            raceSpecifications = getRaceListEntries();
        }

        return raceSpecifications;
    }

    public SeasonIdentifier getSeason()
    {
        return season;
    }

    public String getShortName()
    {
        return shortName;
    }

    public void removeRace(RaceIdentifier raceID)
    {
        removeRace(RaceDataIOServices.csvStringFromRace(raceID));
    }

    public WorldCupPointsType getWorldCupPointsType()
    {
        return RaceDataIOServices.worldCupPointsTypeFromLiteral(getSettings().getStringValue(SETTING_WORLD_CUP_POINTS));
    }

    public void removeRace(String raceSpecification)
    {
        // List.remove drops only the first equal string. A race that is absent leaves the list
        // unchanged, but the list is still written back.
        getRaceSpecifications().remove(raceSpecification);
        setRaceListEntries(getRaceSpecifications());
    }

    public void setAgeClassClass(Class<? extends RaceClass<?>> ageClassClass)
    {
        // The check runs before anything is written, so an invalid class leaves the stored age
        // class setting unchanged.
        if (!ClassX.isProperSubclass(ageClassClass, RaceClass.class))
        {
            throw new IllegalArgumentException("Age class not a RaceClass subclass: " + ageClassClass);
        }

        getSettings().setStringValue(SETTING_AGE_CLASSES, RaceDataIOServices.raceClassToLiteral(ageClassClass));
    }

    public void setDescription(String description)
    {
        getSettings().setStringValue(SETTING_DESCRIPTION, description);
    }

    @Override
    public void setFile(File aFile)
    {
        // Validate the file name -- it must start with the required prefix, and we must not change the name
        String fileName = FileSystemReference.getFileBaseName(aFile.getName());
        String fileNamePrefix = fileNamePrefix();

        // The prefix check ignores case. For example, with prefix "Season-" and base name
        // "season-U16", the prefix matches and the suffix is "U16". A stored short name of "u16"
        // passes, while "U18" throws.
        if (!fileName.toLowerCase().startsWith(fileNamePrefix.toLowerCase()))
        {
            throw new IllegalArgumentException("Scoring specifications file name does not start with required prefix " +
                                               fileNamePrefix + ": " + aFile.getAbsolutePath());
        }

        // The suffix is cut at the prefix length from the name in its original case, so a short
        // name derived from it keeps the file's casing.
        final String fileNameSuffix = fileName.substring(fileNamePrefix.length());
        if (shortName != null)
        {
            if (!fileNameSuffix.toLowerCase().equals(shortName.toLowerCase()))
            {
                throw new IllegalArgumentException("Cannot change event name from " + fileNamePrefix + shortName + ": " + aFile.getAbsolutePath());
            }
        }
        else
        {
            // With no short name yet, the first file assigned sets it from the suffix.
            shortName = fileNameSuffix;
        }

        // Validation runs before the superclass records the file, so a rejected file leaves the
        // holder unchanged.
        super.setFile(aFile);
    }

    public void setName(String name)
    {
        getSettings().setStringValue(SETTING_NAME, name);
    }

    public void setSeason(SeasonIdentifier season)
    {
        this.season = season;
    }

    protected void setRaceListEntries(List<String> raceList)
    {
        getSettings().setStringValueList(SETTING_RACE_LIST, raceList);
    }

    public void setWorldCupPointsType(WorldCupPointsType scoringType)
    {
        getSettings().setStringValue(SETTING_WORLD_CUP_POINTS, RaceDataIOServices.worldCupPointsTypeToLiteral(scoringType));
    }

    protected RaceIdentifier toRaceID(String raceSpec)
    {
        try
        {
            return RaceDataIOServices.csvStringToRace(raceSpec);
        }
        catch (RaceDataIOException ex)
        {
            // Not expected: stored race specifications are assumed to be well formed
            throw new IllegalStateException("INTRACTABLE RACE ID, THIS CAN'T BE HAPPENINDG");
        }
    }
}
