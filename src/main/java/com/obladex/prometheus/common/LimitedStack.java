/*
 * A list capped at maxSize and used as a stack. push appends, then drops the oldest element once
 * the cap is exceeded; top and pop read the newest element and return null when empty.
 */
package com.obladex.prometheus.common;

import java.util.ArrayList;

public class LimitedStack<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;
	private int maxSize;

	public LimitedStack (int maxSize) {
		this.maxSize = maxSize;
	}

	public void push (T item) {
		add(item);

		// drop the oldest entry once the limit is exceeded
		int currentSize = size();
		// With maxSize 3, pushing a, b, c, d leaves b, c, d.
		if (currentSize > maxSize) {
			remove(0);
		}
	}

	public T top () {
		T top = null;

		int currentSize = size();
		if (currentSize != 0) {
			top = get(currentSize - 1);
		}

		return top;
	}

	public T pop () {
		T top = null;

		int currentSize = size();
		if (currentSize != 0) {
			top = remove(currentSize - 1);
		}

		return top;
	}
}
