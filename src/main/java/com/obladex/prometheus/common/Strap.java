/*
 * String map with a fluent builder: make() starts one, and each kv call puts a pair and returns
 * the same map for chaining.
 */
package com.obladex.prometheus.common;

import java.util.HashMap;

public class Strap extends HashMap<String, String> {
	private static final long serialVersionUID = 1560379772684030293L;

	public static Strap make() {
		return new Strap();
	}

	public Strap kv(String k, String v) {
		put(k, v);
		return this;
	}

}
