/*
 * Holds one free-day entry: a date range as two strings, a description, a numeric key, a user name
 * and a yearly flag, starting at empty text, zero or false.
 */
package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object. XMLHandler sets its fields by name; the accessors serve the Java callers.
 */
public class FreedayTO {

	/**
	 * Both dates stay as the strings that were set, and nothing here parses them or checks that
	 * dateFrom comes before dateTo.
	 */
	private String dateFrom = "";
	private String dateTo = "";
	private String description = "";
	private int key = 0;
	private String username = "";
	/**
	 * Starts false, so an entry whose flag is never set reads as not yearly.
	 */
	private boolean yearly = false;

	public String getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(String dateFrom) {
		this.dateFrom = dateFrom;
	}

	public String getDateTo() {
		return dateTo;
	}

	public void setDateTo(String dateTo) {
		this.dateTo = dateTo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean getYearly() {
		return yearly;
	}

	public void setYearly(boolean yearly) {
		this.yearly = yearly;
	}
}
