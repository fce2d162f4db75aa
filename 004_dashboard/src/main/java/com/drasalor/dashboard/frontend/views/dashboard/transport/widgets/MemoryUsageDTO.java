/*
 * Carries one averaged point of the memory usage chart. Every field is a plain value set by the
 * producer; the class does no calculation.
 */
package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * Averaged memory usage (MB) of one time bucket starting at timestampMillis; interval names
 * the requested range.
 */
public class MemoryUsageDTO {

	/**
	 * A long, because millisecond time values are far beyond the int range.
	 */
	private long timestampMillis;
	/**
	 * Memory figures are whole ints, so no fraction of a megabyte is kept.
	 */
	private int usedMemory;
	private int freeMemory;
	private int maxMemory;
	private String interval;

	public long getTimestampMillis() {
		return timestampMillis;
	}

	public void setTimestampMillis(long timestampMillis) {
		this.timestampMillis = timestampMillis;
	}

	public int getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(int usedMemory) {
		this.usedMemory = usedMemory;
	}

	public int getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(int freeMemory) {
		this.freeMemory = freeMemory;
	}

	public int getMaxMemory() {
		return maxMemory;
	}

	public void setMaxMemory(int maxMemory) {
		this.maxMemory = maxMemory;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}
}
