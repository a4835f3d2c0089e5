package com.valrono.javax.execution;

/**
 * An action that can be evaluated with a list of arguments and answers a result.
 * Exceptions raised by the underlying operation are passed on to the caller
 * wrapped in an unchecked {@link com.valrono.javax.util.PropagatedException},
 * whose cause is the original exception.
 */
public abstract class EvaluableAction
{
	/**
	 * Performs the action.
	 *
	 * @param args  arguments of the action; an explicit {@code Object[]} is taken as the argument list
	 * @return  the result of the action, or null if it has none
	 */
	public abstract Object evaluate(Object... args);
}
