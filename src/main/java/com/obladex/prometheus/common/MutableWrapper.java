/*
 * Holds one value in a public field that holders can read or replace.
 */
package com.obladex.prometheus.common;

public class MutableWrapper<T> {

	public T mValue;

	public MutableWrapper(T value) {
		mValue = value;
	}

}
