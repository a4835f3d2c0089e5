package com.valrono.javax.execution;

/**
 * An action with one argument whose code is given by a subclass, usually an
 * anonymous class implementing {@link #evaluateExpression(Object)}.
 */
public abstract class OneArgumentBlock extends EvaluableAction
{
	/** Name identifying the block */
	protected final String name;


	/**
	 * Creates a block.
	 *
	 * @param owner  object (or class) defining the block
	 * @param name   name identifying the block within its owner
	 */
	public OneArgumentBlock(Object owner, String name)
	{
		this.name = name;
	}


	/**
	 * Evaluates the block with its single argument.
	 *
	 * @param args  list holding the one argument
	 * @return  the result of {@link #evaluateExpression(Object)}
	 */
	@Override
	public Object evaluate(Object... args)
	{
		return (evaluateExpression(args[0]));
	}


	/**
	 * Computes the result of the block.
	 *
	 * @param arg  the argument
	 * @return  the result
	 */
	protected abstract Object evaluateExpression(Object arg);


	/**
	 * Returns the name of the block.
	 *
	 * @return  the name
	 */
	@Override
	public String toString()
	{
		return (name);
	}
}
