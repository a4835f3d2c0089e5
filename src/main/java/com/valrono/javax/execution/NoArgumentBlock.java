package com.valrono.javax.execution;

/**
 * An action without arguments whose code is given by a subclass, usually an
 * anonymous class implementing {@link #evaluateExpression()}.
 */
public abstract class NoArgumentBlock extends EvaluableAction
{
	/** Name identifying the block */
	protected final String name;


	/**
	 * Creates a block.
	 *
	 * @param owner  object (or class) defining the block
	 * @param name   name identifying the block within its owner
	 */
	public NoArgumentBlock(Object owner, String name)
	{
		this.name = name;
	}


	/**
	 * Evaluates the block; any arguments are ignored.
	 *
	 * @param args  ignored
	 * @return  the result of {@link #evaluateExpression()}
	 */
	@Override
	public Object evaluate(Object... args)
	{
		return (evaluateExpression());
	}


	/**
	 * Computes the result of the block.
	 *
	 * @return  the result
	 */
	protected abstract Object evaluateExpression();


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
