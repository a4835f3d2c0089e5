package com.valrono.javax.lang;

/**
 * Typesafe named constant with a readable description.
 *
 * @param <T>  the concrete constant class
 */
public abstract class ConstantValueWithDescription<T extends ConstantValueWithDescription<T>> extends ConstantValue<T>
{
	/** Readable description of this constant */
	public final String description;


	/**
	 * Creates and registers a constant with the next ordinal of its class.
	 *
	 * @param name         name of the constant
	 * @param description  readable description
	 */
	protected ConstantValueWithDescription(String name, String description)
	{
		this(-1, name, description);
	}


	/**
	 * Creates and registers a constant.
	 *
	 * @param ord          ordinal of the constant, or -1 for the next ordinal of its class
	 * @param name         name of the constant
	 * @param description  readable description
	 */
	protected ConstantValueWithDescription(int ord, String name, String description)
	{
		super(ord, name);
		this.description = description;
	}


	/**
	 * Returns the description of this constant.
	 *
	 * @return  the description
	 */
	public String description()
	{
		return description;
	}
}
