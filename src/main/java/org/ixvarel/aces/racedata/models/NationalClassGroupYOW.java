package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ClassX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base class representing co-ed USSA/NENSA national age classes (adults)
 * for Youth Olympics/World Cup qualifying points.
 * 
 * This is 3 age classes (A/B, C, D).
 */
public abstract class NationalClassGroupYOW<K extends NationalClassGroupYOW<K>> extends RaceClassGroup<K> {

	private static final Class<NationalClassGroupYOW> THIS_CLASS = NationalClassGroupYOW.class;
	
	/**
	 * Type name of this class group.
	 */
	public static final RaceClassGroupType GROUP_TYPE = RaceClassGroupType.us_masters_yow;

	
	/**
	 * Cached result of getAllNationalGroupClasses(). It stays null until the first call and then
	 * holds the list built at that moment.
	 */
	protected static List<Class<? extends NationalClassGroupYOW<?>>> allNationalGroupYOWClasses = null;
	
	/**
	 * Get the list of all national YOW class groups, built lazily from the
	 * registered race class groups.
	 * @return Unmodifiable list of the national YOW class group classes
	 */
	@SuppressWarnings("unchecked")
	public static List<Class<? extends NationalClassGroupYOW<?>>> getAllNationalGroupClasses() {
		// The list is built only once. A group class registered in RaceClassGroup after the first
		// call will not appear here.
		if (allNationalGroupYOWClasses == null) {
			List<Class<? extends NationalClassGroupYOW<?>>> mySubclasses = 
					new ArrayList<Class<? extends NationalClassGroupYOW<?>>>();
			for (Class<? extends RaceClassGroup<?>> groupClass : RaceClassGroup.getAllGroupClasses()) {
				if (ClassX.isProperSubclass(groupClass, THIS_CLASS)) {
					mySubclasses.add((Class<? extends NationalClassGroupYOW<?>>)groupClass);
				}
			}
			// Wrapped as unmodifiable so that callers cannot change the shared cached list.
			allNationalGroupYOWClasses = Collections.unmodifiableList(mySubclasses);
		}
		return allNationalGroupYOWClasses;
	}

	
	/**
	 * Maps a 2000 or 2016 national class group to its YOW group. Any other NationalClassGroup
	 * subclass raises IllegalArgumentException. A null group also fails the instanceof tests and
	 * then throws NullPointerException in the message.
	 */
	public static NationalClassGroupYOW<?> getConstant(NationalClassGroup<?> group) {
		if (group instanceof NationalClassGroup_2000) {
			return NationalClassGroupYOW_2000.toGroupYOW((NationalClassGroup_2000)group);
		} 
		else if (group instanceof NationalClassGroup_2016) {
			return NationalClassGroupYOW_2016.toGroupYOW((NationalClassGroup_2016)group);
		} 
		else {
			throw new IllegalArgumentException("Unknown national classes group: " + 
					group.toConstantName());
		}
	}
	
	
	/**
	 * Compares classes with equals, so only the exact 2000 and 2016 group classes are accepted.
	 * Their subclasses and all other classes raise IllegalArgumentException.
	 */
	public static Class<? extends NationalClassGroupYOW<?>> getGroupYOWClass(
			Class<? extends RaceClassGroup<?>> groupClass) {
		if (groupClass.equals(NationalClassGroup_2000.class)) {
			return NationalClassGroupYOW_2000.class;
		} else if (groupClass.equals(NationalClassGroup_2016.class)) {
			return NationalClassGroupYOW_2016.class;
		} else {
			throw new IllegalArgumentException("Unknown national classes group: " + 
					groupClass.getSimpleName());
		}
	}
	
	
	protected NationalClassGroupYOW(String name, String description, Gender gender, 
			int startAge, int endAge) {
		super(name, description, gender, startAge, endAge);
	}
	
	
	@Override
	public RaceClassGroupType getRaceClassGroupType() {
		return GROUP_TYPE;
	}
	
}
