/*
 * Holds a page index paired with a point; the constructor narrows the index to short by a cast, so
 * values outside that range wrap.
 */
package com.drasalor.lago.lfc.layout.placement;

public class SpreadLocation
{

	private final short pageIndex;
	private final LayoutPoint location;

	public SpreadLocation(int pageIndex, double x, double y)
	{
		this.pageIndex = (short) pageIndex;
		this.location = new LayoutPoint(x, y);
	}

	public short getPageIndex()
	{
		return pageIndex;
	}

	public LayoutPoint getLocation()
	{
		return location;
	}

	@Override
	public String toString()
	{
		return location + " |" + pageIndex;
	}
}
