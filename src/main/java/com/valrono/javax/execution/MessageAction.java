package com.valrono.javax.execution;

import com.valrono.javax.util.PropagatedException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Function;

import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * An action that invokes a method by reflection.
 */
public abstract class MessageAction extends EvaluableAction
{
	/** Exception handler that wraps the exception in a {@link PropagatedException} */
	public static final Function<Throwable, RuntimeException> DEFAULT_HANDLER = PropagatedException::new;

	/** Object the method is invoked on; null for a static method */
	protected final Object receiver;

	/** Method invoked by this action */
	protected final Method method;

	/** Arguments used when the action is evaluated without arguments; null for none */
	protected final Object[] boundArgs;

	/** Converts an exception raised by the method into the exception thrown to the caller */
	protected final Function<Throwable, RuntimeException> exceptionHandler;


	/**
	 * Creates an action invoking a method. The method is made accessible, so
	 * non-public methods can be invoked.
	 *
	 * @param receiver          object the method is invoked on; null for a static method
	 * @param method            method to invoke
	 * @param boundArgs         arguments used when the action is evaluated without arguments; null for none
	 * @param exceptionHandler  converts an exception raised by the method into the exception thrown
	 */
	protected MessageAction(Object receiver, Method method, Object[] boundArgs,
		Function<Throwable, RuntimeException> exceptionHandler)
	{
		method.setAccessible(true);
		this.receiver = receiver;
		this.method = method;
		this.boundArgs = boundArgs;
		this.exceptionHandler = exceptionHandler;
	}


	/**
	 * Returns the method invoked by this action.
	 *
	 * @return  the method
	 */
	public Method getMethod()
	{
		return (method);
	}


	/**
	 * Invokes the method with the given arguments, or with the bound arguments
	 * if none are given. An exception raised by the method is converted by the
	 * exception handler and thrown.
	 *
	 * @param args  arguments of the method
	 * @return  the result of the method
	 */
	@Override
	public Object evaluate(Object... args)
	{
		Object[] actualArgs = ((args.length == 0) && (boundArgs != null)) ? boundArgs : args;
		try
		{
			return (method.invoke(receiver, actualArgs));
		}
		catch (InvocationTargetException ex)
		{
			throw exceptionHandler.apply(ex.getTargetException());
		}
		catch (IllegalAccessException ex)
		{
			throw exceptionHandler.apply(ex);
		}
	}


	/**
	 * Finds a method of a class or its superclasses, public or not, whose
	 * parameters accept the given types.
	 *
	 * @param aClass     class to search
	 * @param selector   method name
	 * @param parmTypes  parameter types
	 * @return  the method, or null if there is none
	 */
	public static Method findMethod(Class<?> aClass, String selector, Class<?>[] parmTypes)
	{
		return (MethodUtils.getMatchingMethod(aClass, selector, parmTypes));
	}
}
