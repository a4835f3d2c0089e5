package org.ixvarel.aces.tools.foundation.models;

import java.io.File;
import java.io.IOException;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public class SeasonScoringSpecification extends SeriesScoringSpecification
{
    public static final String STANDARD_FILE_NAME_PREFIX = "Season-";
    private static final String SETTING_SEASON_START_YEAR = "seasonStart";

    public static final int UNKNOWN_YEAR = -1;

    public static String composeFileName(String shortName)
    {
        // For example, short name "Masters" gives "Season-Masters", which FILE_TYPE then turns
        // into a file name.
        return FILE_TYPE.composeFileName(STANDARD_FILE_NAME_PREFIX + shortName);
    }

    /**
     * Creates a new season scoring specification with initial settings for the
     * series name, race classification and scoring type; no backing file is assigned.
     *
     * @param name                 display name for the series
     * @param shortName            short (file) name for the series
     * @param season               season of the series
     * @param raceClassClass       class used to classify races in the series within its age classification
     * @param scoringType          world cup points model used to score points in the series
     *
     * @return the new specification instance
     */
    public static SeasonScoringSpecification createSpecification(String name,
                                                                 String shortName,
                                                                 SeasonIdentifier season,
                                                                 Class<? extends RaceClass<?>> raceClassClass,
                                                                 WorldCupPointsType scoringType)
    {
        return new SeasonScoringSpecification(name, shortName, season, raceClassClass, scoringType);
    }

    /**
     * Static synchronized, so loads from different threads run one at a time.
     */
    public static synchronized SeasonScoringSpecification load(File configSettingsFile,
                                                               SeasonIdentifier season)
            throws IOException
    {
        return new SeasonScoringSpecification(configSettingsFile, season);
    }

    public static SeasonScoringSpecification loadFromDirectory(File aDirectory, String configSettingsFileName,
                                                               SeasonIdentifier season)
            throws IOException
    {
        return load(new File(aDirectory, configSettingsFileName), season);
    }

    protected SeasonScoringSpecification(File backingFile, SeasonIdentifier season) throws IOException
    {
        super(backingFile, season);
        // Runs after super has stored the season, which the consistency check reads.
        upgradeSeasonRepresentation();
    }

    protected SeasonScoringSpecification(String name, String shortName, SeasonIdentifier season,
                                         Class<? extends RaceClass<?>> ageClassClass, WorldCupPointsType scoringType)
    {
        super(createSettings(null), name, shortName, season, ageClassClass, scoringType);
        upgradeSeasonRepresentation();
    }

    @Override
    protected String fileNamePrefix()
    {
        return STANDARD_FILE_NAME_PREFIX;
    }

    /**
     * A stored seasonStart setting must equal the start year of the season passed in. A mismatch
     * throws; otherwise the setting is removed, so the season argument is the only source.
     */
    private void upgradeSeasonRepresentation()
    {
        if (getSettings().containsSetting(SETTING_SEASON_START_YEAR))
        {
            int seasonStartYear = getSettings().getIntValue(SETTING_SEASON_START_YEAR);
            if (seasonStartYear != getSeason().startYear)
            {
                // %04d pads the year to at least four digits.
                throw new IllegalStateException(String.format("Inconsistent upgrade state for season scoring: %s had seasonStartYear=%04d but season=%s",
                                                              getName(), seasonStartYear, getSeason().toSeasonYearsString()));
            }
            getSettings().removeValue(SETTING_SEASON_START_YEAR);
        }
    }
}
