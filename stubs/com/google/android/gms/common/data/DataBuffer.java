// Stand-in for Google Play Games services: in-memory, for running the app under Robolectric.
package com.google.android.gms.common.data;

import java.util.Iterator;
import java.util.List;

/**
 * A fixed list of results, iterated by the app and closed after use.
 */
public class DataBuffer<T> implements Iterable<T> {
	private final List<T> items;

	public DataBuffer(List<T> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	public void close() {
	}
}
