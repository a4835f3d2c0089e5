/*
 * Supplies lists of race-data constants for tool pickers, plus comparators for ordering them. One
 * shared instance lives in current: initCurrent creates it, and getCurrent returns null until
 * initCurrent has run. The course arrangement and race organizer lists are built on the first get
 * call and cached in fields, so later calls return the same list object. The other list methods
 * build a fresh list on each call, except getWorldCupPointsTypesList, which hands back
 * WorldCupPointsType.SUPPORTED_TYPES itself. getOpenTools reads the open windows from
 * UISessionManager.current to find the app models of running tools of a given type.
 */
package org.ixvarel.aces.tools.foundation.models;

import com.valrono.javax.lang.ConstantValue;
import com.valrono.javax.lang.ConstantValueWithDescription;
import com.valrono.mv.ApplicationView;
import com.valrono.mv.UISessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.WorldCupPointsType;

public class ToolServices {
	/**
	 * Orders constants by their description field, using that field's own compareTo.
	 */
	public static final Comparator<ConstantValueWithDescription<?>> BY_DESCRIPTION_CONSTANT_SORTER = new Comparator<ConstantValueWithDescription<?>>() {
		public int compare(ConstantValueWithDescription<?> c1,
				ConstantValueWithDescription<?> c2) {
			return c1.description.compareTo(c2.description);
		}
	};
	/**
	 * Orders constants by their name field; constructCourseArrangementsList sorts with it.
	 */
	public static final Comparator<ConstantValue<?>> BY_NAME_CONSTANT_SORTER = new Comparator<ConstantValue<?>>() {
		public int compare(ConstantValue<?> c1, ConstantValue<?> c2) {
			return c1.name.compareTo(c2.name);
		}
	};
	/**
	 * Orders race locations by the fullName field.
	 */
	public static final Comparator<RaceLocation> BY_FULLNAME_LOCATION_SORTER = new Comparator<RaceLocation>() {
		public int compare(RaceLocation loc1, RaceLocation loc2) {
			return loc1.fullName.compareTo(loc2.fullName);
		}
	};
	/**
	 * The shared instance; it is public and static, so code outside initCurrent can also replace
	 * it.
	 */
	public static ToolServices current;

	public static ToolServices getCurrent() {
		return current;
	}

	public static void initCurrent() {
		current = new ToolServices();
	}

	private List<RaceOrganization> raceOrganizersList;

	private List<CourseArrangement> courseArrangementsList;

    /**
     * Protected, so instances come from initCurrent or from a subclass.
     */
    protected ToolServices() {

    }

    /**
     * Gets the list of potential course arrangements or courses within a gate.
     * 
     * @return the list, sorted by name.
     */
    public List<CourseArrangement> constructCourseArrangementsList() {
    	// Copies the constants into a mutable list so the sort below does not touch whatever
    	// CourseArrangement.values() returns.
    	List<CourseArrangement> constantsList = new ArrayList<CourseArrangement>();
    	
        for (CourseArrangement aConstant : CourseArrangement.values()) {
            constantsList.add(aConstant);
        }
        
        // Collections.sort is stable, so constants with equal names keep the order values() gave
        // them.
        Collections.sort(constantsList, BY_NAME_CONSTANT_SORTER);
        
        return constantsList;
    }

    /**
     * Get a list of values for the specified class which implements ConstantValue.
     * 
     * @param constantClass
     * @return The list of constant values for the specified class
     */
    public <CT> List<CT> constructConstantList(Class<? extends ConstantValue<?>> constantClass) {
    	List<CT> constantsList = new ArrayList<CT>();

    	// CT is not checked against constantClass at run time; a caller that picks the wrong CT
    	// gets a ClassCastException only when an element is later used as a CT.
    	constantsList.addAll((List<CT>) ConstantValue.getConstantValues(constantClass));

        return constantsList;
    }
    
    /**
     * Gets the list of all race classes configured for the season.
     * 
     * @return the list.
     */
    public List<Class<? extends RaceClass<?>>> constructRaceClassClassesList(SeasonIdentifier season) {
    	List<Class<? extends RaceClass<?>>> availableClasses = new ArrayList<Class<? extends RaceClass<?>>>();

    	// Copies the season's race classes into a new list, so adding to or removing from the
    	// result leaves the season configuration unchanged.
    	availableClasses.addAll(SeasonConfiguration.getSeasonConfig(season).getRaceClasses());

        return availableClasses;
    }

    /**
     * Gets the list of recognized race organizers: the USSA divisions, USSA,
     * the foreign organizations and finally UNKNOWN.
     * 
     * @return the list.
     */
    public List<RaceOrganization> constructRaceOrganizersList() {
    	// The order is fixed and not sorted: the USSA divisions come first, then USSA, then the
    	// foreign organizations, and UNKNOWN is always last.
    	List<RaceOrganization> aList = new ArrayList<RaceOrganization>();
    	
        for (RaceOrganization anOrganizer : RaceOrganization.ussaDivisions) {
            aList.add(anOrganizer);
        }
        aList.add(RaceOrganization.USSA);
        for (RaceOrganization anOrganizer : RaceOrganization.foreignOrganizations) {
            aList.add(anOrganizer);
        }
        aList.add(RaceOrganization.UNKNOWN);

        return aList;
    }
    
    public List<CourseArrangement> getCourseArrangementsList() {
    	// The list is built once, on first use, and the same object goes to every caller, so a
    	// caller that edits it changes what later calls see.
    	if (courseArrangementsList == null) {
    		courseArrangementsList = constructCourseArrangementsList();
    	}
    	return courseArrangementsList;
    }
    
    public List<Object> getOpenTools(Class<?> appType) {
    	List<Object> appModels = new ArrayList<Object>();
    	for (Object aWindow: UISessionManager.current.getOpenWindows()) {
    		if (aWindow instanceof ApplicationView) {
    			Object anApp = ((ApplicationView) aWindow).getAppModel();
    			// isAssignableFrom keeps models whose class is appType or extends or implements
    			// it; passing Object.class returns the model of every open ApplicationView.
    			if (appType.isAssignableFrom(anApp.getClass())) {
    				appModels.add(anApp);
    			}
    		}
    	}
    	return appModels;
    }

    /**
     * Gets the list of all standard USSA Race Class Types.
     * 
     * @return the list.
     */
    public List<RaceClassType> getRaceClassTypesList() {
    	// Returns a copy, so callers may edit it without changing STANDARD_RACE_CLASS_TYPES.
    	return new ArrayList<RaceClassType>(RaceClassType.STANDARD_RACE_CLASS_TYPES);
    }
    
    public boolean isStandardRaceClassType(RaceClassType raceClassType) {
    	return RaceClassType.STANDARD_RACE_CLASS_TYPES.contains(raceClassType);
    }

    public List<RaceOrganization> getRaceOrganizersList() {
    	// Built on first use and then cached, with the same shared-list rule as
    	// getCourseArrangementsList.
    	if (raceOrganizersList == null) {
    		raceOrganizersList = constructRaceOrganizersList();
    	}
    	return raceOrganizersList;
    }
    
    public List<WorldCupPointsType> getWorldCupPointsTypesList() {
    	// Returns the shared constant list itself rather than a copy.
    	return WorldCupPointsType.SUPPORTED_TYPES;
    }

}
