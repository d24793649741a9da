package com.esri.core.internal.util;

import java.util.List;

/**
 * Utility class for array objects.
 */
public class ArrayUtils
{
	/**
	 * Returns true if specified array is null or empty.
	 * @param array object array
	 * @return isEmpty
	 */
	public static final <T> boolean isEmpty(T[] array)
	{ return (array == null || array.length == 0 ? true: false); }

	/**
	 * Returns true if specified array is null or empty.
	 * @param array int array
	 * @return isEmpty
	 */
	public static final boolean isEmpty(int[] array)
	{ return (array == null || array.length == 0 ? true: false); }

	/**
	 * Returns true if specified array is null or empty.
	 * @param array long array
	 * @return isEmpty
	 */
	public static final boolean isEmpty(long[] array)
	{ return (array == null || array.length == 0 ? true: false); }

	/**
	 * Returns true if specified array is null or empty.
	 * @param array double array
	 * @return isEmpty
	 */
	public static final boolean isEmpty(double[] array)
	{ return (array == null || array.length == 0 ? true: false); }

	/**
	 * Concatenates an array into a String using
	 * the given split p.
	 * @param array array of elements
	 * @param p split pattern
	 * @return concatenated values
	 */
	public static final <T> String join(T[] array, String p)
	{
		String result = "", sep;
		if (! isEmpty(array))
		{
			int count = 0;
			StringBuilder sb = new StringBuilder();
			for (T element : array)
			{
				sep = (count++ == 0 ? "": p);
				sb.append(sep).append(String.valueOf(element));
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Concatenates an array into a String using
	 * the given split p.
	 * @param array array of values
	 * @param p split pattern
	 * @return concatenated values
	 */
	public static final String join(int[] array, String p)
	{
		String result = "";
		if (! isEmpty(array))
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0, size = array.length - 1;; i++)
			{
				sb.append(array[i]);
				if (i == size)
					break;
				sb.append(p);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Concatenates an array into a String using
	 * the given split p.
	 * @param array array of values
	 * @param p split pattern
	 * @return concatenated values
	 */
	public static final String join(long[] array, String p)
	{
		String result = "";
		if (! isEmpty(array))
		{
			StringBuilder sb = new StringBuilder();
			for (int i = 0, size = array.length - 1;; i++)
			{
				sb.append(array[i]);
				if (i == size)
					break;
				sb.append(p);
			}
			result = sb.toString();
		}
		return result;
	}

	/**
	 * Returns true if the specified string value is null or
	 * blank.
	 * @param s string value
	 * @return isEmpty
	 */
	public static final boolean isBlank(String s)
	{ return (s == null || s.trim().length() < 1) ? true: false; }

	/**
	 * Converts a List<Integer> objects into int primitives.
	 *
	 * @param l list of Integer objects
	 * @return array of int primitives, or null if the list is null or empty
	 */
	public static final int[] toIntArray(List<Integer> l)
	{
		int[] result = null;
		if (l != null && l.size() != 0)
		{
			result = new int[l.size()];
			for (int i = 0, length = result.length; i < length; i++)
				result[i] = l.get(i).intValue();
		}
		return result;
	}
}
