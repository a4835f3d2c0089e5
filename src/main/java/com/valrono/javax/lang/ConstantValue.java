package com.valrono.javax.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base class of typesafe named constants. Each concrete subclass has its own
 * registry of constants, numbered from 0 in creation order, which can be looked
 * up by ordinal, by name or by a registered synonym of the name.
 *
 * @param <T>  the concrete constant class
 */
public abstract class ConstantValue<T extends ConstantValue<T>>
{
	/** Registries of constants by concrete class; also the lock guarding them */
	private static final Map<Class<?>, Registry> registries = new HashMap<>();


	/**
	 * Returns the constant of the given class with the given ordinal.
	 *
	 * @param ord  ordinal of the constant
	 * @param c    class of the constant
	 * @return  the constant, or null if there is none
	 */
	public static <K extends ConstantValue<?>> K getConstant(int ord, Class<K> c)
	{
		initialize(c);
		synchronized (registries)
		{
			Registry registry = registries.get(c);
			return (registry == null ? null : c.cast(registry.byOrdinal.get(ord)));
		}
	}


	/**
	 * Returns the constant of the given class with the given name or synonym.
	 *
	 * @param name  name or synonym of the constant (case-sensitive)
	 * @param c     class of the constant
	 * @return  the constant, or null if there is none
	 */
	public static <K extends ConstantValue<?>> K getConstant(String name, Class<K> c)
	{
		if (name == null)
		{
			return null;
		}
		initialize(c);
		synchronized (registries)
		{
			Registry registry = registries.get(c);
			if (registry == null)
			{
				return null;
			}
			ConstantValue<?> cnst = registry.byName.get(name);
			return c.cast(cnst != null ? cnst : registry.byName.get(registry.synonyms.get(name)));
		}
	}


	/**
	 * Returns the constant of the given class with the given name or synonym.
	 *
	 * @param c     class of the constant
	 * @param name  name or synonym of the constant
	 * @return  the constant
	 * @throws IllegalArgumentException  if there is no such constant
	 */
	public static <K extends ConstantValue<?>> K valueOf(Class<K> c, String name)
	{
		K cnst = getConstant(name, c);
		if (cnst == null)
		{
			throw new IllegalArgumentException("No constant " + c.getSimpleName() + "." + name);
		}
		return cnst;
	}


	/**
	 * Returns the constants of the given class.
	 *
	 * @param c  class of the constants
	 * @return  a new list of the constants, in ordinal order
	 */
	public static <K extends ConstantValue<?>> List<K> values(Class<K> c)
	{
		return getConstantValues(c);
	}


	/**
	 * Returns the constants of the given class.
	 *
	 * @param c  class of the constants
	 * @return  a new list of the constants, in ordinal order; empty if there are none
	 */
	public static <K extends ConstantValue<?>> List<K> getConstantValues(Class<K> c)
	{
		initialize(c);
		List<K> values = new ArrayList<>();
		synchronized (registries)
		{
			Registry registry = registries.get(c);
			if (registry != null)
			{
				for (ConstantValue<?> cnst : registry.byOrdinal.values())
				{
					values.add(c.cast(cnst));
				}
			}
		}
		return values;
	}


	/**
	 * Registers a synonym by which a constant can also be looked up. The constant
	 * need not exist yet: lookups by the synonym return null while it does not.
	 *
	 * @param synonym       alternative name
	 * @param constantName  name (or synonym) of the constant
	 * @param c             class of the constant
	 * @throws UnsupportedOperationException  if the constant does not allow synonyms
	 */
	protected static void registerSynonym(String synonym, String constantName, Class<? extends ConstantValue<?>> c)
	{
		ConstantValue<?> cnst = getConstant(constantName, c);
		if (cnst != null && !cnst.allowSynonyms())
		{
			throw new UnsupportedOperationException("Synonyms not allowed for " + cnst.toConstantName());
		}
		synchronized (registries)
		{
			registries.computeIfAbsent(c, k -> new Registry()).synonyms.put(synonym, cnst != null ? cnst.name : constantName);
		}
	}


	/**
	 * Registers several synonyms.
	 *
	 * @param specs  pairs of {synonym, constant name}
	 * @param c      class of the constants
	 * @see #registerSynonym(String, String, Class)
	 */
	protected static void registerSynonyms(String[][] specs, Class<? extends ConstantValue<?>> c)
	{
		for (String[] spec : specs)
		{
			registerSynonym(spec[0], spec[1], c);
		}
	}


	/**
	 * Runs the static initialisation of a class, which defines its constants.
	 *
	 * @param c  class to initialise
	 */
	private static void initialize(Class<?> c)
	{
		try
		{
			Class.forName(c.getName(), true, c.getClassLoader());
		}
		catch (ClassNotFoundException ex)
		{
			throw new IllegalStateException(ex);	// cannot happen: the class is loaded
		}
	}


	/** Ordinal of this constant within its class, from 0 in creation order */
	public final int ord;

	/** Name of this constant */
	public final String name;


	/**
	 * Creates and registers a constant with the next ordinal of its class.
	 *
	 * @param name  name of the constant
	 */
	protected ConstantValue(String name)
	{
		this(-1, name);
	}


	/**
	 * Creates and registers a constant.
	 *
	 * @param ord   ordinal of the constant, or -1 for the next ordinal of its class
	 * @param name  name of the constant
	 * @throws IllegalArgumentException  if the class already has a constant with that name or ordinal
	 */
	protected ConstantValue(int ord, String name)
	{
		this.name = name;
		this.ord = register(ord);
	}


	/**
	 * Adds this constant to the registry of its class.
	 *
	 * @param ord  requested ordinal, or -1 for the next one
	 * @return  the ordinal of this constant
	 */
	private int register(int ord)
	{
		synchronized (registries)
		{
			Registry registry = registries.computeIfAbsent(getClass(), c -> new Registry());
			if (ord < 0)
			{
				ord = (registry.byOrdinal.isEmpty() ? 0 : registry.byOrdinal.lastKey() + 1);
			}
			if (registry.byName.containsKey(name) || registry.byOrdinal.containsKey(ord))
			{
				throw new IllegalArgumentException("Duplicate constant " + toConstantName() + " (" + ord + ")");
			}
			registry.byOrdinal.put(ord, this);
			registry.byName.put(name, this);
			return ord;
		}
	}


	/**
	 * Removes this constant from the registry of its class.
	 */
	public void removeConstant()
	{
		synchronized (registries)
		{
			Registry registry = registries.get(getClass());
			registry.byOrdinal.remove(ord);
			registry.byName.remove(name);
		}
	}


	/**
	 * Tells whether synonyms may be registered for this constant.
	 *
	 * @return  true
	 */
	protected boolean allowSynonyms()
	{
		return true;
	}


	/**
	 * Compares this constant with another one by ordinal.
	 *
	 * @param other  constant of the same class
	 * @return  a negative, zero or positive number as this ordinal is less than, equal to or greater than the other
	 */
	public int compareByOrdinal(T other)
	{
		return Integer.compare(ord, other.ord);
	}


	/**
	 * Returns the name of this constant.
	 *
	 * @return  the name
	 */
	public String name()
	{
		return name;
	}


	/**
	 * Returns the name of this constant qualified by its class, e.g. {@code Gender.W}.
	 *
	 * @return  the qualified name
	 */
	public String toConstantName()
	{
		return getClass().getSimpleName() + "." + name;
	}


	/**
	 * Returns a one-line description of this constant.
	 *
	 * @return  the name of this constant
	 */
	public String toDescriptionString()
	{
		return name;
	}


	/**
	 * Returns the qualified name of this constant.
	 *
	 * @return  the result of {@link #toConstantName()}
	 */
	@Override
	public String toString()
	{
		return toConstantName();
	}


	/**
	 * The constants of one class, by ordinal, by name and by synonym.
	 */
	private static class Registry
	{
		/** Constants in ordinal order */
		final TreeMap<Integer, ConstantValue<?>> byOrdinal = new TreeMap<>();

		/** Constants by name */
		final Map<String, ConstantValue<?>> byName = new HashMap<>();

		/** Constant names by synonym */
		final Map<String, String> synonyms = new HashMap<>();
	}
}
