/*
 * Size-bounded cache that evicts the least recently used entries. Overridable hooks provide
 * per-entry sizing, value creation on a miss, and removal notices. The map keeps access order, so
 * its first entry is the eldest, and both get and put move their key to the end. Bookkeeping runs
 * under the instance lock, while create and entryRemoved run outside it.
 */
package com.evdavex.io;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
	private final LinkedHashMap<K, V> map;

	private int maxSize;
	private int size;
	private int putCount;
	private int createCount;
	private int evictionCount;
	private int hitCount;
	private int missCount;

	public LruCache(int maxSize) {
		if (maxSize <= 0) {
			// A maxSize of 0 or less means 1024*1024 units. With the default sizeOf of 1 per
			// entry, that counts entries, not bytes.
			maxSize = 1024*1024; // 1M 缓存
		}
		this.maxSize = maxSize;
		// The third argument true makes iteration follow access order instead of insertion order.
		this.map = new LinkedHashMap<K, V>(0, 0.75f, true);
	}


	/**
	 * sizeOf must return the same value for an entry while it is cached, because size is raised on
	 * insert and lowered on removal with separate calls.
	 */
	private int safeSizeOf(K key, V value) {
		int result = sizeOf(key, value);
		if (result < 0) {
			throw new IllegalStateException("Negative size: " + key + "=" + value);
		}
		return result;
	}


	protected int sizeOf(K key, V value) {
		return 1;
	}


	public final V get(K key) {
		if (key == null) {
			throw new NullPointerException("key == null");
		}

		V mapValue;
		synchronized (this) {
			mapValue = map.get(key);
			if (mapValue != null) {
				hitCount++;
				return mapValue;
			}
			missCount++;
		}

		// create runs without the lock, so another thread may insert the same key in the meantime.
		V createdValue = create(key);
		if (createdValue == null) {
			return null;
		}

		synchronized (this) {
			createCount++;
			mapValue = map.put(key, createdValue);

			// When that happens, the existing value is put back and wins, and the created value is
			// reported through entryRemoved as replaced.
			if (mapValue != null) {
				map.put(key, mapValue);
			} else {
				size += safeSizeOf(key, createdValue);
			}
		}

		if (mapValue != null) {
			entryRemoved(false, key, createdValue, mapValue);
			return mapValue;
		} else {
			trimToSize(maxSize);
			return createdValue;
		}
	}


	public void trimToSize(int maxSize) {
		while (true) {
			K key;
			V value;
			synchronized (this) {
				// size must stay equal to the sum of sizeOf over all entries; a subclass with
				// unstable sizes trips this check.
				if (size < 0 || (map.isEmpty() && size != 0)) {
					throw new IllegalStateException(getClass().getName()
							+ ".sizeOf() is reporting inconsistent results!");
				}

				// Evicts from the head until size fits. For example, with maxSize 2 and three
				// unit-sized entries, only the least recently used entry is removed.
				if (size <= maxSize || map.isEmpty()) {
					break;
				}

				Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
				key = toEvict.getKey();
				value = toEvict.getValue();
				map.remove(key);
				size -= safeSizeOf(key, value);
				evictionCount++;
			}

			entryRemoved(true, key, value, null);
		}
	}


	protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {}


	protected V create(K key) {
		return null;
	}

	
	public final V put(K key, V value) {
		if (key == null || value == null) {
			throw new NullPointerException("key == null || value == null");
		}

		V previous;
		synchronized (this) {
			putCount++;
			// The new size is added before the map put and the old value's size subtracted after,
			// so replacing a key changes size by the difference.
			size += safeSizeOf(key, value);
			previous = map.put(key, value);
			if (previous != null) {
				size -= safeSizeOf(key, previous);
			}
		}

		if (previous != null) {
			entryRemoved(false, key, previous, value);
		}

		trimToSize(maxSize);
		return previous;
	}

	
	public final void evictAll() {
		// size never drops below 0, so a limit of -1 is never met and every entry is removed,
		// including zero-sized ones.
		trimToSize(-1); // -1 will evict 0-sized elements
	}


	@Override
	public final synchronized String toString() {
		int accesses = hitCount + missCount;
		// Integer percentage; for example, 2 hits and 1 miss give 66.
		int hitPercent = accesses != 0 ? (100 * hitCount / accesses) : 0;
		return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]",
				maxSize, hitCount, missCount, hitPercent);
	}
}
