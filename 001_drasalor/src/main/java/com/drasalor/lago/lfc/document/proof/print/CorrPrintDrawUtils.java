/*
 * Draws proofing corrections onto a PDFBox page content stream using vector operations only.
 * drawCorrection picks a shape id from the correction's type and turns the stored top-down
 * position into PDF's bottom-up coordinates using pageHeight. It then draws the shape through
 * drawImage, or through drawArrowCorrection for arrows, and adds a white numbered label through
 * drawCorrectionNumber. PrintPage also calls drawImage directly for small markers, and drawEllipse
 * serves both paths. Shapes and labels set colours, line width and graphics state without
 * restoring them, so later drawing on the same stream inherits those settings.
 */
package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionStubTO;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

public class CorrPrintDrawUtils
{
	/**
	 * Widths of the number label box in points: the small box is used for numbers below 100 and
	 * the big one for 100 and above; both boxes share NUM_HEIGHT.
	 */
	private static final int NUM_WIDTH_SMALL = 9;
	private static final int NUM_WIDTH_BIG = 13;
	private static final int NUM_HEIGHT = 6;
	
	/**
	 * Side length of the square that COMMON, GRAPHIC, TEXT and BUYER corrections are drawn in,
	 * centred on their stored position.
	 */
	private static final int OLD_STYLE_CORR_SIZE = 14;
	
	private CorrPrintDrawUtils() { }
	
	// Draws a correction (circle, square, etc.) on the page including correction number.
	public static void drawCorrection(PDPageContentStream pdfStream, float pageHeight, CorrectionStubTO correction) throws IOException
	{
		// Types without a case here, DOCUMENT_COMMENT among them, get None, and drawImage has no
		// case for None, so it draws nothing for them.
		PrintImage.PrintImageId imageId;
		switch (CorrTypeEnum.getEnum((short)correction.getType()))
		{
			case COMMON:
				imageId = PrintImage.PrintImageId.CorrCommon;
				break;
				
			case GRAPHIC:
				imageId = PrintImage.PrintImageId.CorrGraphic;
				break;
				
			case TEXT:
				imageId = PrintImage.PrintImageId.CorrText;
				break;
				
			case BUYER:
				imageId = PrintImage.PrintImageId.CorrBuyer;
				break;
				
			case RECT:
				imageId = PrintImage.PrintImageId.CorrRect;
				break;
				
			case ELLIPSE:
				imageId = PrintImage.PrintImageId.CorrEllipse;
				break;
				
			case ARROW:
				imageId = PrintImage.PrintImageId.CorrArrow;
				break;
				
			default:
				imageId = PrintImage.PrintImageId.None;
				break;
		}

		float dX, dY;
		int width, height;

		CorrTypeEnum corrType = CorrTypeEnum.getEnum((short)correction.getType());

		if (corrType == CorrTypeEnum.COMMON || corrType == CorrTypeEnum.GRAPHIC || corrType == CorrTypeEnum.TEXT || corrType == CorrTypeEnum.BUYER)
		{
			// Fixed size of 14x14 for these correction types; the stored width and height are ignored.
			width = OLD_STYLE_CORR_SIZE;
			height = OLD_STYLE_CORR_SIZE;

			// Calculate the correction anchor position
			dX = (float)correction.getPosX() - (float)(width / 2);
			// posY counts from the top of the page, so it is subtracted from pageHeight, and width
			// / 2 is integer division giving 7. With pageHeight 842, posX 100 and posY 200 the
			// lower-left corner is (93, 635), which centres the box on (100, 642).
			dY = pageHeight - (float)correction.getPosY() - (float)(height / 2);
		}
		else
		{
			width = correction.getWidth();
			height = correction.getHeight();
			
			// Calculate the correction anchor position
			dX = (float)correction.getPosX();
			// Here posX and posY are the shape's top-left corner; subtracting height as well gives
			// the lower-left corner that the drawing starts from.
			dY = pageHeight - (float)correction.getPosY() - (float)height;
		}

		// drawArrowCorrection reads its end points and colour straight from the correction rather
		// than from the values computed above.
		if (corrType == CorrTypeEnum.ARROW)
			drawArrowCorrection(pdfStream, pageHeight, correction);
		else
			drawImage(pdfStream, dX, dY, width, height, correction.getColor(), imageId);

		// DocumentComment correction is the only one, that can not be numbered.
		if (corrType != CorrTypeEnum.DOCUMENT_COMMENT)
			drawCorrectionNumber(pdfStream, pageHeight, correction);
	}
	
	// Draws an image with the specified ID to the page at the specified position
	// with specified color (if applicable).
	public static void drawImage(PDPageContentStream pdfStream, float dX, float dY, float width, float height, int color, PrintImage.PrintImageId imgId) throws IOException
	{
		// Each case builds a path from the lower-left corner dX, dY and the size width, height,
		// then fills or strokes it. Only the correction shapes and FreeDraw use color, which
		// java.awt.Color reads as 0xRRGGBB.
		switch (imgId)
		{
			case CorrCommon:
			{
				pdfStream.setNonStrokingColor(new Color(color));
				// Filled ellipse inscribed in the box; it is a circle when width equals height.
				drawEllipse(pdfStream, dX + width / 2, dY + height / 2, width / 2, height / 2);
				pdfStream.fill();
				break;
			}
			case CorrGraphic:
			{
				pdfStream.setNonStrokingColor(new Color(color));
				pdfStream.moveTo(dX, dY);
				pdfStream.lineTo(dX, dY + height);
				pdfStream.lineTo(dX + width, dY + height);
				pdfStream.lineTo(dX + width, dY);
				pdfStream.lineTo(dX, dY);
				pdfStream.fill();
				break;
			}
			case CorrText:
			{
				pdfStream.setNonStrokingColor(new Color(color));
				// Filled triangle with its base on the bottom edge and its apex at the top centre.
				pdfStream.moveTo(dX, dY);
				pdfStream.lineTo(dX + width / 2, dY + height);
				pdfStream.lineTo(dX + width, dY);
				pdfStream.lineTo(dX, dY);
				pdfStream.fill();
				break;
			}
			case CorrBuyer:
			{
				pdfStream.setNonStrokingColor(new Color(color));
				// Filled diamond through the midpoints of the four box edges, starting at the
				// bottom centre.
				pdfStream.moveTo(dX + width / 2, dY);
				pdfStream.lineTo(dX, dY + height / 2);
				pdfStream.lineTo(dX + width / 2, dY + height);
				pdfStream.lineTo(dX + width, dY + height / 2);
				pdfStream.lineTo(dX + width / 2, dY);
				pdfStream.fill();
				break;
			}
			case CorrHighlight:
			{
				// Line cap 1 is the PDF round cap and join 0 is the miter join; the same settings
				// recur in several cases below.
				PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
				gs.setMiterLimit(10.00f);
				gs.setLineCapStyle(1);
				gs.setLineJoinStyle(0);
				pdfStream.setGraphicsStateParameters(gs);
				pdfStream.setStrokingColor(new Color(255, 0, 127));
				pdfStream.setLineWidth(4.00f);

				// A pink bar 4 points thick and 6 points long, 4 points above dY, is stroked
				// first, so the black letter drawn next sits on top of it.
				pdfStream.moveTo(dX, 4.00f + dY);
				pdfStream.lineTo(6.00f + dX, 4.00f + dY);
				pdfStream.stroke();

				pdfStream.beginText();
				pdfStream.setNonStrokingColor(0.00f, 0.00f, 0.00f);
				pdfStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 10.0f);
				pdfStream.newLineAtOffset(dX, dY);
				pdfStream.showText("T");
				pdfStream.endText();
				break;
			}
			case CorrStrikeout:
			{
				// Here the letter comes first, and a thin black diagonal from (1,1) to (7,5)
				// relative to the corner is then stroked across it.
				pdfStream.beginText();
				pdfStream.setNonStrokingColor(0.00f, 0.00f, 0.00f);
				pdfStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 10.0f);
				pdfStream.newLineAtOffset(dX, dY);
				pdfStream.showText("T");
				pdfStream.endText();

				PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
				gs.setMiterLimit(10.00f);
				gs.setLineCapStyle(1);
				gs.setLineJoinStyle(0);
				pdfStream.setGraphicsStateParameters(gs);
				pdfStream.setStrokingColor(new Color(0, 0, 0));
				pdfStream.setLineWidth(1.00f);

				pdfStream.moveTo(1.00f + dX, 1.00f + dY);
				pdfStream.lineTo(7.00f + dX, 5.00f + dY);
				pdfStream.stroke();
				break;
			}
			case CorrRect:
			{
				pdfStream.setStrokingColor(new Color(color));
				pdfStream.setLineWidth(0.50f);
				pdfStream.addRect(dX, dY, width, height);
				pdfStream.stroke();
				break;
			}
			case CorrEllipse:
			{
				pdfStream.setStrokingColor(new Color(color));
				pdfStream.setLineWidth(0.50f);
				drawEllipse(pdfStream, dX + width / 2, dY + height / 2, width / 2, height / 2);
				pdfStream.stroke();
				break;
			}
			case CorrArrow:
			{
				PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
				gs.setLineWidth(0.75f);
				gs.setMiterLimit(10.00f);
				gs.setLineCapStyle(1);
				gs.setLineJoinStyle(0);
				pdfStream.setGraphicsStateParameters(gs);
				pdfStream.setStrokingColor(new Color(color));
				// Horizontal shaft across the vertical middle of the box, plus an open head 2
				// points long and 3 points high at the right end.
				pdfStream.moveTo(dX, dY + height / 2);
				pdfStream.lineTo(dX + width, dY + height / 2);
				pdfStream.moveTo(dX + width - 2, dY + height / 2 + 1.5f);
				pdfStream.lineTo(dX + width, dY + height / 2);
				pdfStream.lineTo(dX + width - 2, dY + height / 2 - 1.5f);
				pdfStream.stroke();
				break;
			}
			//
			// DocumentComment correction
			//
			case CorrDocumentComment:
				pdfStream.setStrokingColor(0, 0, 0);
				pdfStream.setNonStrokingColor(new Color(255, 255, 0));
				drawEllipse(pdfStream, dX + 3.5f, dY + 3.5f, 3.5f, 2.5f);
				pdfStream.fill();
				drawEllipse(pdfStream, dX + 3.5f, dY + 3.5f, 3.5f, 2.5f);
				pdfStream.setLineWidth(0.25f);
				pdfStream.moveTo(dX + 3.5f - 1, dY + 3.5f - 0.75f);
				pdfStream.lineTo(dX + 3.5f + 1, dY + 3.5f - 0.75f );
				pdfStream.moveTo(dX + 3.5f - 1, dY + 3.5f + 0.75f);
				pdfStream.lineTo(dX + 3.5f + 1, dY + 3.5f + 0.75f );
				pdfStream.stroke();
				break;
			//
			// Checkbox
			//
			case Checkbox:
			{
				// The tick is stroked twice along the same path, first black at 2.2 points and
				// then green at 1 point, which leaves a black border around a green tick.
				PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
				gs.setMiterLimit(10.00f);
				gs.setLineCapStyle(1);
				gs.setLineJoinStyle(0);
				pdfStream.setGraphicsStateParameters(gs);
				pdfStream.setStrokingColor(0, 0, 0);
				pdfStream.setLineWidth(2.2f);
				pdfStream.moveTo(3.00f + dX, 6.00f + dY);
				pdfStream.lineTo(4.00f + dX, 2.00f + dY);
				pdfStream.moveTo(4.00f + dX, 2.00f + dY);
				pdfStream.lineTo(8.00f + dX, 8.00f + dY);
				pdfStream.stroke();

				pdfStream.setStrokingColor(new Color(0, 211, 0));
				pdfStream.setLineWidth(1.00f);
				pdfStream.moveTo(3.00f + dX, 6.00f + dY);
				pdfStream.lineTo(4.00f + dX, 2.00f + dY);
				pdfStream.moveTo(4.00f + dX, 2.00f + dY);
				pdfStream.lineTo(8.00f + dX, 8.00f + dY);
				pdfStream.stroke();
				break;
			}
			//
			// Free line
			//
			case FreeDraw:
			{
				PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
				gs.setMiterLimit(10.00f);
				gs.setLineCapStyle(1);
				gs.setLineJoinStyle(0);
				pdfStream.setGraphicsStateParameters(gs);
				pdfStream.setStrokingColor(new Color(color));
				pdfStream.setLineWidth(1.00f);
				// Four connected segments form a zigzag 12 points wide that starts 3 points in
				// from dX.
				pdfStream.moveTo(3.00f + dX, 6.00f + dY);
				pdfStream.lineTo(4.00f + dX, 2.00f + dY);
				pdfStream.moveTo(4.00f + dX, 2.00f + dY);
				pdfStream.lineTo(8.00f + dX, 7.00f + dY);
				pdfStream.moveTo(8.00f + dX, 7.00f + dY);
				pdfStream.lineTo(11.00f + dX, 3.00f + dY);
				pdfStream.moveTo(11.00f + dX, 3.00f + dY);
				pdfStream.lineTo(15.00f + dX, 6.00f + dY);
				pdfStream.stroke();
				break;
			}
		}
	}
	
	// Draws ellipse at the specified position with given half-axes lengths.
	// It assumes that the stroke/fill color and line width are previously set.
	public static void drawEllipse(PDPageContentStream pdfStream, float centerX, float centerY, float radiusX, float radiusY) throws IOException
	{
		// Standard factor for approximating a quarter ellipse with one cubic Bézier curve; each
		// control point lies this fraction of the half-axis away from an axis end.
		final float MAGIC = (float)0.5522848;
		
		float offsetX = radiusX * MAGIC;
		float offsetY = radiusY * MAGIC;
		
		float endX = centerX + radiusX;
		float endY = centerY + radiusY;
		
		// The path starts at the leftmost point, and four curves run through the bottom, right and
		// top points back to the start; the path is left closed but neither filled nor stroked.
		pdfStream.moveTo(centerX - radiusX, centerY);
		
		pdfStream.curveTo(centerX - radiusX, centerY - offsetY, centerX - offsetX, centerY - radiusY, centerX, centerY - radiusY);
		pdfStream.curveTo(centerX + offsetX, centerY - radiusY, endX, centerY - offsetY, endX, centerY);
		pdfStream.curveTo(endX, centerY + offsetY, centerX + offsetX, endY, centerX, endY);
		pdfStream.curveTo(centerX - offsetX, endY, centerX - radiusX, centerY + offsetY, centerX - radiusX, centerY);
	}
	
	// Draws arrow correction on the page.
	private static void drawArrowCorrection(PDPageContentStream pdfStream, float pageHeight, CorrectionStubTO correction) throws IOException
	{
		// Coordinates of the arrow head points relative to the line angle and the line end point
		final int[] HeadCoordArr = {-10, 3, 0, 0, -10, -3};
		
		// The start is the stored position with y flipped to bottom-up. Width and height are
		// signed offsets to the tip, and a positive height goes down the page.
		double x1 = correction.getPosX();
		double y1 = pageHeight - correction.getPosY();
		double x2 = x1 + correction.getWidth();
		double y2 = y1 - correction.getHeight();
		
		// Angle
		double angle = Math.atan((y2 - y1) / (x2 - x1));
		
		pdfStream.setStrokingColor(new Color(correction.getColor()));
		pdfStream.setLineWidth(2f);

		pdfStream.moveTo((float)x1, (float)y1);
		pdfStream.lineTo((float)x2, (float)y2);
		// Each head point is rotated by angle and moved to the tip. For a rightward shaft at angle
		// 0 the points are (x2-10, y2+3), the tip and (x2-10, y2-3), a V opening back along the
		// shaft. A width of 0 makes the quotient infinite, and atan then gives ±π/2.
		for (int i = 0; i < 6; i += 2)
		{
			double x = HeadCoordArr[i] * Math.cos(angle) - HeadCoordArr[i + 1] * Math.sin(angle) + x2;
			double y = HeadCoordArr[i] * Math.sin(angle) + HeadCoordArr[i + 1] * Math.cos(angle) + y2;
			
			// For the case x2 < x1
			if (x2 < x1)
			{
				// Math.atan only returns angles that point right, so for a leftward shaft the
				// rotated points are mirrored through the tip, turning the V to face the other
				// way.
				x = x2 - (x - x2);
				y = y2 - (y - y2);
			}
			
			// The first point starts the head, and lines then run to the tip and on to the other
			// leg's end, forming an open polyline.
			if (i < 2)
				pdfStream.moveTo((float) x, (float) y);
			else
				pdfStream.lineTo((float) x, (float) y);
		}
		// Shaft and head are stroked together, 2 points wide.
		pdfStream.stroke();
	}
	
	// Draws correction number on the page.
	private static void drawCorrectionNumber(PDPageContentStream pdfStream, float pageHeight, CorrectionStubTO correction) throws IOException
	{
		float x, y;
		
		CorrTypeEnum corrType = CorrTypeEnum.getEnum((short)correction.getType());

		// Common 14x14, Graphic 14x14, Text 14x14, Buyer 14x14.
		if (corrType == CorrTypeEnum.COMMON || corrType == CorrTypeEnum.GRAPHIC || corrType == CorrTypeEnum.TEXT || corrType == CorrTypeEnum.BUYER)
		{
			// Upper left
			x = (float)correction.getPosX() - 7;
			// posX - 7 is the left edge of the 14x14 box, and the label's bottom lies NUM_HEIGHT
			// below the box's top edge, so the label covers the box's top-left corner.
			y = pageHeight - (float)correction.getPosY() + 7f - NUM_HEIGHT;
		}
		else if (corrType == CorrTypeEnum.ELLIPSE)
		{
			double angle;

			// Ellipses taller than 24 get the label at 2.7 rad, above the centre on the left;
			// shorter ones get it at 3.4 rad, where sin is negative, just below the centre on the
			// left.
			if (correction.getHeight() > 24)
			{
				// Upper left
				angle = 2.7;
			}
			else
			{
				// Left, slightly below the middle
				angle = 3.4;
			}
			
			// Point on the ellipse border at the given angle
			x = (float)(correction.getPosX() + 0.5 * correction.getWidth() * Math.cos(angle) + 0.5 * correction.getWidth());
			// The label's lower-left corner is the centre plus the half-axes times cos and sin.
			// For width 40, height 30 and angle 2.7 it lies about 1.9 right of posX and 6.4 above
			// the centre.
			y = (float)(pageHeight - correction.getPosY() + 0.5 * correction.getHeight() * Math.sin(angle) - 0.5 * correction.getHeight());
		}
		else
		{
			// Other shapes put the label's top edge on the stored top-left corner.
			x = correction.getPosX();
			y = pageHeight - correction.getPosY() - NUM_HEIGHT;
		}
		
		// A white box hides the shape under the label and then gets a 0.1-point black outline.
		pdfStream.setNonStrokingColor(new Color(255, 255, 255));
		pdfStream.addRect(x, y, correction.getNumber() < 100 ? NUM_WIDTH_SMALL : NUM_WIDTH_BIG, NUM_HEIGHT);
		pdfStream.fill();

		pdfStream.setStrokingColor(0, 0, 0);
		pdfStream.setLineWidth(0.1f);
		pdfStream.addRect(x, y, correction.getNumber() < 100 ? NUM_WIDTH_SMALL : NUM_WIDTH_BIG, NUM_HEIGHT);
		pdfStream.stroke();

		// The number is written in 6-point Helvetica, 1 point in from the box's lower-left corner.
		pdfStream.beginText();
		pdfStream.setNonStrokingColor(0, 0, 0);
		pdfStream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), (float)6);
		pdfStream.newLineAtOffset(x + 1, y + 1);
		pdfStream.showText(String.valueOf(correction.getNumber()));
		pdfStream.endText();
	}
}
