/*
 * Builds and indexes the standard ways of splitting standings into categories, such as by race
 * class, gender, national or FIS masters group, overall finish and affiliation. The static
 * initializer runs registerStandardOrganizationTypes, which creates each type through a factory
 * whose anonymous subclass narrows the race classes and course arrangements it supports. Each type
 * is recorded in a registry keyed by category class and in an index keyed by name. Versioned group
 * families get one concrete type per race class plus a placeholder that maps race class to
 * concrete type, which getActualOrganizationType resolves. The BY_ constants are then read back
 * from the name index.
 */
package org.ixvarel.aces.racedata.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class maps some standard standings organization methods to specific categories relevant to orgainizational race types.
 *
 */
public class
StandardOrganizationType
	implements
		StandingsOrganizationType
{
	/**
	 * Holds the "ByClass" placeholder, whose category class is RaceClass itself and whose
	 * categories are null; it is read from the name index in the static block, not built here.
	 */
	public static final StandingsOrganizationType					BY_CLASS
																	;

	/**
	 * Set once in the static block from forName, so a later registration under the same name does
	 * not change these constants.
	 */
	public static final StandingsOrganizationType					BY_GENDER
																	;
	/**
	 * Like the YOW and FIS masters constants below, this is a group placeholder:
	 * isGroupPlaceholder is true and getActualOrganizationType picks the concrete type for a race
	 * class.
	 */
	public static final StandingsOrganizationType					BY_NATIONAL_GROUP
																	;
	public static final StandingsOrganizationType					BY_NATIONAL_GROUP_YOW
																	;
	public static final StandingsOrganizationType					BY_FIS_MASTERS_GROUP
																	;
	public static final StandingsOrganizationType					BY_ALL_RACERS
																	;
	public static final StandingsOrganizationType					BY_AFFILIATION
																	;

	/**
	 * Unmodifiable list of the seven types passed to registerStandardOrganizationType, in build
	 * order: class, gender, national group, national group YOW, FIS masters group, overall,
	 * affiliation; the per-race-class and per-version types are only in the registry.
	 */
	protected final static List<StandingsOrganizationType>			standardOrganizationTypes
																	;


	/**
	 * Builds the by-class type for one race class, whose categories are that class's standings
	 * categories; the race class is also used as the category class, so it becomes this type's
	 * registry key.
	 */
	public static StandardOrganizationType
	constructForRaceClass
	(
		String 									name,
		String 									description,
		Class<? extends RaceClass<?>>			raceClassClass,
		List<? extends StandingsCategory> 		classes
	)
	{
		StandardOrganizationType				organizationType
												= new StandardOrganizationType
												(
													name,
													description,
													StandingsCategoryType.race_class,
													raceClassClass,
													classes
												)
												{
													@Override
													public boolean
													isSupportedOnRaceClass
													(
														Class<? extends RaceClass<?>> 	raceClassClass
													)
													{
														// The five-argument constructor leaves the
														// raceClassClass field null, so support is checked
														// against the category class, which is the race
														// class passed to the factory.
														return raceClassClass.equals(categoryClass());
													}


												};

		return organizationType;
	}


	public static StandardOrganizationType
	constructForGender
	(
	)
	{
		String									name
												= "ByGender";

		String									description
												= "By Gender";

		StandardOrganizationType				organizationType
												= new StandardOrganizationType
												(
													name,
													description,
													StandingsCategoryType.gender,
													Gender.class,
													Gender.values()
												)
												{
													@Override
													public String
													categoryDescription
													(
														StandingsCategory category
													)
													{
														// Prefixes the base description, so a category
														// described as X reads "All X".
														return "All " + super.categoryDescription(category);
													}

													@Override
													public boolean
													isSupportedOnCourseArrangement
													(
														CourseArrangement 	courseArrangement
													)
													{
														// Both flags must hold; an arrangement with only one
														// of them set is rejected.
														return
														(
																		courseArrangement.allMenOnSameCourse
																&&		courseArrangement.allWomenOnSameCourse
														);
													}
												};

		return organizationType;
	}


	public static StandardOrganizationType
	constructForOverall
	(
	)
	{
		String									name
												= "Overall";

		String									description
												= "By Overall Finish";

		StandardOrganizationType				organizationType
												= new StandardOrganizationType
												(
													name,
													description,
													StandingsCategoryType.overall,
													AllRacersCategory.class,
													AllRacersCategory.values()
												)
												{
													@Override
													public boolean
													isSupportedOnCourseArrangement
													(
														CourseArrangement 	courseArrangement
													)
													{
														// Overall standings depend only on the single flag
														// that every racer shares one course.
														return courseArrangement.allRacersOnSameCourse;
													}
												};

		return organizationType;
	}


	/**
	 * Uses the constructor that stores nationalClassClass, so the result supports only that race
	 * class; groups become its category list and nationalGroupClass its registry key.
	 */
	public static StandardOrganizationType
	constructForNationalGroup
	(
		String 									name,
		String 									description,
		Class<? extends NationalClassGroup<?>> 	nationalGroupClass,
		List<? extends NationalClassGroup<?>> 	groups,
		Class<? extends RaceClass<?>> 			nationalClassClass
	)
	{
		StandardOrganizationType				organizationType
												= new StandardOrganizationType
															(
																name,
																description,
																StandingsCategoryType.national_group,
																nationalGroupClass,
																groups,
																nationalClassClass
															)
												{
													@Override
													public boolean
													isSupportedOnRaceClass
													(
														Class<? extends RaceClass<?>> 	raceClassClass
													)
													{
														// The "this." is needed because the parameter
														// shadows the field; without it the parameter would
														// be compared with itself and every race class would
														// pass.
														return raceClassClass.equals(this.raceClassClass);
													}


													@Override
													public boolean
													isSupportedOnCourseArrangement
													(
														CourseArrangement 	courseArrangement
													)
													{
														return courseArrangement.allGroupClassesOnSameCourse;
													}
												};

		return organizationType;
	}


	public static StandardOrganizationType
	constructForNationalGroupYOW
	(
		String 									name,
		String 									description,
		Class<? extends NationalClassGroupYOW<?>> 	nationalGroupClass,
		List<? extends NationalClassGroupYOW<?>> 	groups,
		Class<? extends RaceClass<?>> 			nationalClassClass
	)
	{
		StandardOrganizationType				organizationType
												= new StandardOrganizationType
															(
																name,
																description,
																StandingsCategoryType.national_group_yow,
																nationalGroupClass,
																groups,
																nationalClassClass
															)
												{
													@Override
													public boolean
													isSupportedOnRaceClass
													(
														Class<? extends RaceClass<?>> 	raceClassClass
													)
													{
														return raceClassClass.equals(this.raceClassClass);
													}


													@Override
													public boolean
													isSupportedOnCourseArrangement
													(
														CourseArrangement 	courseArrangement
													)
													{
														// Accepts every arrangement the plain national group
														// type accepts, plus the one
														// SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD
														// constant, matched by reference with ==.
														return
														(		courseArrangement.allGroupClassesOnSameCourse
																||		(		courseArrangement
																==		CourseArrangement.SEPARATE_COURSES_BY_NATIONAL_GROUPS_AB_CD
																)
														);
													}
												};

		return organizationType;
	}


	/**
	 * Same shape as the national group factory, but tagged international_group.
	 */
	public static StandardOrganizationType
	constructForFISMastersGroup
	(
		String 									name,
		String 									description,
		Class<? extends FISMastersGroup<?>> 	fisMastersGroupClass,
		List<? extends FISMastersGroup<?>> 		groups,
		Class<? extends RaceClass<?>> 			fisMastersClassClass
	)
	{
		StandardOrganizationType				organizationType
												= new StandardOrganizationType
															(
																name,
																description,
																StandingsCategoryType.international_group,
																fisMastersGroupClass,
																groups,
																fisMastersClassClass
															)
												{
													@Override
													public boolean
													isSupportedOnRaceClass
													(
														Class<? extends RaceClass<?>> 	raceClassClass
													)
													{
														return raceClassClass.equals(this.raceClassClass);
													}


													@Override
													public boolean
													isSupportedOnCourseArrangement
													(
														CourseArrangement 	courseArrangement
													)
													{
														return courseArrangement.allGroupClassesOnSameCourse;
													}
												};

		return organizationType;
	}


	public static StandardOrganizationType
	constructForAffiliation
	(
	)
	{
		// The categories passed here are not what callers see: the overriding categories() returns
		// a reordered list built on first use.
		StandardOrganizationType				organizationType
												= new StandardOrganizationType
												(
													"ByAffiliation",
													"By Affiliation",
													StandingsCategoryType.affiliation,
													RaceOrganization.class,
													RaceOrganization.values()
												)
												{
													// Null until categories() first runs; after that it
													// holds the reordered organizations for the life of
													// this instance.
													List<RaceOrganization>		sortedValues
																				= null
																				;

													@Override
													public String
													categoryDescription
													(
														StandingsCategory category
													)
													{
														// Organizations for which isUSSADivision is true get
														// " Division" appended to their base description;
														// all others keep it unchanged.
														return
														(		((RaceOrganization) category).isUSSADivision()
																?			super.categoryDescription(category) + " Division"
																:			super.categoryDescription(category)
														);
													}

													// Builds the order in three passes over
													// RaceOrganization.values(): divisions sorted by
													// name, then national organizations in values()
													// order, then those that are neither, also in
													// values() order.
													protected void
													initSortedValues
													(
													)
													{
														sortedValues = new ArrayList<RaceOrganization>();

														//	All of the affiliated divisions are first
														for (RaceOrganization anOrganization : RaceOrganization.values())
														{
															if (anOrganization.isUSSADivision())
															{
																sortedValues.add(anOrganization);
															}
														}

														//	Sort the collected divisions by name
														Collections.sort
														(
															sortedValues,
															new Comparator<RaceOrganization>()
															{
																@Override
																public int
																compare
																(
																	RaceOrganization org1,
																	RaceOrganization org2)
																{
																	// Compares the name field with String.compareTo,
																	// which is case-sensitive, so a name starting with
																	// an uppercase letter sorts before one starting with
																	// a lowercase letter.
																	return org1.name.compareTo(org2.name);
																}
															}
														);

														//	All of the national organizations are next
														for (RaceOrganization anOrganization : RaceOrganization.values())
														{
															if (anOrganization.isNationalOrganization())
															{
																sortedValues.add(anOrganization);
															}
														}

														//	All of the organizations not as yet collected are next
														for (RaceOrganization anOrganization : RaceOrganization.values())
														{
															if (		!anOrganization.isUSSADivision()
																	&&	!anOrganization.isNationalOrganization())
															{
																sortedValues.add(anOrganization);
															}
														}

														//	So, we do not need to sort our list again
													}

													@Override
													public List<? extends StandingsCategory>
													categories
													(
													)
													{
														// The first call fills sortedValues, and later calls
														// return that same list object.
														if (sortedValues == null)
														{
															initSortedValues();
														}

														return sortedValues;
													}
												};

		return organizationType;
	}


	/**
	 * Public, so types beyond the standard ones can be added after class initialization. A
	 * different type for an already registered category class throws IllegalStateException;
	 * re-registering the same instance passes, re-puts the same entries and appends its category
	 * class to supportedCategoryClasses again.
	 */
	public static void
	registerOrganizationType
	(
		StandingsOrganizationType 					anOrganizationType
	)
	{
		Class<? extends StandingsCategory>			categoryClass
													= anOrganizationType.categoryClass();

		StandingsOrganizationType					existingType
													= forCategoryClass(categoryClass);

		// Identity comparison: an equal but separate object still counts as a conflict. For
		// example, two constructForRaceClass calls for one race class build two objects, and the
		// second registration throws.
		if (		existingType != null
				&&		existingType != anOrganizationType
		)
		{
			throw new IllegalStateException
			(
				"Organization type already registered for category class "
				+		categoryClass.getName()
			);
		}

		organizationTypeRegistry.put(categoryClass, anOrganizationType);

		supportedCategoryClasses.add(categoryClass);

		// Names are not unique across types, so a later registration under a name replaces the
		// earlier entry; each race class type registers as "ByClass", and the placeholder
		// registered last is what forName returns.
		organizationTypeNameIndex.put(anOrganizationType.name(), anOrganizationType);
	}


	protected static void
	registerStandardOrganizationType
	(
		StandingsOrganizationType					organizationType,
		List<StandingsOrganizationType>				standardTypes
	)
	{
		// Registers before adding to the list, so a conflicting type throws and never reaches
		// standardTypes.
		registerOrganizationType(organizationType);
		standardTypes.add(organizationType);
	}


	public static StandingsOrganizationType
	forCategoryClass
	(
		Class<? extends StandingsCategory>			categoryClass
	)
	{
		// Returns null when nothing is registered for exactly this class; a subclass of a
		// registered category class is not matched.
		return organizationTypeRegistry.get(categoryClass);
	}


	public static StandingsOrganizationType
	forName
	(
		String organizationTypeName
	)
	{
		// Returns the last type registered under the name, or null if none.
		return organizationTypeNameIndex.get(organizationTypeName);
	}


	public static List<StandingsOrganizationType>
	getStandardOrganizationTypes
	(
	)
	{
		// Returns the list wrapped by Collections.unmodifiableList in the static block, so
		// attempts to modify it throw UnsupportedOperationException.
		return standardOrganizationTypes;
	}


	//	Constructors
	public
	StandardOrganizationType
	(
		String 										name,
		String 										description,
		StandingsCategoryType						categoryType,
		Class<? extends StandingsCategory>			categoryClass,
		List<? extends StandingsCategory> 			categories
	)
	{
		this.name = name;

		this.description = description;

		this.categoryType = categoryType;

		this.categoryClass = categoryClass;

		this.categories = categories;

		// A null map means isGroupPlaceholder is false, even when categories is null, as in the
		// ByClass placeholder.
		this.raceClassGroupOrganizations = null;
	}


	protected
	StandardOrganizationType
	(
		String 										name,
		String 										description,
		StandingsCategoryType						categoryType,
		Class<? extends StandingsCategory>			categoryClass,
		List<? extends StandingsCategory> 			categories,
		Class<? extends RaceClass<?>>				raceClassClass
	)
	{
		this
		(
			name,
			description,
			categoryType,
			categoryClass,
			categories
		);

		// Set after the chained constructor, which does not touch this field; the group factories
		// rely on it in isSupportedOnRaceClass and getActualOrganizationType.
		this.raceClassClass = raceClassClass;
	}


	protected
	StandardOrganizationType
	(
		String 																		name,
		String 																		description,
		StandingsCategoryType														categoryType,
		Class<? extends StandingsCategory>											categoryClass,
		List<? extends StandingsCategory> 											categories,
		Map<Class<? extends RaceClass<?>>, StandardOrganizationType>				raceClassGroupOrganizations
	)
	{
		this
		(
			name,
			description,
			categoryType,
			categoryClass,
			categories
		);

		// Replaces the null set by the chained constructor; passing null categories together with
		// a map makes this a group placeholder.
		this.raceClassGroupOrganizations = raceClassGroupOrganizations;
	}


	@Override
	public Class<? extends StandingsCategory>
	categoryClass()
	{
		return categoryClass;
	}


	@Override
	public StandingsCategoryType
	categoryType()
	{
		return categoryType;
	}


	@Override
	public String
	categoryDescription
	(
		StandingsCategory category
	)
	{
		return category.description();
	}


	@Override
	public String
	categoryName
	(
		StandingsCategory 	category
	)
	{
		return category.name();
	}


	@Override
	public List<? extends StandingsCategory>
	categories()
	{
		return categories;
	}


	@Override
	public String
	description
	(
	)
	{
		return description;
	}


	/**
	 * Looks up the concrete type for a race class in this placeholder's map. It requires a map: on
	 * a type not built with the map constructor, the get throws NullPointerException. It returns
	 * null when the race class has no entry, such as a FIS masters race class asked of the
	 * national group placeholder. The check throws if the entry was built for another race class,
	 * which keeps map keys and the stored raceClassClass in step.
	 */
	public StandingsOrganizationType
	getActualOrganizationType
	(
		Class<? extends RaceClass<?>>			raceClassClass
	)
	{
		StandingsOrganizationType				organizationType
												= raceClassGroupOrganizations.get(raceClassClass);

		if (		organizationType != null
				&&		!((StandardOrganizationType) organizationType).raceClassClass.equals(raceClassClass)
		)
		{
			throw new IllegalStateException
			(
				"OOPS: mismatch in race group placeholder binding"
			);
		}

		return organizationType;
	}


	public boolean
	isGroupPlaceholder
	(
	)
	{
		// True only for the three group placeholders, which carry a map and no category list.
		return (categories == null &&		raceClassGroupOrganizations != null);
	}


	@Override
	public boolean
	isSupportedOnCourseArrangement(CourseArrangement courseArrangement)
	{
		// The base default accepts every arrangement; the gender, overall and group factory
		// subclasses narrow it, while the by-class, affiliation and placeholder types keep it.
		return true;
	}


	@Override
	public boolean
	isSupportedOnRaceClass
	(
		Class<? extends RaceClass<?>> 	raceClassClass
	)
	{
		// The base default accepts every race class; the race class and group factory types
		// override it to accept only their own class.
		return true;
	}


	@Override
	public String
	name()
	{
		return name;
	}


	@Override
	public String toString()
	{
		return String.format("a %s {%s, %s}", getClass().getSimpleName(), name, categoryClass.getSimpleName());
	}


	/**
	 * Builds and registers every type. For names, order matters: each family's concrete types are
	 * registered before its placeholder, so the placeholder ends up in the name index and the
	 * static block's forName calls return placeholders.
	 */
	protected static List<StandingsOrganizationType>
	registerStandardOrganizationTypes
	(
	)
	{
		List<StandingsOrganizationType>				standardTypes
													= new ArrayList<>();

		//	Build race class organization types
		for
		(
			Class<? extends RaceClass<?>>				raceClassClass
		:
			RaceClass.getAllRaceClasses()
		)
		{
			// One by-class type per race class; these go in the registry only, not in the returned
			// list.
			StandingsOrganizationType				organizationType
													= constructForRaceClass
													(
														"ByClass",
														"By Class",
														raceClassClass,
														RaceClass.getStandingsCategories(raceClassClass)
													);

			registerOrganizationType(organizationType);
		}
		// ByClass placeholder keyed by RaceClass.class, with null categories and no map, so it is
		// neither a concrete by-class type nor a group placeholder.
		registerStandardOrganizationType
		(
			new StandardOrganizationType
			(
				"ByClass",
				"By Class [PLACEHOLDER]",
				StandingsCategoryType.race_class,
				RaceClass.class,
				null
			),
			standardTypes
		);

		//	Build gender organization type
		StandingsOrganizationType					genderOrganizationType
													= constructForGender();

		registerStandardOrganizationType(genderOrganizationType, standardTypes);

		//	Build national group organizaton type
		Map<Class<? extends RaceClass<?>>, StandardOrganizationType>				raceClassGroupOrganizations
																				= new HashMap<>();

		// groupRaceClassClass and groupOrganization are reused for each version; each value is put
		// into the map right after registering, before being overwritten.
		Class<? extends RaceClass<?>>														groupRaceClassClass
																				= NationalClass_2000.class;

		StandardOrganizationType					groupOrganization
													= constructForNationalGroup
													(
														"ByNationalGroup",
														"By National Group",
														NationalClassGroup_2000.class,
														NationalClassGroup_2000.values(),
														groupRaceClassClass
													);

		// Keyed by NationalClassGroup_2000.class in the registry; the 2016 type below has its own
		// key, so both coexist.
		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		groupRaceClassClass = NationalClass_2016.class;
		groupOrganization	= constructForNationalGroup
							(
								"ByNationalGroup",
								"By National Group",
								NationalClassGroup_2016.class,
								NationalClassGroup_2016.values(),
								groupRaceClassClass
							);

		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		// The placeholder keeps a reference to this map, which is why each later family starts a
		// new HashMap instead of clearing and reusing it; reuse would overwrite the
		// NationalClass_2000 and NationalClass_2016 entries this placeholder reads.
		registerStandardOrganizationType
		(
			new StandardOrganizationType
			(
				"ByNationalGroup",
				"By National Group [PLACEHOLDER]",
				StandingsCategoryType.national_group,
				NationalClassGroup.class,
				null,
				raceClassGroupOrganizations
			),
			standardTypes
		);

		//	Build national group (young/old men & women) organizaton type
		raceClassGroupOrganizations	= new HashMap<>();

		groupRaceClassClass				= NationalClass_2000.class;
		groupOrganization				= constructForNationalGroupYOW
										(
											"ByNationalGroupYOW",
											"By National Group (young/old men & women)",
											NationalClassGroupYOW_2000.class,
											NationalClassGroupYOW_2000.values(),
											groupRaceClassClass
										);

		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		groupRaceClassClass = NationalClass_2016.class;
		groupOrganization	= constructForNationalGroupYOW
							(
								"ByNationalGroupYOW",
								"By National Group (young/old men & women)",
								NationalClassGroupYOW_2016.class,
								NationalClassGroupYOW_2016.values(),
								groupRaceClassClass
							);

		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		registerStandardOrganizationType
		(
			new StandardOrganizationType
			(
				"ByNationalGroupYOW",
				"By National Group YOW [PLACEHOLDER]",
				StandingsCategoryType.national_group_yow,
				NationalClassGroupYOW.class,
				null,
				raceClassGroupOrganizations
			),
			standardTypes
		);

		//	Build FIS Masters group organization types
		raceClassGroupOrganizations			= new HashMap<>();

		groupRaceClassClass					= FISMastersClass_2000.class;
		groupOrganization					= constructForFISMastersGroup
											(
												"ByFISMastersGroup",
												"By FIS Masters Group",
												FISMastersGroup_2000.class,
												FISMastersGroup_2000.values(),
												groupRaceClassClass
											);

		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		groupRaceClassClass = FISMastersClass_2020.class;
		groupOrganization	= constructForFISMastersGroup
							(
								"ByFISMastersGroup",
								"By FIS Masters Group",
								FISMastersGroup_2020.class,
								FISMastersGroup_2020.values(),
								groupRaceClassClass
							);

		registerOrganizationType(groupOrganization);

		raceClassGroupOrganizations.put(groupRaceClassClass, groupOrganization);

		registerStandardOrganizationType
		(
			new StandardOrganizationType
			(
				"ByFISMastersGroup",
				"By FIS Masters Group [PLACEHOLDER]",
				StandingsCategoryType.international_group,
				FISMastersGroup.class,
				null,
				raceClassGroupOrganizations
			),
			standardTypes
		);

		//	Build overall organization type
		StandingsOrganizationType					overallOrganizationType
													= constructForOverall();

		registerStandardOrganizationType(overallOrganizationType, standardTypes);

		//	Build affiliate organization type
		StandingsOrganizationType					affiliateOrganizationType
													= constructForAffiliation();

		registerStandardOrganizationType(affiliateOrganizationType, standardTypes);


		return standardTypes;
	}


	//	Static members
	protected static Map<Class<? extends StandingsCategory>, StandingsOrganizationType>		organizationTypeRegistry
																							= new HashMap<>()
																							;

	/**
	 * Category classes in registration order, one entry per successful registerOrganizationType
	 * call.
	 */
	protected static List<Class<? extends StandingsCategory>>								supportedCategoryClasses
																							= new ArrayList<>()
																							;

	/**
	 * Maps each name to a type; names repeat across types, so this keeps the last one registered
	 * under each name.
	 */
	protected static Map<String, StandingsOrganizationType>									organizationTypeNameIndex
																							= new HashMap<>()
																							;


	/**
	 * Must follow the three static collections above, because Java runs static initializers in
	 * textual order; placed above them, registration would hit null maps and class initialization
	 * would fail.
	 */
	static
	{
		standardOrganizationTypes	= Collections.unmodifiableList(registerStandardOrganizationTypes());

		// Each name resolves to the last type registered under it, so the four group-family
		// constants get placeholders and the gender, affiliation and overall constants get the
		// single type of their kind.
		BY_CLASS					= forName("ByClass");
		BY_GENDER					= forName("ByGender");
		BY_NATIONAL_GROUP			= forName("ByNationalGroup");
		BY_NATIONAL_GROUP_YOW		= forName("ByNationalGroupYOW");
		BY_FIS_MASTERS_GROUP		= forName("ByFISMastersGroup");
		BY_AFFILIATION				= forName("ByAffiliation");
		BY_ALL_RACERS				= forName("Overall");
	}


	//	Members
	protected String															name
																				;

	protected String															description
																				;

	protected StandingsCategoryType												categoryType
																				;

	/**
	 * Registry key, unique among registered types.
	 */
	protected Class<? extends StandingsCategory>								categoryClass
																				;

	/**
	 * Null for placeholders; the affiliation type ignores it in favor of its own sorted list.
	 */
	protected List<? extends StandingsCategory>									categories
																				;


	/**
	 * Set only through the race-class constructor, which only the national group, YOW and FIS
	 * masters factories use; null elsewhere.
	 */
	protected Class<? extends RaceClass<?>>										raceClassClass
																				;

	/**
	 * Maps each race class to its concrete type; set only on the three group placeholders.
	 */
	protected Map<Class<? extends RaceClass<?>>, StandardOrganizationType>		raceClassGroupOrganizations
																				;
}
