package com.valrono.javax.lang;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Static helpers for working with classes and their methods.
 */
public class ClassX
{
	/**
	 * Returns the class with the given name, initialising it.
	 *
	 * @param className  fully qualified class name
	 * @return  the class, or null if it cannot be found
	 */
	public static Class<?> classForNameOrNull(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			return null;
		}
	}


	/**
	 * Returns the public method of a class with the given name and parameter types.
	 *
	 * @param c          class to search
	 * @param selector   method name
	 * @param parmTypes  parameter types
	 * @return  the method, or null if there is none
	 */
	public static Method getMethodOrNull(Class<?> c, String selector, Class<?>[] parmTypes)
	{
		return MethodUtils.getAccessibleMethod(c, selector, parmTypes);
	}


	/**
	 * Tells whether a class is a subclass of another one and not that class itself.
	 *
	 * @param c           class to test
	 * @param superclass  possible superclass
	 * @return  true if {@code c} is a proper subclass of {@code superclass}
	 */
	public static boolean isProperSubclass(Class<?> c, Class<?> superclass)
	{
		return c != superclass && superclass.isAssignableFrom(c);
	}


	/**
	 * Describes a method signature with simple class names, e.g. {@code "RaceClass getConstant(String)"}.
	 *
	 * @param selector    method name
	 * @param parmTypes   parameter types
	 * @param returnType  return type
	 * @return  the description
	 */
	public static String toSimpleSignatureDescription(String selector, Class<?>[] parmTypes, Class<?> returnType)
	{
		String parms = Arrays.stream(parmTypes).map(Class::getSimpleName).collect(Collectors.joining(", "));
		return returnType.getSimpleName() + " " + selector + "(" + parms + ")";
	}


	/**
	 * Describes the signature of a method with simple class names.
	 *
	 * @param m  the method
	 * @return  the description
	 * @see #toSimpleSignatureDescription(String, Class[], Class)
	 */
	public static String toSimpleSignatureDescription(Method m)
	{
		return toSimpleSignatureDescription(m.getName(), m.getParameterTypes(), m.getReturnType());
	}
}
