/*
 * Plain data holder for one sample table row: an int key and three texts, filled by the data
 * provider and read when the table controller builds rows.
 */
package com.drasalor.dashboard.frontend.samples.transport;

/**
 * One row of the sample table.
 */
public class SampleDTO {

	/**
	 * Becomes both the row id and the text of the key column.
	 */
	private int key;
	private String name;
	private String smallText;
	private String bigText;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSmallText() {
		return smallText;
	}

	public void setSmallText(String smallText) {
		this.smallText = smallText;
	}

	public String getBigText() {
		return bigText;
	}

	public void setBigText(String bigText) {
		this.bigText = bigText;
	}
}
