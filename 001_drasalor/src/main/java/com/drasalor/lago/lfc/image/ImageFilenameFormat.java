/*
 * Enumerates file name formats by stored int id; getEnum scans the cached values() array and
 * returns the default BLDNAME for an id with no match, such as 9.
 */
package com.drasalor.lago.lfc.image;

public enum ImageFilenameFormat
{
	BLDFILENAME(0),
	BLDNAME(1),
	LFSCACHENAME(2),
	KEYCHECKSUM(3),
	KEYCHECKSUM_BLDNAME(4),
	KAUFLAND_KMO(5);

	private int id;

	static private final ImageFilenameFormat[] enums = values();

	static public ImageFilenameFormat getDefault()
	{
		return BLDNAME;
	}

	static public ImageFilenameFormat getEnum(final int id)
	{
		for (ImageFilenameFormat format : enums)
		{
			if (format.id == id) return format;
		}
		return getDefault();
	}

	private ImageFilenameFormat(final int id)
	{
		this.id = id;
	}
}
