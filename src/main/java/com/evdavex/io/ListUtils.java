package com.evdavex.io;

import java.util.Arrays;
import java.util.List;

public class ListUtils {
	/**
	 * Follows the Collection.toArray(T[]) contract. An array that is too short is replaced by a
	 * new one of the same runtime type. Otherwise the elements are copied in, and the slot after
	 * them is nulled; for example, copying 2 items into a length-4 array sets t[2] to null.
	 */
	public static <T> T[] toArray(List list, T[] t){
		int size = list.size();
		int arrayLen = t.length;
		Object[] objs = list.toArray();
		if (arrayLen < size) {
			return (T[]) Arrays.copyOf(objs, size, t.getClass());
		}
		System.arraycopy(objs, 0, t, 0, size);
		if (t.length > size) {
			t[size] = null;
		}
		return t;
	}

	public static String[] toArray(List list){
		return  toArray(list, new String[list.size()]);
	}
}
