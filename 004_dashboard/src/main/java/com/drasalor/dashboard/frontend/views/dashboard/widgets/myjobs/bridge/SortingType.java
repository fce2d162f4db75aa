/*
 * Sort fields for the my-jobs widget. Each carries the string stored in settings, and getEnum maps
 * that string back or throws IllegalArgumentException.
 */
package com.drasalor.dashboard.frontend.views.dashboard.widgets.myjobs.bridge;

public enum SortingType
{
	JOB_TITLE("JOB_TITLE"),
	DUE_DATE("DUE_DATE");

	public final String value;

	private SortingType(String value)
	{
		this.value = value;
	}

	public static SortingType getEnum(String v)
	{
		for (SortingType value : values())
		{
			if (value.value.equals(v))
			{
				return value;
			}
		}
		throw new IllegalArgumentException("Ilegal SortingType value: " + v);
	}
}
