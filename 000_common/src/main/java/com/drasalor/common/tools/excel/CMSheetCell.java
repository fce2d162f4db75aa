package com.drasalor.common.tools.excel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * A cell of a {@link CMSheet}: value, font weight, wrapping, borders, background and images.
 * Formatting is kept in cell styles shared by the workbook.
 */
public class CMSheetCell {

	final CMSheet sheet;
	final Cell cell;

	CMSheetCell(CMSheet sheet, Cell cell) {
		this.sheet = sheet;
		this.cell = cell;
	}

	public void setTextValue(String value) {
		cell.setCellValue(value);
	}

	public void setIntegerValue(int value) {
		cell.setCellValue(value);
	}

	public void setBold(boolean bold) {
		restyle("bold=" + bold, (wb, s) -> {
			Font font = wb.createFont();
			font.setBold(bold);
			s.setFont(font);
		});
	}

	public void setWrapText(boolean wrap) {
		restyle("wrap=" + wrap, (wb, s) -> s.setWrapText(wrap));
	}

	public void setBorder(CMBorder border, CMBorderStyle style) {
		restyle("border" + border + "=" + style, (wb, s) -> {
			switch (border) {
				case LEFT -> s.setBorderLeft(style.poiStyle);
				case TOP -> s.setBorderTop(style.poiStyle);
				case RIGHT -> s.setBorderRight(style.poiStyle);
				case BOTTOM -> s.setBorderBottom(style.poiStyle);
			}
		});
	}

	public void setBackground(CMColor color) {
		restyle("background=" + color, (wb, s) -> {
			s.setFillForegroundColor(color.poiColor.getIndex());
			s.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		});
	}

	/** places the image with its top left corner into this cell, in its size at its resolution */
	public void setImage(CMImageData image) {
		Workbook wb = sheet.workbook.workbook;
		int idx = wb.addPicture(image.data, image.png ? Workbook.PICTURE_TYPE_PNG : Workbook.PICTURE_TYPE_JPEG);
		Drawing<?> drawing = sheet.sheet.createDrawingPatriarch();
		ClientAnchor anchor = wb.getCreationHelper().createClientAnchor();
		anchor.setCol1(cell.getColumnIndex());
		anchor.setRow1(cell.getRowIndex());
		Picture picture = drawing.createPicture(anchor, idx);
		// Excel shows pictures at 96 dpi
		picture.resize(96.0 / image.dpi);
	}

	/** gives the cell the style of its current style plus one change; the combined styles are shared */
	private void restyle(String change, StyleChange changer) {
		CellStyle current = cell.getCellStyle();
		String key = current.getIndex() + "|" + change;
		CellStyle style = sheet.workbook.style(key, wb -> {
			CellStyle s = wb.createCellStyle();
			s.cloneStyleFrom(current);
			changer.apply(wb, s);
			return s;
		});
		cell.setCellStyle(style);
	}

	private interface StyleChange {
		void apply(Workbook wb, CellStyle style);
	}
}
