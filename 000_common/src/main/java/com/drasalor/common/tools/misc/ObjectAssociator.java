package com.drasalor.common.tools.misc;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pairs of associated objects (alpha, beta).
 */
public class ObjectAssociator {
	private final Map<Object, Object> alphaToBeta = new LinkedHashMap<>();

	public void put(Object alpha, Object beta) {
		alphaToBeta.put(alpha, beta);
	}

	/** The beta of the alpha, or null. */
	public Object getBetaForAlpha(Object alpha) {
		return alphaToBeta.get(alpha);
	}
}
