/*
 * Holds the combo-box models and the season-year holder used to edit a working set's race series
 * settings, and reads the user's choices back out of them. The models are null until
 * initRaceSeriesSettingsModels runs: it builds each model from the tool services' lists and then
 * selects the value stored in the given WorkingSetSettings. The getters then expose the models or
 * their current selections. The list of series types is static and shared by every editor.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.IntegerHolder;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.StandingsType;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class WorkingSetSettingsEditor extends RaceDataDialog {
	/**
	 * Shared by all instances and filled once by the static initializer, in the order SERIES then
	 * SEASON, which is the order the series type combo shows.
	 */
	private static List<StandingsType>	seriesTypesList;

	protected DefaultComboBoxModel<RaceOrganization>	seriesOrganizerHolder;
	protected	DefaultComboBoxModel<RaceClassType>	seriesRaceClassHolder;
	protected	DefaultComboBoxModel<WorldCupPointsType>	worldCupPointsHolder;
	protected	DefaultComboBoxModel<CourseArrangement>	standardCourseArrangementHolder;
	protected	DefaultComboBoxModel<StandingsType>	seriesTypeHolder;
	protected	IntegerHolder	seasonYearHolder;
	
	
	static {
		// Runs when the class is initialized, so the list exists before any
		// constructSeriesTypesHolder call.
		initStaticData();
	}
	
	protected	WorkingSetSettingsEditor( Window aWindow ) {
		super(aWindow);
	}

	
	/**
	 * Each call replaces the list with a new one, so models built earlier keep whatever list they
	 * were given.
	 */
	protected static void	initStaticData() {
		seriesTypesList = new ArrayList<>();
		seriesTypesList.add( StandingsType.SERIES );
		seriesTypesList.add( StandingsType.SEASON );
	}
	
	
	
	
	/*
	 * model-building utilities.
	 */
	protected	DefaultComboBoxModel<CourseArrangement>	constructCourseArrangementsHolder() {
		return getToolUIModelServices().constructComboBoxListHolder( getToolServices().getCourseArrangementsList() );
	}

	/**
	 * When the service list lacks the selected type, that type is appended so the later
	 * setSelectedItem can match an entry; a null selection adds nothing.
	 */
	protected	DefaultComboBoxModel<RaceClassType>	constructRaceClassClassesHolder( RaceClassType selectedRaceClass ) {
		List<RaceClassType>	raceClassTypesList = getToolServices().getRaceClassTypesList();
		if ( selectedRaceClass != null && ! raceClassTypesList.contains( selectedRaceClass ) )
			raceClassTypesList.add( selectedRaceClass );
		return getToolUIModelServices().constructComboBoxListHolder( raceClassTypesList );
	}

	protected	DefaultComboBoxModel<RaceOrganization>	constructSeriesOrganizersHolder() {
		return getToolUIModelServices().constructComboBoxListHolder( getToolServices().getRaceOrganizersList() );
	}

	protected	DefaultComboBoxModel<StandingsType>	constructSeriesTypesHolder() {
		return getToolUIModelServices().constructComboBoxListHolder( seriesTypesList );
	}

	protected	DefaultComboBoxModel<WorldCupPointsType>	constructWorldCupPointsHolder() {
		return getToolUIModelServices().constructComboBoxListHolder( getToolServices().getWorldCupPointsTypesList() );
	}
	

	
	
	/** 
	 * model data accessors
	 */
	public	DefaultComboBoxModel<RaceOrganization>	getSeriesOrganizerHolder() {
		return	this.seriesOrganizerHolder;
	}
	public	DefaultComboBoxModel<RaceClassType>	getSeriesRaceClassHolder() {
		return	this.seriesRaceClassHolder;
	}
	public	IntegerHolder	getSeasonYearHolder() {
		return	this.seasonYearHolder;
	}
	public	DefaultComboBoxModel<StandingsType>	getSeriesTypeHolder() {
		return	this.seriesTypeHolder;
	}
	public	DefaultComboBoxModel<CourseArrangement>	getStandardCourseArrangementHolder() {
		return	this.standardCourseArrangementHolder;
	}
	public	RaceOrganization	getSelectedSeriesOganizer() {
		return	(RaceOrganization) this.seriesOrganizerHolder.getSelectedItem();
	}
	/**
	 * Looks up the class for the selected type in the configuration of the given season, so the
	 * same type can resolve differently per season.
	 */
	public	Class<? extends RaceClass<?>>	getSelectedSeriesRaceClass( SeasonIdentifier season ) {
		RaceClassType	raceClassType = getSelectedSeriesRaceClassType();
		return	SeasonConfiguration.getSeasonConfig( season ).getRaceClassClass(raceClassType);
	}
	protected	RaceClassType	getSelectedSeriesRaceClassType() {
		return	(RaceClassType) this.seriesRaceClassHolder.getSelectedItem();
	}
	public	CourseArrangement	getSelectedCourseArrangement() {
		return	(CourseArrangement) this.standardCourseArrangementHolder.getSelectedItem();
	}
	public	WorldCupPointsType	getSelectedWorldCupPoints() {
		return	(WorldCupPointsType) this.getWorldCupPointsHolder().getSelectedItem();
	}
	public	StandingsType	getSelectedSeriesType() {
		return	(StandingsType) this.seriesTypeHolder.getSelectedItem();
	}
	public	DefaultComboBoxModel<WorldCupPointsType>	getWorldCupPointsHolder() {
		return	this.worldCupPointsHolder;
	}
	
	
	
	/**
	 * Each model is built before its selection is set; the race class type is resolved first
	 * because it must be passed in to build its own model. Must run before any getter here, since
	 * the fields start out null.
	 */
	protected	void	initRaceSeriesSettingsModels( WorkingSetSettings wsSettings ) {
		RaceClassType	raceClassType = RaceClassRegistry.current().getRaceClassType( wsSettings.getRaceClassClass() );
		this.seriesOrganizerHolder = constructSeriesOrganizersHolder();
		this.seriesOrganizerHolder.setSelectedItem( wsSettings.getOrganizer() );					
		this.seriesRaceClassHolder = constructRaceClassClassesHolder( raceClassType );
		this.worldCupPointsHolder = constructWorldCupPointsHolder();
		this.seriesRaceClassHolder.setSelectedItem( raceClassType );					
		this.worldCupPointsHolder.setSelectedItem( wsSettings.getWorldCupPointsType() );					
		this.standardCourseArrangementHolder = constructCourseArrangementsHolder();							
		this.standardCourseArrangementHolder.setSelectedItem( wsSettings.getStandardCourseArrangement() );
		this.seriesTypeHolder = constructSeriesTypesHolder();
		this.seriesTypeHolder.setSelectedItem( wsSettings.getType() );
		// The season year is copied into a new holder, so edits to it do not reach wsSettings
		// until read back; a null season would throw here.
		this.seasonYearHolder = new IntegerHolder( wsSettings.getSeason().getSeasonYear() );
	}

}
