package com.valrono.javax.execution;

/**
 * Resolves class names given in settings.
 */
public class ClassReference
{
	/**
	 * Loads and initialises the class with the given name.
	 *
	 * @param className    fully qualified class name
	 * @param description  where the name comes from, for the error message
	 * @return  the class
	 * @throws IllegalArgumentException  if the class is not found
	 */
	public static Class<?> resolve(String className, String description)
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException ex)
		{
			throw new IllegalArgumentException("Invalid class reference in " + description + ": " + className, ex);
		}
	}
}
