package com.drasalor.common.tools.types;

import com.drasalor.common.tools.misc.LagoVersion;

/**
 * A version range of the central config, "min-max" (e.g. "6.13.0-6.13.2"); either side may be
 * empty, and an empty or null text means no limit.
 */
public class MinMaxVersion {

	private MinMaxVersion() {
	}

	public static LagoVersion getMinVersion(String minMax) {
		return part(minMax, 0);
	}

	public static LagoVersion getMaxVersion(String minMax) {
		return part(minMax, 1);
	}

	private static LagoVersion part(String minMax, int index) {
		if (minMax == null || minMax.isBlank()) {
			return null;
		}
		String[] parts = minMax.split("-", -1);
		if (index >= parts.length || parts[index].isBlank()) {
			return null;
		}
		return LagoVersion.parse(parts[index]);
	}
}
