package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.List;

/**
 * Define possible course arrangements
 * 
 * 
 *
 */
public class CourseArrangement extends ConstantValueWithDescription<CourseArrangement>
                    implements RaceDataConstant {
	private static final Class<CourseArrangement> THIS_CLASS = CourseArrangement.class;
	
	public static CourseArrangement getConstant(int ordinalValue) {
		return (CourseArrangement) getConstant(ordinalValue, THIS_CLASS);
	}
	
	public static CourseArrangement getConstant(String name) {
		return (CourseArrangement) getConstant(name, THIS_CLASS);
	}
	
    public static List<CourseArrangement> values() {
    	return values(THIS_CLASS);
    }
    
    /**
     * This must be true for the static block below to register the older codes.
     */
    protected boolean allowSynonyms() { return true; }

    /**
     * Instantiate constant instance for specified course arrangements
     * @param name
     * @param description
     * @param allRacersOnSameCourse True if single course race day arrangement
     * @param allMenOnSameCourse True if all men are on the same course
     * @param allWomenOnSameCourse True if all women are on the same course
     * @param allGroupClassesOnSameCourse True if no age group is split between courses
     */
    public CourseArrangement(String name, String description,
								boolean allRacersOnSameCourse,
								boolean allMenOnSameCourse, boolean allWomenOnSameCourse,
								boolean allGroupClassesOnSameCourse)
    {
	    // Each flag says what stays on one course: SINGLE_COURSE sets all four and
	    // MULTIPLE_COURSES sets none. The group splits keep allWomenOnSameCourse true, so only men
	    // are divided. UNKNOWN has the same flags as MULTIPLE_COURSES, and the two national group
	    // splits match each other, so only identity tells those apart.
	    super(name, description);
	    this.allRacersOnSameCourse = allRacersOnSameCourse;
	    this.allMenOnSameCourse = allMenOnSameCourse;
	    this.allWomenOnSameCourse = allWomenOnSameCourse;
	    this.allGroupClassesOnSameCourse = allGroupClassesOnSameCourse;
    }

    
    
    // constants

    /** Race days that arrange all racers on the same course */
    public final static CourseArrangement SINGLE_COURSE
    	= new CourseArrangement("singleCourse",	"All racers on one course",
			 									true, true, true, true);

    /** Race day arranged with men on one course and women on another */
    public final static CourseArrangement SEPARATE_COURSES_BY_GENDER
    	= new CourseArrangement("separateCoursesByGender", "Separate courses for Men and Women",
				false, true, true, true);


    /**
     * Race day with separate courses for the National groups A, B, C and D
     * */
    public final static CourseArrangement SEPARATE_COURSES_BY_NATIONAL_GROUPS
    	= new CourseArrangement("separateCoursesByNationalsGroup", "Separate courses for National groups A, B, C, D",
				false, false, true, true);
    
    /**
     * Race day with one course for National groups A/B
     * and another course for National groups C/D
     */
    public final static CourseArrangement SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD
    	= new CourseArrangement("separateCoursesByGroupsABandCD", "Separate courses for National groups A/B and C/D",
				false, false, true, true);

    /**
     * Race day with separate courses for the International groups A, B and C
     */
    public final static CourseArrangement SEPARATE_COURSES_BY_INTERNATIONAL_GROUPS
    	= new CourseArrangement("separateCoursesByInternationalsGroup", "Separate courses for International groups A, B, C",
				false, false, true, true);
    
    /**
     * Race day with one course for National groups A/B+
     * and another course for National groups C/D-
     */
    public final static CourseArrangement SEPARATE_COURSES_BY_NATIONAL_GROUPS_ABplus_CDminus
    	= new CourseArrangement("separateCoursesByGroupsABplus_CDminus", "Separate courses for National groups A/B+ and C/D-",
				false, false, true, false);

    /**
     * Race day with multiple courses and an unspecified class split
     */
    public final static CourseArrangement MULTIPLE_COURSES 
    	= new CourseArrangement("multipleCourses", "Multiple courses (unspecified class split)",
    			false, false, false, false);
    
    // defaults
    /** Unknown course arrangement:  not provided as part of event specification */
    public final static CourseArrangement UNKNOWN = new CourseArrangement("(unknown)", "Unknown course arrangement",
    		false, false, false, false);
	
    // Attributes: information about this type of course arrangement
    /**  True = all racers are on the same course for the race day */
    public final boolean allRacersOnSameCourse;
	/** True = All men (MEL/MUNK) are on the same course for the race day */
	public final boolean allMenOnSameCourse;
	/** True = All women (WEL/WUNK) are on the same course for the race day */
	public final boolean allWomenOnSameCourse;
	/** True = No age group is split between two or more courses */
	public final boolean allGroupClassesOnSameCourse;
	
	
	/**
	 * Register synonyms for older codes
	 */
	static {
		// Maps older codes to current names; for example, genderCourses resolves to
		// SEPARATE_COURSES_BY_GENDER. This runs after all constants above are created, so every
		// target name already exists.
		String[][] synonymSpecs = {
		           // {synonym, name}
				   {"genderCourses", "separateCoursesByGender"},
				   {"nationalsABCDSplit", "separateCoursesByNationalsGroup"},
				   {"separateCoursesByGroupsAB_CD", "separateCoursesByGroupsABandCD"},
				   };
		
		registerSynonyms(synonymSpecs, THIS_CLASS);
	}
}
