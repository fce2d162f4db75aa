/*
 * Read access to a strike mark's mode, color name, shade, width and top and bottom offsets.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

public interface IStrikeMark extends IxMarkData {

	public short getStrikeMode();
	public String getColorName();
	public double getShade();
	public double getWidth();
	public double getOffsetTop();
	public double getOffsetBottom();
}
