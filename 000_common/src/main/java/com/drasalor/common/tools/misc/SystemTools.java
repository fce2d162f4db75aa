package com.drasalor.common.tools.misc;

/**
 * Information about the running system.
 */
public class SystemTools {

	private SystemTools() {
	}

	public static OS getOperatingSystem() {
		return OS.fromSystemProperty();
	}

	/** Appends the memory use of this JVM (a new builder for null). */
	public static StringBuilder appendMemInfo(StringBuilder sb) {
		StringBuilder result = sb != null ? sb : new StringBuilder();
		Runtime rt = Runtime.getRuntime();
		long mb = 1024L * 1024L;
		result.append("Memory used: ").append((rt.totalMemory() - rt.freeMemory()) / mb).append(" MB, total: ").append(rt.totalMemory() / mb)
			.append(" MB, max: ").append(rt.maxMemory() / mb).append(" MB");
		return result;
	}
}
