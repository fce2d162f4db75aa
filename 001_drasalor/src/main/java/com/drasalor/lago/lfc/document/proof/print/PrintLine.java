package com.drasalor.lago.lfc.document.proof.print;

/**
 * Straight line that PrintPage strokes from (fromX, fromY) to (toX, toY), in PDF user space.
 */
final class PrintLine
{
	private final float fromX;
	private final float fromY;
	private final float toX;
	private final float toY;

	PrintLine(float fromX, float fromY, float toX, float toY)
	{
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	float getFromX()
	{
		return this.fromX;
	}

	float getFromY()
	{
		return this.fromY;
	}

	float getToX()
	{
		return this.toX;
	}

	float getToY()
	{
		return this.toY;
	}
}
