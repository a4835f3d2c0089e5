/*
 * Abstract base for the US masters class groups: every subclass reports the us_masters group type
 * and must say whether it is group D. A static list, built on first use, collects the registered
 * group classes that are proper subclasses of this one.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ClassX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * US Masters points groups.
 *   
 *   @param <K> the self-erasure type
 */
public abstract class   NationalClassGroup <K extends NationalClassGroup<K>>
	extends RaceClassGroup<K>
{
	
	
	/** The registered group classes that are proper subclasses of this class, collected on first use.
	 */
	@SuppressWarnings("unchecked")
	public static List<Class<? extends NationalClassGroup<?>>> getAllNationalGroupClasses()
	{
		// Built once on the first call and then reused, so group classes registered with
		// RaceClassGroup after that call are never added.
		if ( allNationalGroupClasses == null )		
		{
			List<Class<? extends NationalClassGroup<?>>> mySubclasses = new ArrayList<>();
			
			for ( Class<? extends RaceClassGroup<?>> groupClass : RaceClassGroup.getAllGroupClasses() )
				
				if ( ClassX.isProperSubclass( groupClass, THIS_CLASS ) )
					mySubclasses.add( (Class<? extends NationalClassGroup<?>>) groupClass );
					
			// Wrapped as unmodifiable so callers cannot alter the cached list that every later
			// call returns.
			allNationalGroupClasses = Collections.unmodifiableList( mySubclasses );
		}
		
		return allNationalGroupClasses;		
	}	
	protected static List<Class<? extends NationalClassGroup<?>>> allNationalGroupClasses = null;
	

	
	protected NationalClassGroup( String name, String description, Gender gender, int startAge, int endAge ) 
	{ 
		super( name, description, gender, startAge, endAge ); 
	}
	
	
	private static final Class<NationalClassGroup> THIS_CLASS = NationalClassGroup.class;
	
	@Override
	public RaceClassGroupType getRaceClassGroupType() { return GROUP_TYPE; }


	
	public abstract boolean isGroupD();
	
	
	public static final RaceClassGroupType GROUP_TYPE = RaceClassGroupType.us_masters;
	

}
