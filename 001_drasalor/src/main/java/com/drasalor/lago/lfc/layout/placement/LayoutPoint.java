/*
 * Immutable pair of double coordinates; move returns a new shifted point and leaves this one
 * unchanged, and toString prints both values.
 */
package com.drasalor.lago.lfc.layout.placement;

public final class LayoutPoint
{
	public static final LayoutPoint zeroPoint = new LayoutPoint(0, 0);

	private final double x;
	private final double y;

	public LayoutPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}

	public final double getX()
	{
		return x;
	}

	public final double getY()
	{
		return y;
	}

	public LayoutPoint move(double x, double y)
	{
		return new LayoutPoint(getX() + x, getY() + y);
	}
	
	@Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		buf.append("x,y: ");
		buf.append(x);
		buf.append(", ");
		buf.append(y);
		
		return buf.toString();
	}
}
