/*
 * Immutable text block for PrintPage: the string, the rectangle it is wrapped and placed in, and
 * its horizontal and vertical alignment.
 */
package com.drasalor.lago.lfc.document.proof.print;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

final class PrintText
{
	private final PDRectangle rect;
	private final HorizontalAlignEnum horizontalAlign;
	private final VerticalAlignEnum verticalAlign;
	private final String text;
	
	/**
	 * The rectangle and both alignments must be non-null, since render reads the rectangle and
	 * switches on both alignments.
	 */
	PrintText(PDRectangle rect, HorizontalAlignEnum horizontalAlign, VerticalAlignEnum verticalAlign, String text)
	{
		this.rect = rect;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
		this.text = text;
	}
	
	PDRectangle getRect()
	{
		return rect;
	}

	HorizontalAlignEnum getHorizontalAlign()
	{
		return horizontalAlign;
	}

    VerticalAlignEnum getVerticalAlign()
    {
		return verticalAlign;
	}

    String getText()
    {
		return text;
	}
}
