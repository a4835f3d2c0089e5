package com.valrono.javax.execution;

import com.valrono.javax.util.PropagatedException;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.reflect.ConstructorUtils;

/**
 * An action that creates an instance of a class with one of its public constructors.
 */
public class ConstructorAction extends EvaluableAction
{
	/** Class to instantiate */
	protected final Class<?> instanceClass;

	/** Parameter types of the constructor */
	protected final Class<?>[] parmTypes;

	/** Arguments used when the action is evaluated without arguments; null for none */
	protected final Object[] boundArgs;


	/**
	 * Creates an action invoking a constructor.
	 *
	 * @param instanceClass  class to instantiate
	 * @param parmTypes      parameter types of the constructor
	 * @param boundArgs      arguments used when the action is evaluated without arguments; null for none
	 */
	protected ConstructorAction(Class<?> instanceClass, Class<?>[] parmTypes, Object[] boundArgs)
	{
		this.instanceClass = instanceClass;
		this.parmTypes = parmTypes;
		this.boundArgs = boundArgs;
	}


	/**
	 * Creates an action invoking the constructor without parameters.
	 *
	 * @param instanceClass  class to instantiate
	 * @return  the action
	 */
	public static ConstructorAction create(Class<?> instanceClass)
	{
		return (create(instanceClass, ArrayUtils.EMPTY_CLASS_ARRAY, null));
	}


	/**
	 * Creates an action invoking a constructor; the arguments are given to {@code evaluate}.
	 *
	 * @param instanceClass  class to instantiate
	 * @param parmTypes      parameter types of the constructor
	 * @return  the action
	 */
	public static ConstructorAction create(Class<?> instanceClass, Class<?>[] parmTypes)
	{
		return (create(instanceClass, parmTypes, null));
	}


	/**
	 * Creates an action invoking a constructor with bound arguments, used when
	 * the action is evaluated without arguments.
	 *
	 * @param instanceClass  class to instantiate
	 * @param parmTypes      parameter types of the constructor
	 * @param boundArgs      arguments of the constructor
	 * @return  the action
	 */
	public static ConstructorAction create(Class<?> instanceClass, Class<?>[] parmTypes, Object[] boundArgs)
	{
		return (new ConstructorAction(instanceClass, parmTypes, boundArgs));
	}


	/**
	 * Creates a new instance with the given arguments, or with the bound arguments
	 * if none are given. An exception raised by the constructor, or a missing
	 * constructor, is thrown as a {@link PropagatedException}.
	 *
	 * @param args  arguments of the constructor
	 * @return  the new instance
	 */
	@Override
	public Object evaluate(Object... args)
	{
		Object[] actualArgs = ((args.length == 0) && (boundArgs != null)) ? boundArgs : args;
		try
		{
			return (ConstructorUtils.invokeConstructor(instanceClass, actualArgs, parmTypes));
		}
		catch (InvocationTargetException ex)
		{
			throw new PropagatedException(ex.getTargetException());
		}
		catch (ReflectiveOperationException ex)
		{
			throw new PropagatedException(ex);
		}
	}
}
