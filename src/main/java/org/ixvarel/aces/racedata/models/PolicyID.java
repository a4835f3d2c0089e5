/*
 * Defines named policy constants, each with a category and a description. defineConstant looks up
 * a name first and reuses the existing constant when one is found, after checking that the new
 * category and description agree. Otherwise it creates a new constant. valuesInCategory filters
 * every constant by its category.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValueWithDescription;

import java.util.ArrayList;
import java.util.List;

public
class PolicyID extends ConstantValueWithDescription< PolicyID >
{
	protected static final Class< PolicyID > THIS_CLASS = PolicyID.class;


	public static
	PolicyID defineConstant(String name, String category, String description)
	{
		// Looking up first means a repeated definition returns the same constant instead of
		// creating a second one with the same name.
		PolicyID policyID = getConstant(name);
		if ( policyID != null )
		{
			// Throws IllegalArgumentException if the category or description differs. The check
			// ignores case, so "Scoring" matches "scoring".
			policyID.validateDefinitionConsistency(category, description);
		}
		else
		{
			policyID = new PolicyID(name, category, description);
		}

		return policyID;
	}


	public static
	PolicyID getConstant(int ordinalValue)
	{
		return getConstant(ordinalValue, THIS_CLASS);
	}


	public static 
	PolicyID getConstant(String name)
	{
		return getConstant(name, THIS_CLASS);
	}


	public static 
	PolicyID valueOf(String name)
	{
		return valueOf(THIS_CLASS, name);
	}


	public static 
	List< PolicyID > values()
	{
		return values(THIS_CLASS);
	}

	public static
	List< PolicyID > valuesInCategory(String category)
	{
		List< PolicyID > policies = new ArrayList< PolicyID >();

		// This comparison is case-sensitive, unlike the consistency check. A category with no
		// constants gives an empty list.
		for ( PolicyID policyID : values() )
		{
			if ( policyID.category.equals(category) )
				policies.add(policyID);
		}

		return policies;
	}


	public final String  category;


	public
	PolicyID(String name, String category, String description)
	{
		super(name, description);
		this.category = category;
	}


	protected
	void validateDefinitionConsistency(String category, String description)
	{
		if ( !this.category.equalsIgnoreCase(category) )
		{
			throw new IllegalArgumentException(
					String.format("Conflicting constant definition: cannot change %s category to '%s'",
					              toConstantName(), category));
		}
		// description is the inherited field set through the super constructor.
		if ( !this.description.equalsIgnoreCase(description) )
		{
			throw new IllegalArgumentException(
					String.format("Conflicting constant definition: cannot change %s description to '%s'",
					              toConstantName(), description));
		}
	}

}
