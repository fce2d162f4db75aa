/*
 * Carries the figures of one tablespace to the client as plain values: three byte counts as long,
 * so sizes beyond 2 GiB fit, and a double percentage.
 */
package com.drasalor.dashboard.frontend.views.dashboard.transport.widgets;

/**
 * Usage of one database tablespace in bytes and percent.
 */
public class DbTableSpaceDTO {

	private String name;
	private long size;
	private long bytesUsed;
	private long bytesFree;
	/**
	 * Set independently of the byte counts; nothing here derives it from bytesUsed and size, so
	 * the producer must keep them consistent.
	 */
	private double percentUsed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getBytesUsed() {
		return bytesUsed;
	}

	public void setBytesUsed(long bytesUsed) {
		this.bytesUsed = bytesUsed;
	}

	public long getBytesFree() {
		return bytesFree;
	}

	public void setBytesFree(long bytesFree) {
		this.bytesFree = bytesFree;
	}

	public double getPercentUsed() {
		return percentUsed;
	}

	public void setPercentUsed(double percentUsed) {
		this.percentUsed = percentUsed;
	}
}
