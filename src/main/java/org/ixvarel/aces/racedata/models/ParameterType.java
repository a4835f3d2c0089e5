/*
 * Declares three parameter-type constants, each created once through the private constructor, and
 * lists them through the inherited values lookup.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.List;

public
class ParameterType extends ConstantValue< ParameterType >
{
	public static final ParameterType STRING =
			new ParameterType("string");

	public static final ParameterType INTEGER =
			new ParameterType("integer");

	public static final ParameterType BOOLEAN =
			new ParameterType("boolean");


	protected static final Class< ParameterType > THIS_CLASS = ParameterType.class;


	public static 
	List< ParameterType > values()
	{
		return values(THIS_CLASS);
	}


	private 
	ParameterType(String name)
	{
		super(-1, name);
	}


	public
	String toSimpleConstantName()
	{
		// Builds the name from the runtime class and the upper-cased constant name, so INTEGER
		// gives "ParameterType.INTEGER".
		return this.getClass().getSimpleName() + "." + name.toUpperCase();
	}
}
