/*
 * Collects texts, lines and marker images for one proof page and draws them onto a content stream
 * in one render call. Each text is wrapped to its rectangle's width and placed line by line
 * according to its alignment. Every line segment is then stroked as one black path, and each image
 * is drawn as a 7x7 marker through CorrPrintDrawUtils. The add methods only append, so within each
 * kind content renders in the order it was added.
 */
package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.lago.lfc.pdf.TextUtils;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

final class PrintPage
{
	private final List<PrintText> texts = new ArrayList<PrintText>();
	private final List<PrintLine> lines = new ArrayList<PrintLine>();
	private final List<PrintImage> images = new ArrayList<PrintImage>();
	
	void addText(PrintText text)
	{
		texts.add(text);
	}

	void addLine(PrintLine line)
	{
		lines.add(line);
	}

	void addImage(PrintImage image)
	{
		images.add(image);
	}

	void render(float fontSize, PDFont font, PDPageContentStream pdfStream) throws IOException
	{
		// Line height equals the font size; no extra leading is added.
		float fontHeight = fontSize;

		pdfStream.setStrokingColor(new Color(0, 0, 0));

		int count = texts.size();
		for (int i = 0; i < count; ++i)
		{
			PrintText text = texts.get(i);

			// render never calls setFont: font and fontSize are used only to measure and wrap, and
			// showText uses whatever font the stream already has.
			List<String> wrappedText = TextUtils.wrapText(font, fontSize, text.getText(), text.getRect().getWidth());
			int lineCount = wrappedText.size();
			for (int j = 0; j < lineCount; ++j)
			{
				String textPart = wrappedText.get(j);

				float x;
				switch (text.getHorizontalAlign())
				{
					case CENTER:
						x = text.getRect().getLowerLeftX() + (text.getRect().getWidth() - TextUtils.getTextWidth(font, fontSize, textPart)) / 2;
						break;
					case RIGHT:
						x = text.getRect().getUpperRightX() - TextUtils.getTextWidth(font, fontSize, textPart);
						break;
					default: // LEFT
						x = text.getRect().getLowerLeftX();
						break;
				}
				
				float y;
				switch (text.getVerticalAlign())
				{
					case MIDDLE:
						// The block of lines is centred vertically. For a rectangle 30 points
						// high, size 10 and two lines, the baselines fall 15 and 25 points below
						// the top.
						y = text.getRect().getUpperRightY() - ((text.getRect().getHeight() - fontHeight * wrappedText.size()) / 2 + fontHeight * (j + 1));
						break;
					case BOTTOM:
						// The last line's baseline sits one line height above the bottom edge, and
						// earlier lines stack above it.
						y = text.getRect().getLowerLeftY() + fontHeight * (lineCount - j);
						break;
					default: // TOP
						y = text.getRect().getUpperRightY() - fontHeight * (j + 1);
						break;
				}
				
				pdfStream.beginText();
				pdfStream.newLineAtOffset(x, y);
				// Alignment above measured textPart before this filtering.
				final String newText = TextUtils.eraseControlCharacters(font, textPart);
				pdfStream.showText(newText);
				pdfStream.endText();
			}
		}

		int lineTotal = lines.size();
		for (int i = 0; i < lineTotal; i++)
		{
			// All segments go into one path, which is stroked once in the black set at the start.
			pdfStream.moveTo(lines.get(i).getFromX(), lines.get(i).getFromY());
			pdfStream.lineTo(lines.get(i).getToX(), lines.get(i).getToY());
		}
		pdfStream.stroke();

		int imageTotal = images.size();
		for (int i = 0; i < imageTotal; i++)
		{
			renderImage(images.get(i), pdfStream);
		}
	}
	
	private static void renderImage(PrintImage image, PDPageContentStream pdfStream) throws IOException
	{
        PrintImage.PrintImageId imgId = image.getImageId();

		// Markers are always 7x7 points. CENTER and RIGHT also leave 3 points of margin, and every
		// marker is later shifted 1.5 points right.
		final float width = 7f;
		final float height = 7f;
		
    	float dY = image.getRect().getLowerLeftY();
        float dX;
	    switch (image.getHorizontalAlign())
		{
			case CENTER:
				dX = image.getRect().getLowerLeftX() + (image.getRect().getWidth() - width - 3f) / 2;
				break;
			case RIGHT:
				dX = image.getRect().getLowerLeftX() + image.getRect().getWidth() - width - 3f;
				break;
			default: // LEFT
				dX = image.getRect().getLowerLeftX();
				break;
		}
		
		// Ellipses are drawn 5 points high, and checkboxes get no 1.5-point lift and colour 0. All
		// other markers are drawn in red (0xff0000), which only matters for ids that use the
		// colour.
		if (imgId == PrintImage.PrintImageId.CorrEllipse)
			CorrPrintDrawUtils.drawImage(pdfStream, (float)(dX + 1.5), (float)(dY + 1.5), width, 5f, 0x00ff0000, imgId);
		else if (imgId == PrintImage.PrintImageId.Checkbox)
			CorrPrintDrawUtils.drawImage(pdfStream, (float)(dX + 1.5), dY, width, height, 0, imgId);
		else
			CorrPrintDrawUtils.drawImage(pdfStream, (float)(dX + 1.5), (float)(dY + 1.5), width, height, 0x00ff0000, imgId);
	}
}
