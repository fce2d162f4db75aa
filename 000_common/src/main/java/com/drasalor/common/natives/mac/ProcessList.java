package com.drasalor.common.natives.mac;

import java.util.Optional;

/**
 * Walks the running processes. Each entry is "hi,lo,name"; passing hi and lo of an entry returns
 * the next one, (0, 0) the first; an empty string ends the list.
 */
public class ProcessList {

	private ProcessList() {
	}

	public static String getNextProcess(int hi, int lo) {
		long last = ((long) hi << 32) | (lo & 0xFFFFFFFFL);
		Optional<ProcessHandle> next = ProcessHandle.allProcesses()
			.filter(p -> p.pid() > last)
			.min((a, b) -> Long.compare(a.pid(), b.pid()));
		if (next.isEmpty()) {
			return "";
		}
		long pid = next.get().pid();
		String name = next.get().info().command().orElse("");
		return (int) (pid >>> 32) + "," + (int) pid + "," + name;
	}
}
