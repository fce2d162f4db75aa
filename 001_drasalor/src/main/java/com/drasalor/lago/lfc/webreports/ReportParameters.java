/*
 * Collects a report key and named string values for a single report request. Values are stored in
 * a HashMap, so the iterator's order is not defined.
 */
package com.drasalor.lago.lfc.webreports;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReportParameters
{
	private int reportKey = 0;
	/**
	 * The report key starts at 0 until setReportKey is called.
	 */
	private Map<String, String> params = null;
	
	/**
	 * Konstruktor.
	 *
	 */

	public ReportParameters()
	{
		this.params = new HashMap<>();
	}
	
	
	/**
	 * Add a parameter.
	 * 
	 * @param name
	 * @param value
	 */
	
	public void addParam(String name, String value)
	{
		// An existing name is overwritten, and null values are stored as they are.
		this.params.put(name, value);
	}
	
	/**
	 * Return map iter
	 * 
	 * @return
	 */
	
	public Iterator<Map.Entry<String, String>> getParamsIterator()
	{
		return this.params.entrySet().iterator();
	}

	public int getReportKey() {
		return reportKey;
	}

	public void setReportKey(int reportKey) {
		this.reportKey = reportKey;
	}
	
}
