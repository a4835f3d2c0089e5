package com.valrono.javax.execution;

import java.lang.reflect.Method;
import java.util.function.Function;

/**
 * An action that invokes a method on a given object.
 */
public class InstanceMethodAction extends MessageAction
{
	/**
	 * Creates an action invoking a method on an object.
	 *
	 * @param receiver          object the method is invoked on
	 * @param method            method to invoke
	 * @param boundArgs         arguments used when the action is evaluated without arguments; null for none
	 * @param exceptionHandler  converts an exception raised by the method into the exception thrown,
	 *                          e.g. {@link #DEFAULT_HANDLER}
	 */
	public InstanceMethodAction(Object receiver, Method method, Object[] boundArgs,
		Function<Throwable, RuntimeException> exceptionHandler)
	{
		super(receiver, method, boundArgs, exceptionHandler);
	}


	/**
	 * Creates an action invoking a method of an object's class, public or not;
	 * the arguments are given to {@code evaluate}.
	 *
	 * @param receiver   object the method is invoked on
	 * @param selector   method name
	 * @param parmTypes  parameter types of the method
	 * @return  the action, or null if there is no such method
	 */
	public static InstanceMethodAction create(Object receiver, String selector, Class<?>[] parmTypes)
	{
		Method method = findMethod(receiver.getClass(), selector, parmTypes);
		return ((method == null) ? null : new InstanceMethodAction(receiver, method, null, DEFAULT_HANDLER));
	}
}
