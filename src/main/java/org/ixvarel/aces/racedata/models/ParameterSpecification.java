/*
 * Describes one named, typed parameter with a label, a description and a modifiable flag. Its
 * value starts as the given default and can be replaced later.
 */
package org.ixvarel.aces.racedata.models;

public
class ParameterSpecification
{
	public final String         name;

	public final String         label;
	public final String         description;

	public final ParameterType  typeSpec;

	public final boolean        modifiable;

	/**
	 * This is the only field that is not final, so it starts as the default and can be reassigned.
	 */
	public Object               value;


	public
	ParameterSpecification(String name,
		                   String label,
		                   String description,
		                   ParameterType typeSpec,
		                   boolean modifiable,
		                   Object defaultValue)
	{
		this.name = name;

		this.label         = label;
		this.description   = description;

		this.typeSpec      = typeSpec;

		this.modifiable    = modifiable;

		this.value         = defaultValue;
	}


	public
	ParameterSpecification copy()
	{
		// The copy gets the same value reference, not a duplicate of the value object.
		return
				new ParameterSpecification(name, label, description, typeSpec, modifiable, value);
	}


	public
	boolean sameAs(ParameterSpecification otherSpec)
	{
		// Label, description and modifiable are ignored here. The types are compared by identity.
		// Value must be non-null, or equals is called on null.
		return
				name.equals(otherSpec.name) &&
				typeSpec == otherSpec.typeSpec &&
				value.equals(otherSpec.value);
	}


	@Override
	public
	String toString()
	{
		// Also requires a non-null value.
		return String.format("%s<<%s, %s, %s>>", getClass().getSimpleName(), name, typeSpec.name, value.toString());
	}
}
