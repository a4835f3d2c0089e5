package com.valrono.javax.util;

import java.util.Map;
import java.util.Objects;

/**
 * Static helpers for maps.
 */
public class MapX
{
	/**
	 * Returns a key that the map associates with the given value.
	 *
	 * @param value  value to look for
	 * @param map    map to search
	 * @return  the first such key, or null if there is none
	 */
	public static <K, V> K getKey(V value, Map<K, V> map)
	{
		for (Map.Entry<K, V> entry : map.entrySet())
		{
			if (Objects.equals(entry.getValue(), value))
			{
				return entry.getKey();
			}
		}
		return null;
	}
}
