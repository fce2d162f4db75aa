package com.drasalor.lago.lfc.mediajob;

import com.drasalor.common.tools.logging.Logger;

public final class PhotoshopAction implements Comparable<PhotoshopAction>
{
	private final int minimalScale;
	private final int maximalScale;
	private final int resolution;
	private final int numberOfRuns;

	private final String actionSetName;
	private final String actionName;

	/**
	 * Expects exactly six comma-separated fields, e.g. "Set,Act,0,1000,300,1" for set name, action
	 * name, minimal and maximal scale, resolution and runs. Fields are not trimmed, so " 300"
	 * fails to parse. A wrong field count or a non-integer value logs an error and returns null.
	 */
	public static PhotoshopAction parseAction( String entry )
	{
		String[] tokens = entry.split( "," );
		if( tokens.length == 6 )
		{
			try
			{
				return new PhotoshopAction( tokens[0], tokens[1], Integer.parseInt( tokens[2] ), Integer.parseInt( tokens[3] ), Integer.parseInt( tokens[4] ), Integer.parseInt( tokens[5] ) );
			}
			catch( NumberFormatException e )
			{
				// error handling is done below
			}
		}
		Logger.APPLICATION.error( "Photoshop action set is malformed, '" + entry + "'." );
		return null;
	}

	/**
	 * @param actionSetName
	 * @param actionName
	 * @param minimalScale
	 *            the minimal height or width of the image to apply the action set on
	 * @param maximalScale
	 *            the maximal height or width of the image to apply the action set on
	 * @param resolution
	 * @param numberOfRuns
	 */
	public PhotoshopAction( String actionSetName, String actionName, int minimalScale, int maximalScale, int resolution, int numberOfRuns )
	{
		this.actionSetName = actionSetName;
		this.actionName = actionName;
		this.minimalScale = minimalScale;
		this.maximalScale = maximalScale;
		this.resolution = resolution;
		this.numberOfRuns = numberOfRuns;
	}

	public final String getActionSetName()
	{
		return actionSetName;
	}

	public final String getActionName()
	{
		return actionName;
	}

	public final int getMinimalScale()
	{
		return minimalScale;
	}

	public final int getMaximalScale()
	{
		return maximalScale;
	}

	public final int getResolution()
	{
		return resolution;
	}

	public final int getNumberOfRuns()
	{
		return numberOfRuns;
	}

	@Override
	public int compareTo( PhotoshopAction other )
	{
		// Orders by minimal scale only; actions with the same minimal scale compare as equal.
		return getMinimalScale() - other.getMinimalScale();
	}

	@Override
	public String toString()
	{
		// Writes the same six-field form that parseAction reads.
		return getActionSetName() + "," + getActionName() + "," + getMinimalScale() + "," + getMaximalScale() + "," + getResolution() + "," + getNumberOfRuns();
	}

}
