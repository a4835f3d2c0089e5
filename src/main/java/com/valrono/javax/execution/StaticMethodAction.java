package com.valrono.javax.execution;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ArrayUtils;

/**
 * An action that invokes a static method, which need not be public.
 */
public class StaticMethodAction extends MessageAction
{
	/**
	 * Creates an action invoking a static method.
	 *
	 * @param method     static method to invoke
	 * @param boundArgs  arguments used when the action is evaluated without arguments; null for none
	 */
	protected StaticMethodAction(Method method, Object[] boundArgs)
	{
		super(null, method, boundArgs, DEFAULT_HANDLER);
	}


	/**
	 * Creates an action invoking a static method without parameters.
	 *
	 * @param aClass    class declaring (or inheriting) the method
	 * @param selector  method name
	 * @return  the action, or null if there is no such method
	 */
	public static StaticMethodAction create(Class<?> aClass, String selector)
	{
		return (create(aClass, selector, ArrayUtils.EMPTY_CLASS_ARRAY));
	}


	/**
	 * Creates an action invoking a static method; the arguments are given to {@code evaluate}.
	 *
	 * @param aClass     class declaring (or inheriting) the method
	 * @param selector   method name
	 * @param parmTypes  parameter types of the method
	 * @return  the action, or null if there is no such method
	 */
	public static StaticMethodAction create(Class<?> aClass, String selector, Class<?>[] parmTypes)
	{
		Method method = findMethod(aClass, selector, parmTypes);
		return ((method == null) ? null : new StaticMethodAction(method, null));
	}


	/**
	 * Creates an action invoking a static method with bound arguments, used when
	 * the action is evaluated without arguments.
	 *
	 * @param aClass     class the method was found in
	 * @param method     static method to invoke
	 * @param boundArgs  arguments of the method
	 * @return  the action
	 */
	public static StaticMethodAction create(Class<?> aClass, Method method, Object[] boundArgs)
	{
		return (new StaticMethodAction(method, boundArgs));
	}
}
