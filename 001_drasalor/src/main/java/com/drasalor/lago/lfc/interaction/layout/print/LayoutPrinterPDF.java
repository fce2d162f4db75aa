/*
 * Implements ILayoutPrinter on PdfDocument. Calls go startDocument, then addSpread and drawing,
 * then closeDocument, which saves and clears the document so the next startDocument can begin.
 * measureText and drawText share the standard and bold fonts, so measured widths match drawn text.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.pdf.PdfDocument;
import com.drasalor.lago.lfc.pdf.PdfFont;
import com.drasalor.lago.lfc.pdf.TextUtils;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class LayoutPrinterPDF implements ILayoutPrinter {

	private PdfDocument document;
	private PdfFont font;
	private PdfFont boldFont;
	/**
	 * True when the fonts came from a document, which makes startDocument reload them for each new
	 * document.
	 */
	private boolean fontsFromDocument;

	public LayoutPrinterPDF() {}

	public LayoutPrinterPDF(final PdfFont standardFont, final PdfFont boldFont) {
		SafeGuard.notNull(standardFont, "standardFont may not be null");
		SafeGuard.notNull(boldFont, "boldFont may not be null");
		this.font = standardFont;
		this.boldFont = boldFont;
	}

	@Override
	public void startDocument() {
		if (this.document != null) {
			throw new IllegalStateException("Call closeDocument() for the actual document first");
		}

		this.document = new PdfDocument();
		// Fonts load when both are unset or were loaded into an earlier document, so fonts passed
		// to the constructor are kept across documents.
		if (this.fontsFromDocument || (this.font == null && this.boldFont == null)) {
			this.font = this.document.getTTFont(PdfFont.TTFontName.LiberationSans, false, false);
			this.boldFont = this.document.getTTFont(PdfFont.TTFontName.LiberationSans, true, false);
			this.fontsFromDocument = true;
		}
	}

	@Override
	public void addSpread(final float width, final float height) {
		this.document.addPage(width, height);
	}

	@Override
	public void setFillColor(final int color) {
		// Unpacks 0xRRGGBB, ignoring the top byte: 0x336699 gives r 51, g 102, b 153.
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color) & 0xFF;
		this.document.setFillColor(r, g, b);
	}

	@Override
	public void setStrokeColor(final int color) {
		int r = (color >> 16) & 0xFF;
		int g = (color >> 8) & 0xFF;
		int b = (color) & 0xFF;
		this.document.setColor(r, g, b);
	}

	@Override
	public void setTextColor(final int color) {
		// Text colour and fill colour are the same setting here.
		this.setFillColor(color);
	}

	@Override
	public void drawLine(final float x, final float y, final float x1, final float y2) {
		this.document.drawLine(x, y, x1, y2);
	}

	@Override
	public void drawRect(final float x, final float y, final float width, final float height, final boolean fill) {
		// Fills first so the outline is drawn over the fill.
		if (fill) {
			this.document.fillRect(x, y, width, height);
		}

		this.document.drawRect(x, y, width, height);
	}

	@Override
	public Dimension2dFloat measureText(final float fontSize, final boolean isBold, final String text) {
		if (text == null || text.isEmpty()) {
			return new Dimension2dFloat(0, 0);
		}

		// Height is one font size per line; split drops trailing empty strings, so "a\n" counts as
		// one line.
		String[] strings = text.split("\n");
		float width = 0.0f, height = fontSize * strings.length;

		final PdfFont fontToUse = isBold ? this.boldFont : this.font;
		// With the no-argument constructor the fonts stay null until startDocument, and measuring
		// then yields zero.
		if (fontToUse == null) {
			return new Dimension2dFloat(0, 0);
		}
		final PDFont pFontToUse = fontToUse.getPDFont();

		for (final String line : strings) {
			int lineWidth;
			try {
				// Each width is rounded up and the widest line wins; a line that fails to measure
				// is logged and counts as 0.
				lineWidth = (int) Math.ceil(TextUtils.getTextWidth(pFontToUse, fontSize, line));
			} catch (IOException e) {
				Logger.APPLICATION.error(e);
				lineWidth = 0;
			}
			width = Math.max(width, lineWidth);
		}

		return new Dimension2dFloat(width, height);
	}

	@Override
	public void drawText(final float x, final float y, final float width, final float fontSize, final boolean isBold, final String text) {
		PdfFont currentFont = isBold ? this.boldFont : this.font;
		// Sets the size on the shared font object, so it keeps this size until the next call.
		currentFont.setSize(fontSize);
		this.document.setFont(currentFont);
		this.document.drawString(text, x, y, width);
	}

	@Override
	public Dimension2dFloat drawImage(final float x, final float y, final float width, final float height, final InputStream image) {
		Dimension dimension = this.document.drawImage(image, x, y, width, height, true);
		return new Dimension2dFloat(dimension.width, dimension.height);
	}

	@Override
	public void closeDocument(final OutputStream out) throws IOException {
		try {
			this.document.save(out);
		} finally {
			// Cleared even when saving throws, so a failed save never blocks the next
			// startDocument.
			this.document = null;
		}
	}
}
