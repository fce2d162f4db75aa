/*
 * Immutable description of one small marker on a proof page: a shape id, the rectangle it goes in,
 * and its alignment there. PrintPage.renderImage reads it and passes the id to
 * CorrPrintDrawUtils.drawImage.
 */
package com.drasalor.lago.lfc.document.proof.print;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

final class PrintImage
{
    /**
     * Shape ids handled by CorrPrintDrawUtils.drawImage; None has no drawing case there.
     */
    enum PrintImageId
	{
		None,
		CorrCommon,
	    CorrGraphic,
	    CorrText,
	    CorrBuyer,
	    CorrHighlight,
	    CorrStrikeout,
	    CorrRect,
	    CorrEllipse,
	    CorrArrow,
        CorrDocumentComment,
        FreeDraw,
        Checkbox
	}
	
	private final PDRectangle rect;
	private final PrintImageId imageId;
	private final HorizontalAlignEnum horizontalAlign;
	private final VerticalAlignEnum verticalAlign;
	
	PrintImage(PDRectangle rect, PrintImageId image, HorizontalAlignEnum horizontalAlign, VerticalAlignEnum verticalAlign)
	{
		this.rect = rect;
		this.imageId = image;
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;
	}
	
	PDRectangle getRect()
    {
		return this.rect;
	}

    PrintImageId getImageId()
    {
		return this.imageId;
	}

    HorizontalAlignEnum getHorizontalAlign()
    {
		return this.horizontalAlign;
	}

    VerticalAlignEnum getVerticalAlign()
    {
		return this.verticalAlign;
	}
}
