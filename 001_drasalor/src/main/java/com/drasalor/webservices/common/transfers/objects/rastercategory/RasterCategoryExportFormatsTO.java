/*
 * Holds two parallel pairs of arrays, available and assigned export formats, each as int keys
 * beside String names; the class never checks that a key array and its name array have the same
 * length.
 */
package com.drasalor.webservices.common.transfers.objects.rastercategory;

import com.drasalor.lago.lfc.tools.Empty;

public class RasterCategoryExportFormatsTO
{
	/**
	 * Fields start from Empty.IntArray and Empty.StringArray rather than null, and the setters
	 * store the caller's array reference as given.
	 */
	private int availableFormatKeys[] = Empty.IntArray;
	private String availableFormatNames[] = Empty.StringArray;

	private int assignedFormatKeys[] = Empty.IntArray;
	private String assignedFormatNames[] = Empty.StringArray;

	public int[] getAvailableFormatKeys()
	{
		return this.availableFormatKeys;
	}

	public void setAvailableFormatKeys(int[] availableFormatKeys)
	{
		this.availableFormatKeys = availableFormatKeys;
	}

	public String[] getAvailableFormatNames()
	{
		return this.availableFormatNames;
	}

	public void setAvailableFormatNames(String[] availableFormatNames)
	{
		this.availableFormatNames = availableFormatNames;
	}

	public int[] getAssignedFormatKeys()
	{
		return this.assignedFormatKeys;
	}

	public void setAssignedFormatKeys(int[] assignedFormatKeys)
	{
		this.assignedFormatKeys = assignedFormatKeys;
	}

	public String[] getAssignedFormatNames()
	{
		return this.assignedFormatNames;
	}

	public void setAssignedFormatNames(String[] assignedFormatNames)
	{
		this.assignedFormatNames = assignedFormatNames;
	}

	@Override
	public String toString()
	{
		// Builds one line that lists the four arrays in field order, inside brackets after the
		// class name.
		final StringBuilder sb = new StringBuilder();
		sb.append("RasterCategoryExportFormatsTO[ ");
		sb.append("availableFormatKeys = ").append(this.availableFormatKeys);
		sb.append(", availableFormatNames = ").append(this.availableFormatNames);
		sb.append(", assignedFormatKeys = ").append(this.assignedFormatKeys);
		sb.append(", assignedFormatNames = ").append(this.assignedFormatNames);
		sb.append("]");
		return sb.toString();
	}
}
