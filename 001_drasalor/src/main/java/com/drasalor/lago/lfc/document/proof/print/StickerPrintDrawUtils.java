package com.drasalor.lago.lfc.document.proof.print;

import com.drasalor.lago.lfc.pdf.PdfFont;
import com.drasalor.lago.lfc.pdf.TextUtils;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;

/**
 * Static helpers that draw normal and financial stickers. Sticker positions are measured from the
 * page top and flipped with pageHeight.
 */
public class StickerPrintDrawUtils {

	private StickerPrintDrawUtils() {
	}

	/**
	 * Draws normal and financial stickers on page
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
	 * @param pageHeight - height of page
	 * @param stickerTypeConfigs - list of all sticker types configurations
	 * @param stickers - list of sticker data that are to be drawn
	 * @param finStickers - list of financial sticker data to be drawn
	 * @throws IOException - if an error is raised during PDF generation
	 */
    public static void drawStickers(PDPageContentStream pdfStream, float pageHeight,
			List<StickerTypeDescriptionTO> stickerTypeConfigs, List<StickerDataTO> stickers,
			List<FinStickerTO> finStickers) throws IOException {
        // On a duplicate type name, the later config wins. If several configs are financial, only
        // the last one is used for financial stickers.
        Map<String, StickerTypeDescriptionTO> stickerConfigMap = new HashMap<>();
        StickerTypeDescriptionTO finStickerConfig = null;
        for (StickerTypeDescriptionTO config : stickerTypeConfigs) {
        	stickerConfigMap.put(config.getTypeName(), config);
        	if (config.isFinancial()) {
        		finStickerConfig = config;
        	}
        }
        // A null list skips that kind. Financial stickers are drawn only when a financial config
        // exists.
        if (stickers != null) {
			drawAllStickers(pdfStream, pageHeight, stickerConfigMap, stickers);
        }
        if (finStickerConfig != null && finStickers != null) {
			drawAllFinStickers(pdfStream, pageHeight, finStickerConfig, finStickers);
        }
    }

	/**
	 * Draws sticker background depending on sticker type page configuration values
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
     * @param pageHeight - height of page
     * @param config - sticker type configuration
	 * @param sticker - list of sticker data - one element for elements and list for page sticker types
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static void drawBackground(PDPageContentStream pdfStream, float pageHeight,
			StickerTypeDescriptionTO config, List<StickerDataTO> sticker) throws IOException {
		// Bottom edge of the sticker in PDF coordinates. All items in the list share the first
		// item's box.
		float stickerMinY = pageHeight - sticker.get(0).getPosY() - sticker.get(0).getHeight();
		// A line is 1.3 times the font size. For example, size 10 gives 13.
		float lineHeight = config.getFontSize() + config.getFontSize()*0.3f;
		float dY = pageHeight - sticker.get(0).getPosY();
		// Stops once the bands reach the bottom edge, even if items remain.
		for (int j = 0; j < sticker.size() && dY > stickerMinY; j++) {
			float lineHeight2 = lineHeight;
			if (j == 0 && sticker.get(0).getTitle() != null) {
				lineHeight2 += lineHeight;
			}
			// Configured summary columns reserve two more lines in the header band.
			if (config.getSummaryColumnWidths() != null && config.getSummaryColumnWidths().length != 0) {
				lineHeight2 += 2 * lineHeight;
			}
			// Table lines are one header line plus whole rows, with cells divided by the column
			// count. For example, 7 cells over 3 columns gives 3 lines, or 39 at size 10. The
			// columnWidths array must be non-empty, or the integer division throws.
			float lineHeight3 = lineHeight * (1 + sticker.get(j).getTable().length / config.getColumnWidths().length);
			// A zero second colour selects single-colour mode: one band per item in the first
			// colour.
			if (config.getBackgroundColor2() == 0) {
				pdfStream.setNonStrokingColor(new Color(config.getBackgroundColor()));
				// The last item fills everything down to the bottom edge, so no gap is left under
				// it.
				if (sticker.size() == 1 || j == sticker.size() - 1) {
					pdfStream.addRect(sticker.get(0).getPosX(), stickerMinY, sticker.get(0).getWidth(), dY-stickerMinY);
					dY = stickerMinY;
				} else {
					// A band that would pass the bottom is cut off at the bottom instead.
					if (dY - lineHeight2 - lineHeight3 > stickerMinY) {
						dY -= lineHeight2 + lineHeight3;
						pdfStream.addRect(sticker.get(0).getPosX(), dY, sticker.get(0).getWidth(), lineHeight2 + lineHeight3);
					} else {
						pdfStream.addRect(sticker.get(0).getPosX(), stickerMinY, sticker.get(0).getWidth(), dY-stickerMinY);
						dY = stickerMinY;
					}
				}
				pdfStream.fill();
			} else {
				pdfStream.setNonStrokingColor(new Color(config.getBackgroundColor()));
				// In two-colour mode the header band uses the first colour and the table band uses
				// the second. Both are clamped to the bottom edge.
				if (dY - lineHeight2 < stickerMinY) {
					lineHeight2 = dY - stickerMinY;
					dY = stickerMinY;
				} else {
					dY -= lineHeight2;
				}
				pdfStream.addRect(sticker.get(0).getPosX(), dY, sticker.get(0).getWidth(), lineHeight2);
				pdfStream.fill();
				if (dY > stickerMinY) {
					pdfStream.setNonStrokingColor(new Color(config.getBackgroundColor2()));
					if (sticker.size() == 1 || j == sticker.size() - 1) {
						pdfStream.addRect(sticker.get(0).getPosX(), stickerMinY, sticker.get(0).getWidth(), dY-stickerMinY);
						dY = stickerMinY;
					} else {
						if (dY - lineHeight3 < stickerMinY) {
							lineHeight3 = dY - stickerMinY;
							dY = stickerMinY;
						} else {
							dY -= lineHeight3;
						}
						pdfStream.addRect(sticker.get(0).getPosX(), dY, sticker.get(0).getWidth(), lineHeight3);
					}
					pdfStream.fill();
				}
			}
		}
	}

	/**
	 * Draws normal stickers
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
     * @param pageHeight - height of page
     * @param configs - list of sticker type configurations
     * @param stickers - sticker data arrays
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static void drawAllStickers(PDPageContentStream pdfStream, float pageHeight,
			Map<String, StickerTypeDescriptionTO> configs, List<StickerDataTO> stickers) throws IOException {
		StickerTypeDescriptionTO config;
		List<StickerDataTO> stickerList = new ArrayList<>();
		// The index is advanced inside the body. Every typeConfigName must be a key in configs, or
		// config is null here.
		for (int i = 0; i < stickers.size(); ) {
			// The one list is cleared and refilled for each group.
			stickerList.clear();
			stickerList.add(stickers.get(i));
			config = configs.get(stickers.get(i).getTypeConfigName());
			// Page-kind stickers merge consecutive entries of the same type into one sticker. The
			// same type separated by another type starts a new group.
			if (config.isPageKind()) {
				while (i+1 < stickers.size() && stickers.get(i+1).getTypeConfigName().equals(config.getTypeName())) {
					i++;
					stickerList.add(stickers.get(i));
				}
				drawSticker(pdfStream, pageHeight, config, stickerList);
				i++;
			} else {
				drawSticker(pdfStream, pageHeight, config, stickerList);
				i++;
			}
		}
	}

	/**
	 * Draws list of data to page based on configuration values
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
     * @param pageHeight - height of page
     * @param config - sticker type configuration
	 * @param stickerData - list of sticker data used to draw sticker
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static void drawSticker(PDPageContentStream pdfStream, float pageHeight,
			StickerTypeDescriptionTO config, List<StickerDataTO> stickerData) throws IOException {
        // The background goes first so all text is painted over it.
        drawBackground(pdfStream, pageHeight, config, stickerData);
		
		int fontSize = config.getFontSize();
		PDFont font = PdfFont.getStandardFont(config.getFontName());
		PDFont fontBold = PdfFont.getStandardFont(config.getFontNameBold());
		float stickerMinY = pageHeight - stickerData.get(0).getPosY() - stickerData.get(0).getHeight();
		DrawResult drawResult = new DrawResult(pageHeight - stickerData.get(0).getPosY(), false);
		pdfStream.setFont(font, fontSize);
        pdfStream.setNonStrokingColor(new Color(0, 0, 0));
		for (int i = 0; i < stickerData.size(); i++) {
			if (i == 0 && stickerData.get(i).getTitle() != null) {
				drawResult.currentY -= fontSize + 0.3f * fontSize;
				// A line is drawn only when it lies entirely above the bottom edge. The y still
				// moves down, so content that did not fit is flagged as oversized below.
				if (drawResult.currentY >= stickerMinY) {
		            pdfStream.moveTo(0, 0);
					pdfStream.beginText();
					// The baseline sits 0.3 of the font size above the line bottom. For example,
					// size 10 puts it 3 up inside a 13 high line. The 4 indent and the width minus
					// 8 leave 4 on each side.
					pdfStream.newLineAtOffset(stickerData.get(0).getPosX() + 4, drawResult.currentY + 0.3f*fontSize);
					pdfStream.showText(TextUtils.clipText(font, fontSize,
							stickerData.get(i).getTitle(), stickerData.get(0).getWidth() - 8));
					pdfStream.endText();
					if (!drawResult.oversized) {
						drawResult.oversized = TextUtils.getTextWidth(font, fontSize, stickerData.get(i).getTitle()) >
								stickerData.get(0).getWidth() - 8;
					}
				}
			}
			drawResult.currentY -= fontSize + 0.3f*fontSize;
			if (drawResult.currentY >= stickerMinY) {
                // Save and restore keep the bold font from leaking into the tables, which expect
                // the regular font.
                pdfStream.saveGraphicsState();
				pdfStream.setFont(fontBold, fontSize);
                pdfStream.moveTo(0, 0);
				pdfStream.beginText();
				pdfStream.newLineAtOffset(stickerData.get(0).getPosX() + 4, drawResult.currentY + 0.3f*fontSize);
				pdfStream.showText(TextUtils.clipText(fontBold, fontSize,
						stickerData.get(i).getElementText(), stickerData.get(0).getWidth() - 8));
				pdfStream.endText();
                pdfStream.restoreGraphicsState();
				if (!drawResult.oversized) {
					drawResult.oversized = TextUtils.getTextWidth(fontBold, fontSize, stickerData.get(i).getElementText()) >
							stickerData.get(0).getWidth() - 8;
				}
			}
			if (drawResult.currentY >= stickerMinY && stickerData.get(i).getSummaryColumnHeaders() != null &&
					stickerData.get(i).getSummaryColumnHeaders().length > 0) {
				DrawResult drawResult2 = drawTable(pdfStream, font, fontSize,
						stickerData.get(i).getSummaryColumnHeaders(), config.getSummaryColumnWidths(),
						stickerData.get(i).getSummaryTable(), stickerData.get(0).getPosX(), drawResult.currentY,
						stickerData.get(0).getWidth(), stickerMinY);
				drawResult.currentY = drawResult2.currentY;
				if (!drawResult.oversized) {
					drawResult.oversized = drawResult2.oversized;
				}
			}
			if (drawResult.currentY >= stickerMinY) {
				DrawResult drawResult2 = drawTable(pdfStream, font, fontSize,
						stickerData.get(i).getColumnHeaders(), config.getColumnWidths(),
						stickerData.get(i).getTable(), stickerData.get(0).getPosX(), drawResult.currentY,
						stickerData.get(0).getWidth(), stickerMinY);
				drawResult.currentY = drawResult2.currentY;
				if (!drawResult.oversized) {
					drawResult.oversized = drawResult2.oversized;
				}
			}
			// Running past the bottom edge counts as oversized even when no single text was
			// clipped.
			if (!drawResult.oversized) {
				drawResult.oversized = drawResult.currentY < stickerMinY;
			}
		}
        // One red marker per sticker, placed at its first item's box.
        if (drawResult.oversized) {
			drawRedRect(pdfStream, pageHeight, stickerData.get(0).getPosX(),
					stickerData.get(0).getPosY(), stickerData.get(0).getWidth(), stickerData.get(0).getHeight());
        }
	}

	/**
	 * Draws financial stickers
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
     * @param pageHeight - height of page
     * @param config - sticker type configuration
     * @param stickers - sticker data arrays
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static void drawAllFinStickers(PDPageContentStream pdfStream, float pageHeight,
			StickerTypeDescriptionTO config, List<FinStickerTO> stickers) throws IOException {
		int fontSize = config.getFontSize();
		PDFont font = PdfFont.getStandardFont(config.getFontName());
		PDFont fontBold;
		// The bold face is looked up by the regular font's name as an enum constant. If the name
		// is not a constant, valueOf throws and the regular font is used for bold.
		try {
			PdfFont.StandardFontFaceName fontFaceName =
					Enum.valueOf(PdfFont.StandardFontFaceName.class, font.getName());
			fontBold = PdfFont.getStnadardFont(fontFaceName, true, false).getPDFont();
		} catch (IllegalArgumentException e) {
			fontBold = font;
		}
        // All backgrounds are filled in one pass before any text, so no later background covers
        // earlier text.
        pdfStream.setNonStrokingColor(new Color(config.getBackgroundColor()));
		for (FinStickerTO sticker : stickers) {
			pdfStream.addRect(sticker.getPosX(), pageHeight-sticker.getPosY()-sticker.getHeight(), sticker.getWidth(),
					sticker.getHeight());
		}
        pdfStream.fill();
		pdfStream.setFont(font, fontSize);
        pdfStream.setNonStrokingColor(new Color(0, 0, 0));
		for (FinStickerTO sticker : stickers) {
			// Cells are row-major: row j, column i sits at j*columnCount+i. Each column is its
			// widest cell plus 4. rowCount must be at least 1, since Collections.max throws on an
			// empty list.
			int[] columnWidths = new int[sticker.getColumnCount()];
			for (int i = 0; i < sticker.getColumnCount(); i++) {
				List<Float> length = new ArrayList<>();
				for(int j = 0; j < sticker.getRowCount(); j++) {
					length.add(TextUtils.getTextWidth(font, fontSize, sticker.getTable()[j * sticker.getColumnCount() + i]));
				}
				columnWidths[i] = (int) Math.ceil(Collections.max(length)) + 4;
			}

			float stickerMinY = pageHeight-sticker.getPosY()-sticker.getHeight();
			// The name line sits one line, 1.3 times the font size, below the top.
			DrawResult drawResult = new DrawResult(pageHeight-sticker.getPosY()-1.3f*fontSize, false);
			String text = TextUtils.clipText(font, fontSize,
					sticker.getElementName(), sticker.getWidth() - 8);
			// A shorter clipped name means the name did not fit.
			if (text.length() != sticker.getElementName().length()) {
				drawResult.oversized = true;
			}
			if (drawResult.currentY >= stickerMinY) {
				pdfStream.saveGraphicsState();
				pdfStream.setFont(fontBold, fontSize);
				pdfStream.beginText();
				pdfStream.newLineAtOffset(sticker.getPosX() + 4, drawResult.currentY + 0.3f*fontSize);
				pdfStream.showText(text);
				pdfStream.endText();
				pdfStream.restoreGraphicsState();
			}

			// Financial tables have no header row.
			DrawResult drawResult2 = drawTable(pdfStream, font, fontSize, null, columnWidths,
					sticker.getTable(), sticker.getPosX(), drawResult.currentY,
					sticker.getWidth(), stickerMinY);
			drawResult.currentY = drawResult2.currentY;
			if (!drawResult.oversized) {
				drawResult.oversized = drawResult2.oversized;
			}
			if (drawResult.oversized || drawResult.currentY < stickerMinY) {
				drawRedRect(pdfStream, pageHeight, sticker.getPosX(),
						sticker.getPosY(), sticker.getWidth(), sticker.getHeight());
			}
		}
	}

	/**
	 * Draws table in sticker
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
	 * @param font - font used for headers and cells
	 * @param fontSize - font size
	 * @param headers - column headers, or null if no header row is drawn
	 * @param columnWidths - widths of table columns
	 * @param cells - table cells row by row
	 * @param posX - x coordinate of the sticker
	 * @param posY - y coordinate where the table starts
	 * @param stickerWidth - width of sticker
	 * @param stickerMinY - lowest y coordinate of the sticker
	 * @return current y coordinate after drawing and whether the content did not fit
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static DrawResult drawTable(PDPageContentStream pdfStream, PDFont font, int fontSize,
			String[] headers, int[] columnWidths, String[] cells, float posX, float posY, float stickerWidth,
			float stickerMinY) throws IOException {
		// Draws an optional header row, then whole rows of cells, each 1.3 times the font size
		// high, moving down from posY. Rows below stickerMinY are skipped and flagged as
		// oversized.
		float dX, textWidth;
		String text;
		DrawResult drawResult = new DrawResult(posY, false);
		if (headers != null) {
			dX = 4;
			drawResult.currentY -= fontSize + 0.3f*fontSize;
			if (drawResult.currentY >= stickerMinY) {
				// After j++, adding columnWidths[j-1] advances by the column just drawn. Columns
				// stop once x passes the right inner margin. headers must not be longer than
				// columnWidths.
				for (int j = 0; j < headers.length && dX < stickerWidth - 4; j++, dX += columnWidths[j - 1]) {
					pdfStream.moveTo(0, 0);
					// Inner columns use their configured width. The last column uses its own text
					// width, so a long final cell is what flags the sticker as oversized.
					textWidth = j < headers.length - 1 ? (float)columnWidths[j] :
							TextUtils.getTextWidth(font, fontSize, headers[j]);
					if (dX + textWidth > stickerWidth - 4) {
						drawResult.oversized = true;
						textWidth = stickerWidth - dX;
					}
					text = TextUtils.clipText(font, fontSize, headers[j], textWidth - 4);
					pdfStream.beginText();
					pdfStream.newLineAtOffset(posX + dX, drawResult.currentY + 0.3f*fontSize);
					pdfStream.showText(text);
					pdfStream.endText();
				}
			}
		}
		// Whole rows only: 7 cells over 3 columns gives 2 rows, and the last cell is not drawn.
		for (int i = 0; i < cells.length/columnWidths.length && drawResult.currentY >= stickerMinY; i++) {
			dX = 4;
			drawResult.currentY -= fontSize + 0.3f*fontSize;
			if (drawResult.currentY >= stickerMinY) {
				for (int j = 0; j < columnWidths.length && dX < stickerWidth - 4; j++, dX += columnWidths[j-1]) {
					pdfStream.moveTo(0, 0);
					textWidth = j < columnWidths.length - 1 ? (float)columnWidths[j] :
							TextUtils.getTextWidth(font, fontSize, cells[i * columnWidths.length + j]);
					if (dX + textWidth > stickerWidth - 4) {
						drawResult.oversized = true;
						textWidth = stickerWidth - dX;
					}
					text = TextUtils.clipText(font, fontSize, cells[i * columnWidths.length + j],
							textWidth - 4);
					pdfStream.beginText();
					pdfStream.newLineAtOffset(posX + dX, drawResult.currentY + 0.3f*fontSize);
					pdfStream.showText(text);
					pdfStream.endText();
				}
			}
		}
		return drawResult;
	}

	/**
	 * Draws crossed red square in lower right corner of sticker
	 * 
     * @param pdfStream - PDFBox stream object that is matching current PDF canvas page
	 * @param pageHeight - height of page
     * @param stickerPosX - x coordinate of upper left corner of sticker
     * @param stickerPosY - y coordinate of upper left corner of sticker
     * @param stickerWidth - width of sticker
     * @param stickerHeight - height of sticker
	 * @throws IOException - if an error is raised during PDF generation
	 */
	private static void drawRedRect(PDPageContentStream pdfStream, float pageHeight, float stickerPosX,
			float stickerPosY, float stickerWidth, float stickerHeight) throws IOException {
        pdfStream.setStrokingColor(new Color(0xff, 0, 0));
		pdfStream.setLineWidth(0.5f);
        // A 10 by 10 square at the lower right corner with both diagonals. The red colour and the
        // 0.5 line width stay set on the stream afterwards.
        pdfStream.moveTo(stickerPosX + stickerWidth - 10, pageHeight - stickerPosY - stickerHeight);
		pdfStream.lineTo(stickerPosX + stickerWidth, pageHeight - stickerPosY - stickerHeight + 10);
		pdfStream.moveTo(stickerPosX + stickerWidth, pageHeight - stickerPosY - stickerHeight);
		pdfStream.lineTo(stickerPosX + stickerWidth - 10, pageHeight - stickerPosY - stickerHeight + 10);
        pdfStream.addRect(stickerPosX + stickerWidth - 10, pageHeight - stickerPosY - stickerHeight, 10, 10);
		pdfStream.stroke();
	}

	/**
	 * Used to return multiple values (currentY and "oversized flag") from method
	 */
	private final static class DrawResult {
		private float currentY;
		private boolean oversized;

		private DrawResult(float currentY, boolean isOversized) {
			this.currentY = currentY;
			this.oversized = isOversized;
		}
	}
}
